/*
 * Standard title bar with a back button, a title text, and a right-hand image button whose caption
 * is derived from its icon. A back click pops the current pager view when there is one and
 * otherwise runs the activity's back handling. Clicks on the right button reach the TitleListener
 * through BaseTitle. Child views are only looked up in onFinishInflate, so an instance must come
 * from the layout inflater, for example through newInstance, before any setter is called.
 */
package me.ixvelin.android.IxvelinMe.ui.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

public class CommonTitle extends BaseTitle implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton rightButton;
    private TextView buttonText;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CommonTitle newInstance(final Context context) {
        return (CommonTitle) inflate(context, R.layout.title_common_layout, null);
    }

    public final void setButtonImage(final int icon) {
        rightButton.setImageResource(icon);
        // The caption follows the icon: icn_more gives the more string, and any icon not listed in
        // buttonWord falls back to the edit string.
        buttonText.setText(buttonWord(icon));
    }

    /** The word on the button's icon. */
    private static int buttonWord(final int icon) {
        switch (icon) {
        case R.drawable.icn_more:
            return R.string.more;
        case R.drawable.ic_share2:
            return R.string.share;
        case R.drawable.ic_category:
            return R.string.tab_category;
        default:
            return R.string.edit;
        }
    }

    @Override
    public final void setTitle(final String title) {
        super.setTitle(title);
        String pm = "";
        // A null or empty title leaves the text cleared instead of passing it to toDisplayText.
        if (title != null && !StringUtil.isEmpty(title.toString())) {
            pm = StringUtil.toDisplayText(title.toString());
        }
        titleView.setText(pm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            // When there is no current pager view, the back click goes to the activity instead.
            BasePagerView pagerView = ActionFactory.getCurrentView();
            if (pagerView != null) {
                pagerView.goBack();
            } else {
                MainActivity.getInstance().onBackPressed();
            }
            break;
        default:
            super.onClick(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);
        rightButton = (ImageButton) findViewById(R.id.button);
        buttonText = (TextView) findViewById(R.id.button_text);
        backButton.setOnClickListener(this);
    }
}
