package me.ixvelin.framework.network;

/** The API's methods: the wire name is the Java name with '_' read as '.'. */
public enum ApiMethod {
	misc_getVersion, item_getIcon, item_getComments, items_get, uranus_items_get,
	uranus_msgs_get, uranus_msgs_getComments, uranus_users_get, uranus_categories_get,
	charts_get, search, search_getTips, uranus_search_getTags, self_getAlbums,
	self_getCovers, self_setCover, user_get, album_add, album_addItems, album_delItems, album_del,
	fav_del, fav_add, album_update, comment_add, pm_send, self_get, self_setIcon, user_login;

	@Override
	public String toString() {
		return name().replace('_', '.');
	}
}
