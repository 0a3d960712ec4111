/*
 * Shows one category as a wide banner row with a title and subtitle, and turns a tap into
 * navigation chosen by the category's next link. onFinishInflate must run first: it looks up the
 * child views and sizes the banner to the screen. bind then fills those views from the JSON item,
 * which it keeps for onClick.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class CategoryListCell extends LinearLayout implements View.OnClickListener, Cell {
    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private JSONObject item;

    public CategoryListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * The cover is only requested when an icon object exists; otherwise the image view is left as
     * it was. The title and subtitle are always overwritten.
     */
    @Override
    public final void bind(int position, CellData data) {
        JSONObject source = (JSONObject) data.data;
        this.item = source;
        JSONObject icon = source.optJSONObject("icon");
        if (icon != null) {
            String url = icon.optString("url");
            ImageLoaderHolder.init();
            ImageLoaderHolder.getImageLoader().display(new ImageRequest(url), this.coverView);
        }
        String title = source.optString("name");
        this.titleView.setText(title);
        this.subtitleView.setText(source.optString("txt"));
    }

    /**
     * Routes by substring of the next link, checked in order. A getTags link opens a tag category
     * page, and a tag.get or album.get link opens an items page. An item.get link or any other
     * link does nothing. Offline taps stop at the network toast.
     */
    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
            ToastUtil.showNetworkError();
            return;
        }
        if (this.item != null) {
            String nextUrl = this.item.optString("next");
            String requestName = this.item.optString("name");
            PageRequest request;
            if (nextUrl.contains("uranus.category.getTags")) {
                request = ActionFactory.createTagCategoryRequest(nextUrl, requestName);
                PageNavigator.getInstance().open(request);
            } else if (nextUrl.contains("tag.get") || nextUrl.contains("album.get")) {
                request = ActionFactory.itemsPage(nextUrl, requestName);
                PageNavigator.getInstance().open(request);
            } else if (nextUrl.contains("item.get")) {
                // Item links are not opened from this cell.
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.coverView = (ImageView) findViewById(R.id.image);
        this.titleView = (TextView) findViewById(R.id.title);
        this.subtitleView = (TextView) findViewById(R.id.subtitle);
        // Banner width is the screen width less one common margin on each side, and its height is
        // 40% of that. For example, a 1080 px screen with a 24 px margin gives 1032 by 412, the
        // int cast dropping the .8.
        int width = getResources().getDisplayMetrics().widthPixels - (getResources().getDimensionPixelSize(R.dimen.common_margin) * 2);
        int height = (int) (width * 0.4d);
        ViewGroup.LayoutParams params = this.coverView.getLayoutParams();
        // If the image has no layout params, the banner keeps its inflated size.
        if (params != null) {
            params.width = width;
            params.height = height;
            this.coverView.setLayoutParams(params);
        }
    }
}
