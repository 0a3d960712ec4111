/*
 * Shows an album's image list and ties it to a shared AlbumLoader kept per requestUrl. setUrl
 * fetches or creates the loader for that URL and hands it this view's adapter, pull layout and the
 * view itself. The loader entry is removed on back press and on destroy. The image listener
 * registered for event 15 in initView is unregistered in onPause. Content is cached through the
 * ImageContentCache returned by createContentCache.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.Context;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;
import me.ixvelin.android.IxvelinMe.data.cache.ImageContentCache;
import me.ixvelin.framework.dao.ViewContentCache;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;

public class AlbumImageView extends BaseAlbumContentView {
    private MessageListener imageListener = new ImageEventListener(this);
    public AlbumImageView(Context context) {
        super(context);
    }

    @Override
    public final void initView() {
        super.initView();
        listType = 3;
        adapter = new ImageAdapter(this);
        listView.setAdapter(adapter);
        EventBus.getInstance();
        EventBus.register(15, imageListener);
    }

    @Override
    public final void setUrl(String url) {
        super.setUrl(url);

        // An existing loader for the same URL is reused, so repeated setUrl calls rebind it
        // instead of adding a second entry; its setUrl and bindings run in both cases.
        AlbumLoader result = AlbumLoader.get(requestUrl);
        if (result == null){
            result = new AlbumLoader();
            AlbumLoader.put(requestUrl, result);
        }
        result.setUrl(requestUrl);
        ViewContentCache cache = contentCache;
        result.setAdapter(adapter);
        result.setPullLayout(pullListLayout);
        result.setView(this);
    }

    @Override
    public final boolean onBackPressed() {
        // Removing the entry means a later open of the same URL starts with a new loader.
        AlbumLoader.remove(requestUrl);
        return super.onBackPressed();
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(imageListener);
    }

    @Override
    protected final String getEmptyTitle() {
        return context.getString(R.string.album_no_content_title);
    }

    @Override
    public final ViewContentCache createContentCache(){
        return new ImageContentCache();
    }

    @Override
    public final void onDestroy() {
        // The loader entry is removed before the base teardown runs.
        AlbumLoader.remove(requestUrl);
        super.onDestroy();
    }

}
