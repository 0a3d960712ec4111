/*
 * Shows one selectable cover image sized to the screen, with an overlay and an icon that appear
 * when the cell is selected. It keeps the bound position and JSON item so callers can read them
 * back through getPosition and getData.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class CoverListCell extends RelativeLayout implements Cell {
    private ImageView coverView;
    private View contentView;
    private JSONObject data;
    private ImageView iconView;
    private int position;

    public CoverListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getPosition() {
        return this.position;
    }

    @Override
    public final void bind(int index, CellData data) {
        this.position = index;

        // Selection is read at bind time. A selected cell shows the icon over a translucent black
        // wash (alpha 0x5f, about 37%). Other cells get a transparent background, with the icon
        // hidden but still keeping its space.
        if (isSelected()) {
            iconView.setVisibility(View.VISIBLE);
            contentView.setBackgroundColor(0x5f000000);
        } else {
            iconView.setVisibility(View.INVISIBLE);
            contentView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        JSONObject source = (JSONObject) data.data;
        this.data = source;

        String url = source.optJSONObject("icon").optString("url");
        ImageLoaderHolder.init();
        ImageLoaderHolder.getImageLoader().display(new ImageRequest(url), this.coverView);
    }

    public final JSONObject getData() {
        return this.data;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.coverView = (ImageView) findViewById(R.id.image);
        this.contentView = findViewById(R.id.content);
        this.iconView = (ImageView) findViewById(R.id.icon);
        // The cover fills the screen width less this cell's horizontal padding, at a 0.625 height
        // ratio. For example, 1080 px with 20 px padding on each side gives 1040 by 650.
        int width = getResources().getDisplayMetrics().widthPixels - (getPaddingLeft() + getPaddingRight());
        int height = (int) (width * 0.625f);
        ViewGroup.LayoutParams params = this.coverView.getLayoutParams();
        ViewGroup.LayoutParams contentParams = this.contentView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            this.coverView.setLayoutParams(params);
            // The overlay gets the same size so the selection wash covers exactly the image. It is
            // only resized when the cover's params exist.
            contentParams.width = width;
            contentParams.height = height;
            this.contentView.setLayoutParams(contentParams);
        }
    }
}
