/*
 * Cell that shows one album JSON object. onFinishInflate caches the child views. bind then sets
 * the name as the title, starts loading the cover from icon.url through the shared image loader,
 * and shows or hides the selection overlay from the view's selected state. getAlbum returns the
 * object from the latest bind.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONObject;

public class SelfAlbumCell extends RelativeLayout implements Cell {

    private TextView titleView;
    private ImageView coverImage;
    private View contentView;
    private View selectIcon;
    private JSONObject album;

    public SelfAlbumCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final JSONObject getAlbum() {
        return album;
    }


    @Override
    public final void bind(int position, CellData data) {
        // data.data must be a JSONObject that contains an icon object; optString returns an empty
        // string when name or url is absent.
        JSONObject album = (JSONObject) data.data;
        titleView.setText(album.optString("name"));
        JSONObject icon = album.optJSONObject("icon");
        String iUrl = icon.optString("url");
        // init is called before getImageLoader on every bind, so the loader is only requested
        // after initialisation.
        ImageLoaderHolder.init();
        ImageLoader loader = ImageLoaderHolder.getImageLoader();
        ImageRequest request = new ImageRequest(iUrl);
        loader.display(request, coverImage);

        // The state comes from View.isSelected(), so setSelected must be called before bind for
        // the overlay to match. Selected shows the icon over translucent black at alpha 0x5f.
        if (isSelected()) {
            selectIcon.setVisibility(View.VISIBLE);
            contentView
                    .setBackgroundColor( 0x5f000000);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between states.
            selectIcon.setVisibility(View.INVISIBLE);
            contentView.setBackgroundColor( getResources().getColor(R.color.transparent));
        }
        // The album is stored last, so getAlbum returns null until a bind has completed.
        this.album = album;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        selectIcon = (ImageView) findViewById(R.id.icon);
    }

}
