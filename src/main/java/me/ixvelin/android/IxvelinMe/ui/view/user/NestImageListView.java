/*
 * Image list view that ties a per-URL AlbumLoader to its adapter, its pull layout and itself.
 * setUrl fetches or creates the loader in AlbumLoader's static registry, keyed by URL, and wires
 * it up. onPause and onBackPressed remove that entry again. initView adds a spacer header and an
 * ImageAdapter.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;
import me.ixvelin.framework.dao.ViewContentCache;

public class NestImageListView extends BlankListView {

    public NestImageListView(Context context) {
        super(context);
        this.listType = 3;
    }

    @Override
    public final void initView() {
        super.initView();
        // Blank spacer header whose height is image_half_margin, added before setAdapter as older
        // ListView versions require for headers.
        final View view = new View(this.getContext());
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, this.getResources()
                        .getDimensionPixelSize(R.dimen.image_half_margin)));
        listView.addHeaderView(view);
        adapter = new ImageAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public final boolean onBackPressed() {
        AlbumLoader.remove(this.url);
        return super.onBackPressed();
    }

    @Override
    public final ViewContentCache createContentCache() {
        // An existing ImageContentCache is kept; any other cache, or none, is replaced by a new
        // one.
        return contentCache instanceof ImageContentCache ? contentCache : new ImageContentCache();
    }

    @Override
    protected final String getEmptyTitle() {
        return this.context.getString(R.string.other_no_image_title);
    }

    @Override
    protected final String getEmptySubtitle() {
        return this.context.getString(R.string.other_no_image_subtitle);
    }

    @Override
    public final void onPause() {
		AlbumLoader.remove(url);
        super.onPause();
    }

    @Override
    public final void setUrl(String url) {
        super.setUrl(url);
        // Reuses the loader registered for this URL, or registers a new one.
        AlbumLoader loader = AlbumLoader.get(this.url);
        if (loader == null) {
            loader = new AlbumLoader();
            AlbumLoader.put(this.url, loader);
        }
        loader.setUrl(this.url);
        ViewContentCache cache = this.contentCache;
        // Passes whatever adapter initView assigned, so initView must run before setUrl.
        loader.setAdapter(this.adapter);
        loader.setPullLayout(this.pullLayout);
        loader.setView(this);

    }

}
