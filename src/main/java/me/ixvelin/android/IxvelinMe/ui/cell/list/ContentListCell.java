/*
 * Base list row for a JSON content item. onFinishInflate looks up the child views. bind fills the
 * title, subtitle, heat value, an optional count and the cover, and keeps the item. onClick opens
 * an image list page for that item. When the current page is a content list backed by an album
 * cache, the tap also passes along all loaded items. AlbumListCell reuses the protected views and
 * fields.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.AlbumContentCache;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.view.list.ContentListView;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.BasePagerView;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentListCell extends RelativeLayout implements View.OnClickListener, Cell {
    protected ImageView coverView;
    protected TextView countView;
    protected JSONObject item;
    protected String iconUrl;
    /**
     * Holds three heat icons. bind picks one per row from the title's hash, so a given title
     * always gets the same icon.
     */
    private int[] hotDrawableResIds = new int[]{R.drawable.ic_area_graph_1, R.drawable.ic_area_graph_2, R.drawable.ic_area_graph_3};
    protected TextView hotTextView;
    protected TextView hotView;
    protected TextView subtitleView;
    protected TextView titleView;

    public ContentListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    public void bind(int index, CellData data) {
        JSONObject source = (JSONObject) data.data;
        this.item = source;

        String title = source.optString("name");
        String num = source.optString("num");
        String hot = source.optString("val");
        String subtitle = source.optString("txt");

        this.hotView.setText(hot);
        this.subtitleView.setText(subtitle);
        this.titleView.setText(title);
        // A missing or empty num hides the count with GONE, which frees its space. Otherwise the
        // count shows the number with a fixed suffix.
        if (StringUtil.isEmpty(num)) {
            this.countView.setVisibility(View.GONE);
        } else {
            this.countView.setVisibility(View.VISIBLE);
            this.countView.setText(new StringBuilder(String.valueOf(num)).append("张").toString());
        }
        // An empty heat value makes the label INVISIBLE rather than GONE, so it keeps its slot in
        // the layout.
        if (StringUtil.isEmpty(hot)) {
            this.hotTextView.setVisibility(View.INVISIBLE);
        } else {
            this.hotTextView.setVisibility(View.VISIBLE);
        }
        // The index is the absolute title hash mod 3. For example, the title "a" hashes to 97, and
        // 97 % 3 = 1, so it gets the second graph icon.
        this.hotTextView.setCompoundDrawablesWithIntrinsicBounds(this.hotDrawableResIds[Math.abs(title.hashCode()) % 3], 0, 0, 0);

        try {
            JSONObject icon = source.optJSONObject("icon");
            // A missing icon object gives an empty URL instead of a null dereference, and the
            // request is still passed to the loader.
            String url = icon == null ? "" : icon.optString("url");
            ImageLoaderHolder.init();
            ImageLoaderHolder.getImageLoader().display(new ImageRequest(url), this.coverView);
            this.iconUrl = url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
            ToastUtil.showNetworkError();
            return;
        }
        if (this.item != null) {
            BasePagerView view = ActionFactory.getCurrentView();
            JSONArray array = null;
            // The double negative means: only when the current view is a ContentListView. For any
            // other page or cache type, the data array stays null.
            if (!(view == null || !(view instanceof ContentListView))) {
                ViewContentCache viewContentCache = view.getContentCache();
                if (viewContentCache != null && (viewContentCache instanceof AlbumContentCache)) {
                    array = ((AlbumContentCache) viewContentCache).getAllData();
                }
            }
            String url = this.item.optString("next");
            String name = this.item.optString("name");
            PageRequest request = new PageRequest(ImageListView.class.getName());
            // The new image list starts at the first row with no scroll offset. It receives the
            // item's next link, the shared data array (which may be null) and the item's name as
            // its title.
            request.getParams().put("R_List_1st_position", 0);
            request.getParams().put("R_List_1st_top_offset", 0);
            request.getParams().put("Request_url", url);
            request.getParams().put("Request_content_list_allData", array);
            request.getParams().put("Display_title_name", name);
            PageNavigator.getInstance().open(request);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.coverView = (ImageView) findViewById(R.id.image);
        this.titleView = (TextView) findViewById(R.id.title);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        this.hotView = (TextView) findViewById(R.id.hot);
        this.hotTextView = (TextView) findViewById(R.id.hottxt);
        this.countView = (TextView) findViewById(R.id.count);
    }
}
