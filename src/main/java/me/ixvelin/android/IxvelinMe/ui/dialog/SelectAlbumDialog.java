/*
 * Full-screen dialog that hosts a SelectAlbumView listing the current user's albums. All setup
 * happens in the constructor: a page request for AlbumListView gets the albums API URL and a title
 * and is attached to the view. The view is then initialized, set as content, and told to load and
 * resume, so loading begins before show is called.
 */
package me.ixvelin.android.IxvelinMe.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.view.album.SelectAlbumView;
import me.ixvelin.android.IxvelinMe.ui.view.list.AlbumListView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.network.ApiMethod;
import me.ixvelin.framework.ui.view.page.PageRequest;

public class SelectAlbumDialog extends Dialog {

    public SelectAlbumDialog(Context context) {
        super(context, R.style.DialogWithFullScreenWithOutAnimation);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        SelectAlbumView albumView = new SelectAlbumView(getContext());
        PageRequest pageRequest = new PageRequest(AlbumListView.class.getName());
        // The enum constant's name, with underscores turned into dots, becomes the method
        // parameter: self_getAlbums yields method=self.getAlbums appended to apiUrl.
        String url = AppConfig.apiUrl + "method=" + ApiMethod.self_getAlbums.name().replaceAll("_", ".");
        pageRequest.getParams().put("Request_url", url);
        pageRequest.getParams().put("Display_title_name", "选择专辑");
        albumView.attachPager(pageRequest);
        // The view receives the same params map the request holds, set before initView runs.
        albumView.params = pageRequest.getParams();
        albumView.initView();
        setContentView(albumView);
        albumView.startLoad();
        albumView.onResume();


    }
}
