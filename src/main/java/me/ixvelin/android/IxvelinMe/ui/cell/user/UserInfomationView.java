/*
 * Renders a user's profile header from a JSON object and handles its buttons and scrolling.
 * bindData fills in the name, bio, counts, avatar, cover and one cell per button entry. Before
 * updateFollowState labels the follow button, bindData copies the server's follow flag into
 * FavoriteManager. When the profile belongs to the logged-in user, setupViews first hides the
 * visitor-only views and makes the cover and avatar clickable. onFinishInflate must run before
 * bindData, because it looks up every child view and sizes the cover. A Scroller drives scrolling:
 * smoothScrollToTop starts it toward topOffset, computeScroll steps it each frame, and
 * onScrollChanged hides the follow button once that offset is reached.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.favorite.FavoriteManager;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.view.list.CoverListView;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.GuideUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click handler for its own follow, message, cover and avatar views and also as a
 * list cell; its state is the JSON from the last bindData call plus the scroll fields.
 */
public class UserInfomationView extends LinearLayout implements View.OnClickListener, Cell {
    private ImageView coverImage;
    private ImageView headPortrait;
    ViewGroup tabLayout;
    private LinearLayout cellContainer;
    private View contentView;
    private View topLayout;
    TextView titleView;
    private TextView subtitleView;
    private View headerLine;
    private Button followButton;
    private TextView sendMessageView;
    /**
     * Read once at construction; the cover width equals it and the cover height is derived from it
     * with the 0.625 factor.
     */
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private TextView messageCountView;
    private TextView albumCountView;
    private TextView imageCountView;
    /**
     * Holds the object from the last bindData call; onClick reads cover, id and name from it and
     * ignores clicks while it is null.
     */
    private JSONObject userInfo;
    String userId;
    /**
     * Created and registered lazily on the first bindData, so it is null until then; detaching
     * unregisters it and reattaching registers it again.
     */
    private MessageListener dataListener;

    /**
     * Drives the animated scroll: computeScroll pulls positions from it, and both scrollToOffset
     * and smoothScrollToTop check isFinished so nothing interrupts a running animation.
     */
    private Scroller scroller = new Scroller(getContext());
    /**
     * Scroll Y at which the header counts as collapsed: onScrollChanged hides the follow button at
     * or beyond it and smoothScrollToTop animates to it. It stays 0 until setTopOffset is called.
     */
    private int topOffset;

    public UserInfomationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bind(int viewType, CellData cellData) {

    }

    UserInfoListener listener;

    public final void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public final void bindData(JSONObject data) {
        // Registering only while the listener is still null keeps repeated binds from adding a
        // second listener to the bus.
        if (dataListener == null) {
            dataListener = new UserInfoMessageListener(this);
            EventBus.register(2, dataListener);
        }
        userInfo = data;
        userId = data.optString("id");
        // Own profile: the logged-in account's id equals the bound id, so the visitor-only views
        // are hidden.
        if (LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getUserId().equals(userId)) {
            setupViews();
        }

        // init runs before getImageLoader on every bind, so the loader exists before the avatar
        // and cover requests below.
        ImageLoaderHolder.init();
        ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();

        titleView.setText(data.optString("name"));
        // The server's follow flag overwrites the local followed set, so updateFollowState below
        // shows the server's answer; without a fav object the local state is kept.
        final JSONObject fav = data.optJSONObject("fav");
        if (fav != null) {
            boolean faved = fav.optBoolean("faved");
            FavoriteManager manager = FavoriteManager.getInstance();
            if (faved) {
                manager.addFollowed(userId);
            } else {
                manager.removeFollowed(userId);
            }
        }
        updateFollowState();
        // The bio comes from the bound data's bio.txt; failing that, on the own profile, it comes
        // from info.bio in the cached JSON stored under UserBio_Save_key. A missing key or parse
        // failure leaves it empty.
        String bio = "";
        JSONObject jsonBio = data.optJSONObject("bio");
        if (jsonBio != null) {
            bio = jsonBio.optString("txt");
        } else if (LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getUserId().equals(userId)) {
            String userJson = GuideUtil.getString("UserBio_Save_key", "");
            try {
                bio = new JSONObject(userJson).optJSONObject("info").optString("bio");
            } catch (Exception e) {

            }
        }

        JSONArray nav = data.optJSONArray("nav");



        // Counts are shown only when nav has exactly three entries, mapped by position: index 0 to
        // images, 1 to albums, 2 to messages. Any other length hides all three.
        if (nav != null && nav.length() == 3) {
            messageCountView.setVisibility(View.VISIBLE);
            albumCountView.setVisibility(View.VISIBLE);
            imageCountView.setVisibility(View.VISIBLE);

            try {
                JSONObject item = nav.optJSONObject(0);
                imageCountView.setText(item.optString("cont"));
                item = nav.optJSONObject(1);
                albumCountView.setText(item.optString("cont"));
                item = nav.optJSONObject(2);
                messageCountView.setText(item.optString("cont"));
            } catch (Exception e) {

            }
        } else {
            messageCountView.setVisibility(View.GONE);
            albumCountView.setVisibility(View.GONE);
            imageCountView.setVisibility(View.GONE);
        }


        // An empty or missing bio shows the fixed fallback line instead of a blank subtitle.
        if (!StringUtil.isEmpty(bio)) {
            subtitleView.setText(bio);
        } else {
            subtitleView.setText("这个家伙很懒，什么都没写~");
        }

        // The data must contain an icon object: optJSONObject returns null for a missing key, and
        // the next line dereferences the result.
        JSONObject icon = data.optJSONObject("icon");
        String url = icon.optString("url");
        ImageRequest request = new ImageRequest(url);
        // Only the avatar is requested as a circle; the cover request below is not.
        request.setCircle();
        imageLoader.display(request, headPortrait);

        int count = 0;
        // btn2 takes precedence over btn; one of them must be present because array.length() is
        // called without a null check.
        JSONArray array = data.optJSONArray("btn2");
        if (array == null) {
            array = data.optJSONArray("btn");
        }
        count = array.length();
        // Clearing first makes a rebind replace the cells rather than append a second set.
        cellContainer.removeAllViews();
        for (int i = 0; i < count; i++) {

            JSONObject obj = array.optJSONObject(i);
            View view = View.inflate(getContext(), R.layout.user_infomation_right_cell, null);
            // This local shadows the titleView field; the field still points at the header title
            // set above.
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(obj.optString("title"));
            TextView countView = (TextView) view.findViewById(R.id.count);
            countView.setText(obj.optString("cont"));
            // Each cell keeps its JSON object as the view tag, so the data stays attached to the
            // view that is clicked.
            view.setTag(obj);
            view.setOnClickListener(new RightCellClickListener(this));
            cellContainer.addView(view);
        }

        JSONArray home = data.optJSONArray("home");
        if (home != null) {
            ((UserHomeHeader) findViewById(R.id.home)).bindCells(home);
        }

        // A missing cover object still issues an image request, with an empty URL.
        JSONObject jsonCover = data.optJSONObject("cover");
        String imageUrl = "";
        if (jsonCover != null) {
            imageUrl = jsonCover.optString("url");
        }
        ImageRequest coverRequest = new ImageRequest(imageUrl);
        imageLoader.display(coverRequest, coverImage);

    }

    /**
     * Keeps the button's label and selected state in step with FavoriteManager's entry for userId;
     * call it after that set changes.
     */
    final void updateFollowState() {
        FavoriteManager manager = FavoriteManager.getInstance();
        if (manager.isFollowing(userId)) {
            followButton.setText("取消关注");
            followButton.setSelected(true);
        } else {
            followButton.setText("关注");
            followButton.setSelected(false);
        }
    }

    /**
     * Hides the tab row, content area, send-message view and header divider, and removes the top
     * layout's padding. Click handling for the cover and avatar is attached only here, so those
     * two respond only on the own profile.
     */
    public final void setupViews() {
        tabLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        sendMessageView.setVisibility(View.GONE);
        topLayout.setPadding(0, 0, 0, 0);
        headerLine.setVisibility(View.GONE);
        headPortrait.setOnClickListener(this);
        coverImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks before any bind, or with no id, are ignored.
        if (userInfo == null) {
            return;
        }
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        switch (v.getId()) {
            case R.id.image:
                // Copies the cover's oid and url into a new object shaped as {oid, icon:{url}} and
                // passes it to the cover picker page as its extend object.
                JSONObject cover = userInfo.optJSONObject("cover");
                if (cover != null) {
                    try {
                        JSONObject userCover = new JSONObject();
                        userCover.put("oid", cover.opt("oid"));
                        JSONObject icon = new JSONObject();
                        icon.put("url", cover.opt("url"));
                        userCover.put("icon", icon);
                        PageRequest pageRequest = new PageRequest(CoverListView.class.getName());
                        pageRequest.getParams().put("Request_extend_obj", userCover);
                        pageRequest.getParams().put("Display_title_name", "选择主页背景图");
                        PageNavigator.getInstance().open(pageRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.headportrait:
                PageRequest pageRequest = ActionFactory.createHeadPortraitPage();
                PageNavigator.getInstance().open(pageRequest);
                break;
            case R.id.sendmessage:
                // A guest gets the login screen instead of a chat.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    LoginManager.getInstance().showLogin();
                    break;
                }
                String id = userInfo.optString("id");
                String name = userInfo.optString("name");
                // For id 42 the chat source is apiUrl followed by method=pm.get&id=42.
                String messageUrl = AppConfig.apiUrl + "method=pm.get&id=" + id;
                PageRequest chatRequest = ActionFactory.createChatRequest(id,
                        userInfo, messageUrl, name);
                PageNavigator.getInstance().open(chatRequest);
                break;
            case R.id.follow:
                // Toggles following for this user through FavoriteManager; this method does not
                // relabel the button itself.
                FavoriteManager manager = FavoriteManager.getInstance();
                if (manager.isFollowing(userId)) {
                    manager.unfollow(userId);
                } else {
                    manager.follow(userId);
                }
                break;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(2, dataListener); // back on screen: hears follows again
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check is needed because the listener exists only after the first bindData.
        if (dataListener != null) {
            EventBus.getInstance().unregister(dataListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = (ImageView) findViewById(R.id.image);
        headPortrait = (ImageView) findViewById(R.id.headportrait);
        tabLayout = (ViewGroup) findViewById(R.id.tab);
        cellContainer = (LinearLayout) findViewById(R.id.layout);
        contentView = findViewById(R.id.content);
        topLayout = findViewById(R.id.toplayout);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        headerLine = findViewById(R.id.h_line);
        followButton = (Button) findViewById(R.id.follow);
        sendMessageView = (TextView) findViewById(R.id.sendmessage);
        messageCountView = (TextView) findViewById(R.id.messageCount);
        albumCountView = (TextView) findViewById(R.id.albumCount);
        imageCountView = (TextView) findViewById(R.id.imageCount);
        followButton.setOnClickListener(this);
        sendMessageView.setOnClickListener(this);

        // The cover height is 5/8 of the screen width; a 1080 px wide screen gives 675 px.
        int offset = (int) (screenWidth * .625f);
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        if (lp != null) {
            lp.width = screenWidth;
            lp.height = offset;
            coverImage.setLayoutParams(lp);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headPortrait.getLayoutParams();

        if (params != null) {
            // Centres the avatar on the cover's bottom edge: with offset 675 and a 150 px avatar
            // the top margin is 600. This needs a RelativeLayout parent and a fixed pixel height.
            params.topMargin = offset - params.height / 2;
            headPortrait.setLayoutParams(params);
        }
        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each tab child gets its own listener instance bound to this view.
            tabLayout.getChildAt(i).setOnClickListener(new TabClickListener(this));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Once scrolled to or past topOffset, the follow button becomes invisible but keeps its
        // space in the layout.
        if (t >= topOffset) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(VISIBLE);
        }
    }

    public final int getHeadHeight() {
        // Meaningful only after a measure pass; before that the measured height is 0.
        return getChildAt(0).getMeasuredHeight();
    }

    public final void scrollToOffset(int offset) {
        // Ignored while an animation is running, so the jump cannot fight the Scroller.
        if (scroller.isFinished()) {
            scrollTo(0, offset);
        }
    }

    public final int getTabHeight() {
        return tabLayout.getMeasuredHeight();
    }

    public final void selectTab(int index) {
        int count = tabLayout.getChildCount();
        // Selects only the child at index and clears the rest; an out-of-range index clears them
        // all.
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            child.setSelected(i == index);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the Scroller and scrolls only when the position changed. It then
        // invalidates to request the next frame, until computeScrollOffset reports the animation
        // has ended.
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }

            invalidate();
        }
    }


    public final void smoothScrollToTop() {
        // Does nothing while animating or when already at topOffset.
        if (!scroller.isFinished() || getScrollY() == topOffset) {
            return;
        }
        // Scrolls by the remaining distance over 600 ms; going from scrollY 900 to a topOffset of
        // 400 gives a delta of -500.
        scroller.startScroll(0, getScrollY(), 0, topOffset - getScrollY(), 600);
        postInvalidate();
    }

    public final int getTopOffset() {
        return topOffset;
    }

    /**
     * Sets the collapse threshold read by onScrollChanged and smoothScrollToTop.
     */
    public final void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }
}
