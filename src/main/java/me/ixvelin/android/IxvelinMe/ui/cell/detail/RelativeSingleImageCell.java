/*
 * One thumbnail in a related-images row. It loads its item's icon URL into an image view and, when
 * tapped, opens an image pager over every item of the row's array, starting at its own index. The
 * parent row sizes it through setImageSize and fills it through bindItem, which stores the array
 * and position that onClick later reads. A tap without network shows a toast instead.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.cell.image.SizableCell;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelativeSingleImageCell extends FrameLayout implements View.OnClickListener, SizableCell {

    private JSONArray items;
    private ImageView imageView;
    private View contentView;
    private int position;
    public RelativeSingleImageCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public final void setImageSize(int width, int height)
    {
       ViewGroup.LayoutParams iparams =  imageView.getLayoutParams();
       ViewGroup.LayoutParams p =  contentView.getLayoutParams();
       // Only the image's params are checked, yet contentView's params are changed too, so both
       // are expected to exist together.
       if(iparams != null && (iparams.width != width || iparams.height != height))
       {
           iparams.width = width;
           iparams.height = height;
           p.width = width;
           p.height = height;
           imageView.setLayoutParams(iparams);
           contentView.setLayoutParams(p);
       }
    }
    
    /**
     * o must be a JSONArray, and pos must be a valid index whose item has an icon object;
     * otherwise optJSONObject returns null and the next call throws a NullPointerException.
     */
    public final void bindItem(int pos, Object o)
    {
        JSONArray items = (JSONArray)o;
        this.items = items;
        position = pos;
        JSONObject item = items.optJSONObject(pos);
        JSONObject icon = item.optJSONObject("icon");
        String url = icon.optString("url");
        // A plain request with no large flag, listener or progress.
        ImageRequest req = new ImageRequest(url);
        ImageLoaderHolder.init();
        ImageLoader loader = ImageLoaderHolder.getImageLoader();
        loader.display(req, imageView);
    }
    
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        imageView = (ImageView)findViewById(R.id.image);
        contentView = findViewById(R.id.content);
        // The whole frame is clickable, not just the image.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The network is checked first, so offline taps only show the error toast.
        if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance()))
        {
            ToastUtil.showNetworkError();    
            return;
        }
        // Nothing to open before bindItem has run or when the array is empty.
        if(items == null)
        {
            return;
        }
        if(items.length() == 0)
        {
            return;
        }
        try {
            int size = items.length();
            // Three parallel lists, where index i in each one describes item i.
            List<String> nextList = new ArrayList<String>(size);
            List<String> ids = new ArrayList<String>(size);
            List<String> icons = new ArrayList<String>(size);
            for(int i = 0; i < size; i++)
            {
                JSONObject o = items.optJSONObject(i);
                // A missing id or next becomes an empty string, which keeps the lists aligned.
                String id = o.optString("id");
                String next = o.optString("next");
                // An item without an icon object throws here, and the catch below swallows it, so
                // the click opens nothing.
                String icon = o.optJSONObject("icon").optString("url");
                nextList.add(next);
                ids.add(id);
                icons.add(icon);
            }
            // position is this cell's index, so the pager opens on the tapped image; tapping the
            // third of five thumbnails passes lists of size 5 and position 2.
            PageRequest req = ActionFactory.createImagePagerRequest(nextList, ids, icons, position);
            PageNavigator.getInstance().open(req);
        } catch (Exception e) {
            // Any failure while building or opening the request is only printed; the click is
            // otherwise ignored.
            e.printStackTrace();
        }
    }
}
