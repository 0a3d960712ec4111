/*
 * Album list built on BlankListView: it attaches an AlbumAdapter once the base view exists and
 * supplies album-specific empty-state text.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.content.Context;

import me.ixvelin.TopAndroid2.R;

public class NestAlbumListView extends BlankListView {

    public NestAlbumListView(Context context) {
        super(context);
        listType = 1;
    }

    @Override
    public final void initView() {
        // The base initView runs first so that listView exists before the adapter is attached.
        super.initView();
        adapter = new AlbumAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected final String getEmptyTitle() {
        return this.context.getString(R.string.other_no_album_title);
    }

    @Override
    protected final String getEmptySubtitle() {
        return this.context.getString(R.string.other_no_album_subtitle);
    }

}
