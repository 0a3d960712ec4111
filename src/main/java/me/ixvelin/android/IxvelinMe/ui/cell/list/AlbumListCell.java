/*
 * Reuses the inherited list-row layout to show one album from a JSON item. bind fills the title,
 * subtitle, an image count with a fixed suffix, the fnum value and the cover. When the network is
 * up, a tap opens the album's item page.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class AlbumListCell extends ContentListCell implements SizableCell {
    public AlbumListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No-op: the cover keeps whatever size the inherited layout gives it.
     */
    @Override
    public final void setImageSize(int width, int height) {
        // Nothing to adjust for this cell.
    }

    @Override
    public void bind(int index, CellData data) {
        // Any exception while reading the JSON hides the cell instead of showing a half-filled
        // row. For example, a missing icon object makes optJSONObject return null and the next
        // call throws. INVISIBLE keeps the cell's space in the list.
        try {
            JSONObject singAlbumObject = (JSONObject) data.data;
            this.item = singAlbumObject;

            String albumName = singAlbumObject.optString("name");
            hotView.setText(new StringBuilder(String.valueOf(singAlbumObject.optString("onum"))).append("张图片").toString());
            hotTextView.setText(singAlbumObject.optString("fnum"));
            subtitleView.setText(singAlbumObject.optString("txt"));
            titleView.setText(albumName);

            String iconUrl = singAlbumObject.optJSONObject("icon").optString("url");
            ImageLoaderHolder.init();
            ImageLoaderHolder.getImageLoader().display(new ImageRequest(iconUrl), coverView);
            this.iconUrl = iconUrl;
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Overrides the inherited tap so an album opens through the items page built from its next
     * link and name, not through the image list view. Offline taps only show the network toast and
     * open nothing.
     */
    @Override
    public void onClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
            ToastUtil.showNetworkError();
            return;
        }
        if (this.item != null) {
            PageRequest request = ActionFactory.itemsPage(this.item.optString("next"), this.item.optString("name"));
            PageNavigator.getInstance().open(request);
        }
    }
}
