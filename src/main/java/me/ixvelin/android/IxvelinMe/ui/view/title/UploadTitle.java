/*
 * Title bar with text-only back and action buttons. A click on the back text runs the activity's
 * back handling, while the action button, found under the button id, reports clicks to the
 * TitleListener through BaseTitle.
 */
package me.ixvelin.android.IxvelinMe.ui.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;

public class UploadTitle extends BaseTitle {
    private TextView buttonView;
    private TextView backView;

    public UploadTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public static UploadTitle newInstance(final Context context) {
        return (UploadTitle) inflate(context, R.layout.title_upload_layout,
                null);
    }

    @Override
    public final void setTitle(final String title) {
        // The title view is looked up on every call rather than cached, so this works at any time
        // after inflation.
        super.setTitle(title);
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public final void setBackText(final String text) {
        backView.setText(text);
    }

    public final void setButtonText(final String text) {
        buttonView.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            MainActivity.getInstance().onBackPressed();
            break;
        default:
            super.onClick(v);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setBackText and setButtonText depend on these two fields, so they only work after
        // inflation completes.
        backView = (TextView) findViewById(R.id.back);
        buttonView = (TextView) findViewById(R.id.button);
        backView.setOnClickListener(this);
    }
}
