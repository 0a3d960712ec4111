/*
 * Selectable thumbnail cell: the row sizes it through setImageSize and fills it through bindData.
 * bindData reads the cell's own selected state, which the row sets just before. A selected cell
 * shows the check icon and a dark overlay; otherwise both are hidden. Then icon.url is loaded into
 * the image.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.CellBinder;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;

import org.json.JSONObject;

public class SelectFavImageSingleCell extends RelativeLayout implements
        CellBinder, SizableCell {

    private ImageView selectIcon;
    private ImageView image;
    private View contentView;

    private JSONObject data;

    private int position;

    public SelectFavImageSingleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setImageSize(int width, int height) {


        // Sizes both the image and the content overlay, but only when the image's current size
        // differs. The params objects are changed in place without setLayoutParams, and the row
        // calls requestLayout after sizing all its cells. Nothing changes if the image has no
        // layout params yet.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        ViewGroup.LayoutParams cparams = contentView.getLayoutParams();
        if (params != null) {
            if (params.width != width || params.height != height) {
                params.width = width;
                params.height = height;
                cparams.width = width;
                cparams.height = height;
            }
        }
    }

    @Override
    public final void bindData(Object data, int position) {
        this.position = position;
        if (isSelected()) {
            selectIcon.setVisibility(View.VISIBLE);
            // Black at alpha 0x5f out of 0xff, about 37%, dims the selected image.
            contentView
                    .setBackgroundColor(0x5f000000);
        } else {
            selectIcon.setVisibility(View.INVISIBLE);
            contentView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        this.data = (JSONObject) data;
        // A missing icon object makes this throw, and inside the row's bind that hides the column.
        JSONObject iJson = this.data.optJSONObject("icon");
        String iUrl = iJson.optString("url");
        ImageLoaderHolder.init();
        ImageLoader loader = ImageLoaderHolder.getImageLoader();
        ImageRequest request = new ImageRequest(iUrl);
        loader.display(request, image);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (ImageView) findViewById(R.id.image);
        contentView = findViewById(R.id.content);
        selectIcon = (ImageView) findViewById(R.id.icon);
    }
}
