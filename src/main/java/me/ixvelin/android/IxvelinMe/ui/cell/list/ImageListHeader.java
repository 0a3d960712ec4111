/*
 * Header of an image list page that shows the sbj subject of a JSON response. It displays a cover,
 * counts, a collapsible description, an optional share tip, and the first button entry as an
 * avatar with a name. It also drives a favourite toggle: a tap calls FavoriteManager and starts an
 * endless pulse on the button, and updateFavButton stops the pulse and shows the state. Callers
 * set albumId, itemType and ownerId as the FavoriteManager keys. onFinishInflate must have run
 * before bind or any click.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.widget.CollapsibleTextView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageListHeader extends LinearLayout implements View.OnClickListener {
    private String albumId;

    private AnimatorSet animator;
    private ImageView avatarView;
    private View contentLayout;
    private CollapsibleTextView descriptionView;
    private ImageButton favButton;
    private JSONObject headerUser;
    private ImageView imageView;
    String itemType;
    private String ownerId;
    private TextView titleView;
    private TextView subtitleView;
    private TextView countView;
    private TextView tipView;
    private View tipLayout;
    private TextView numView;
    private MessageListener updateListener;
    JSONObject subject;

    public ImageListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-enables the button and sets its selected state to the liked flag. It then stops the pulse
     * and resets the scale to 1, because cancelling leaves the button at whatever scale it had
     * reached.
     */
    void updateFavButton(boolean liked) {
        this.favButton.setEnabled(true);
        if (liked) {
            this.favButton.setSelected(true);
        } else {
            this.favButton.setSelected(false);
        }
        this.animator.cancel();
        ViewHelper.setScaleX(this.favButton, 1.0F);
        ViewHelper.setScaleY(this.favButton, 1.0F);
    }

    public final void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public final void bind(JSONObject source) {
        JSONObject subject = source.optJSONObject("sbj");
        String tip = source.optString("share_info");
        if (StringUtil.isEmpty(tip)) {
            this.tipLayout.setVisibility(View.GONE);
        } else {
            this.tipLayout.setVisibility(View.VISIBLE);
            this.tipView.setText(tip);
        }

        this.subject = subject;
        // The FavStateListener for event 6 is created and registered only on the first bind. Later
        // binds of the same header reuse it.
        if (this.updateListener == null) {
            this.updateListener = new FavStateListener(this);
            EventBus.register(6, this.updateListener);
        }
        boolean liked = subject.optJSONObject("fav").optBoolean("faved");
        updateFavButton(liked);
        JSONObject bio = subject.optJSONObject("bio");
        String description = bio != null ? bio.optString("txt") : "";

        String num = subject.optString("onum");
        numView.setText(new StringBuilder(String.valueOf(num)).append("张图片").toString());

        descriptionView.setDescription(description, TextView.BufferType.NORMAL);
        subtitleView.setText(subject.optString("ts"));

        ImageLoaderHolder.init();
        ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
        String url = subject.optJSONObject("icon").optString("url_l");
        imageLoader.display(new ImageRequest(url), this.imageView);
        JSONArray array = subject.optJSONArray("btn");

        // fnum is parsed as an integer, and an unparsable value leaves 0. A zero or negative count
        // shows fixed text instead of a number. For example, "12" shows 12, while "x" falls back
        // to the text.
        int fav = 0;
        try {
            fav = Integer.parseInt(subject.optString("fnum"));
        } catch (Exception e) {
        }
        if (fav > 0) {
            this.countView.setText(new StringBuilder(String.valueOf(fav)).toString());
        } else {
            this.countView.setText("没有");
        }
        // Only the first button entry is used, as the header user. It supplies the circular avatar
        // and the name in the title view, and later the target of an avatar tap.
        if (array != null && array.length() > 0) {
            JSONObject user = array.optJSONObject(0);
            this.headerUser = user;
            if (user != null) {
                url = user.optJSONObject("icon").optString("url");
                ImageRequest imageRequest = new ImageRequest(url);
                imageRequest.setCircle();
                imageLoader.display(imageRequest, this.avatarView);
                this.titleView.setText(user.optString("cont"));
            }
        }
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * A type containing "tag" hides the content block with INVISIBLE, so its space stays reserved;
     * any other type shows it.
     */
    public final void setItemType(String itemType) {
        this.itemType = itemType;
        if (this.itemType.contains("tag")) {
            this.contentLayout.setVisibility(View.INVISIBLE);
        } else {
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
            ToastUtil.showNetworkError();
            return;
        }
        // The network check runs before either branch, so offline taps neither change favourites
        // nor open a page.
        switch (v.getId()) {
            case R.id.imagebutton:
                if (this.subject != null) {
                    FavoriteManager manager = FavoriteManager.getInstance();
                    // The faved flag in the stored subject decides the direction: a favourited
                    // subject is removed, otherwise it is added. The button is then disabled and
                    // pulsed, so it cannot be tapped again until updateFavButton re-enables it.
                    if (this.subject.optJSONObject("fav").optBoolean("faved")) {
                        manager.removeFavorite(this.albumId, this.itemType, this.ownerId);
                    } else {
                        manager.addFavorite(this.albumId, this.itemType, this.ownerId);
                    }
                    this.favButton.setEnabled(false);
                    this.animator.start();
                    return;
                }
                return;
            // An avatar tap opens the header user's page from its next link and cont name. Until
            // bind sets headerUser, the tap does nothing.
            case R.id.headportrait:
                if (this.headerUser != null) {
                    PageRequest request = ActionFactory.userPage(this.headerUser.optString("next"),
                            this.headerUser.optString("cont"));
                    PageNavigator.getInstance().open(request);
                    return;
                }
                return;
            default:
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(6, this.updateListener); // a list header back on screen hears favourites again
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window unregisters the listener and stops the pulse. It does not reset the
        // scale; the next updateFavButton does that.
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(this.updateListener);
        this.animator.cancel();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.imageView = (ImageView) findViewById(R.id.image);
        this.avatarView = (ImageView) findViewById(R.id.headportrait);
        this.favButton = (ImageButton) findViewById(R.id.imagebutton);
        this.contentLayout = findViewById(R.id.layout);
        tipLayout = findViewById(R.id.tiplayout);
        this.titleView = (TextView) findViewById(R.id.title);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        this.descriptionView = (CollapsibleTextView) findViewById(R.id.content);
        this.countView = (TextView) findViewById(R.id.count);
        this.tipView = (TextView) findViewById(R.id.tip);
        this.numView = (TextView) findViewById(R.id.num);
        this.favButton.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);
        // The cover is the screen width less one image margin on each side, with a height of 40%.
        // For example, 1080 px with 16 px margins gives 1048 by 419.
        int width = getResources().getDisplayMetrics().widthPixels - (getResources().getDimensionPixelSize(R.dimen.image_margin) * 2);
        int height = (int) (0.4f * width);
        ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            this.imageView.setLayoutParams(params);
        }
        // The pulse shrinks both axes from 1.0 to 0.75 over 500 ms and back, repeating without
        // end, so it runs until cancel is called.
        this.animator = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.favButton, "scaleX", new float[]{1.0F, 0.75F});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.favButton, "scaleY", new float[]{1.0F, 0.75F});
        scaleXAnimator.setDuration(500L);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE); scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setDuration(500L);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE); scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.playTogether(scaleXAnimator, scaleYAnimator);
    }
}
