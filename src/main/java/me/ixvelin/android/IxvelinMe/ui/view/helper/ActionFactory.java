/*
 * Builds the page requests that open the app's pages: each names a view class and fills its params
 * with a url, a title and other keys. Composite pages (album, user, search, image pager) also get
 * a "Child_view_param" list of child requests whose order sets the order of their tabs. handleUri
 * turns an app link into one of these requests and opens it through PageNavigator. getCurrentView
 * walks down nested pagers to the innermost page shown.
 */
package me.ixvelin.android.IxvelinMe.ui.view.helper;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.data.loader.AlbumLoader;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumCommentView;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumImageView;
import me.ixvelin.android.IxvelinMe.ui.view.album.AlbumPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentPagerView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.ImagePagerView;
import me.ixvelin.android.IxvelinMe.ui.view.detail.OriginalDetailView;
import me.ixvelin.android.IxvelinMe.ui.view.list.AlbumListView;
import me.ixvelin.android.IxvelinMe.ui.view.list.ContentListView;
import me.ixvelin.android.IxvelinMe.ui.view.list.ImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.message.ChatView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchAlbumListView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchMemberListView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchResultView;
import me.ixvelin.android.IxvelinMe.ui.view.search.SearchTagListView;
import me.ixvelin.android.IxvelinMe.ui.view.setting.UserHeadProtraitUploadView;
import me.ixvelin.android.IxvelinMe.ui.view.user.NestAlbumListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.NestImageListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.NestMessageListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserSupportListView;
import me.ixvelin.android.IxvelinMe.ui.view.user.UserView;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.ui.view.widget.BasePagerView;

import org.json.JSONObject;

/** The page requests of the app's pages, and the page a link opens. */
public class ActionFactory {

	private static PageRequest page(Class view, String url, String title) {
		PageRequest request = new PageRequest(view.getName());
		// Both keys are always stored, even when url or title is null.
		request.getParams().put("Request_url", url);
		request.getParams().put("Display_title_name", title);
		return request;
	}

	private static PageRequest child(Class view, String url) {
		PageRequest request = new PageRequest(view.getName());
		// A null url leaves "Request_url" out of the child's params altogether.
		if (url != null) {
			request.getParams().put("Request_url", url);
		}
		return request;
	}

	/** A paged grid of images: a tag's, an album's, a chart's or one's own. */
	public static PageRequest itemsPage(String url, String title) {
		return page(ImageListView.class, url, title);
	}

	public static PageRequest albumsPage(String url, String title) {
		return page(AlbumListView.class, url, title);
	}

	public static PageRequest usersPage(String url, String title) {
		return page(UserListView.class, url, title);
	}

	/** The favourites and feed lists of a user. */
	public static PageRequest createFeedPage(String url, String title) {
		return page(UserSupportListView.class, url, title);
	}

	/** The tags of a category. */
	public static PageRequest createTagCategoryRequest(String url, String title) {
		return page(ContentListView.class, url, title);
	}

	/** A category's or tag's cell: a category opens its tags, anything else its images. */
	public static PageRequest textPage(String url, String title) {
		// Only a url containing "category.getTags" opens the tag list. Any other url, null
		// included, opens an image grid.
		return url != null && url.contains("category.getTags") ? createTagCategoryRequest(url, title) : itemsPage(url, title);
	}

	/** An album: its header, its images and its comments. */
	public static PageRequest albumPage(String url, String title) {
		PageRequest request = page(AlbumPagerView.class, url, title);
		// Example: an album url ending "id=42" gives children with "album.getItems&id=42" and
		// "album.getComments&id=42".
		String id = Uri.parse(url).getQueryParameter("id");
		List children = new ArrayList(2);
		// Index 0 is the images tab and index 1 the comments tab.
		children.add(child(AlbumImageView.class, AppConfig.apiUrl + "method=album.getItems&id=" + id));
		children.add(child(AlbumCommentView.class, AppConfig.apiUrl + "method=album.getComments&id=" + id));
		request.getParams().put("Child_view_param", children);
		return request;
	}

	/** A user's page: their header, and their images, albums and messages. */
	public static PageRequest userPage(String url, String title) {
		PageRequest request = page(UserView.class, url, title);
		List children = new ArrayList(3);
		// The three child requests carry no url.
		children.add(child(NestImageListView.class, null));
		children.add(child(NestAlbumListView.class, null));
		children.add(child(NestMessageListView.class, null));
		request.getParams().put("Child_view_param", children);
		return request;
	}

	/** The logged-in user's own page. */
	public static PageRequest createUserPage() {
		PageRequest request = userPage(AppConfig.apiUrl + "method=self.get", "我");
		// Adds the logged-in user's id as "Request_owner_id", which BaseListView.getOwnerId
		// returns.
		request.getParams().put("Request_owner_id", LoginManager.getInstance().getUserId());
		return request;
	}

	/** A private chat with the user id, whose user object the chat shows. */
	public static PageRequest createChatRequest(String id, JSONObject user, String url, String name) {
		PageRequest request = page(ChatView.class, url, name);
		request.getParams().put("Request_id", id);
		request.getParams().put("Request_extend_obj", user);
		return request;
	}

	public static PageRequest createSearchRequest(String query) {
		// Sets neither a url nor a title, only the query and four child lists in this order:
		// images, albums, members, tags.
		PageRequest request = new PageRequest(SearchResultView.class.getName());
		request.getParams().put("Request_search_query", query);
		List children = new ArrayList(4);
		children.add(child(SearchImageListView.class, null));
		children.add(child(SearchAlbumListView.class, null));
		children.add(child(SearchMemberListView.class, null));
		children.add(child(SearchTagListView.class, null));
		request.getParams().put("Child_view_param", children);
		return request;
	}

	public static PageRequest createHeadPortraitPage() {
		return page(UserHeadProtraitUploadView.class, null, "修改头像");
	}

	/** Swiping through images: their item links and icons, starting at index. */
	public static PageRequest createImagePagerRequest(List<String> urls, List<String> ids, List<String> icons, int index) {
		// Passes a null list url and null titles and subtitles, so only the links, icons and index
		// reach the pager.
		return imagePage(null, urls, icons, null, null, index);
	}

	/** Swiping through the images of the list at listUrl, whose loader (kept: the list is torn down) loads more at the end. */
	public static PageRequest imagePage(String listUrl, List urls, List icons, List titles, List subtitles, int index) {
		PageRequest request = new PageRequest(ImagePagerView.class.getName());
		// Copies the links, so later changes to the caller's list do not change the stored ids.
		request.getParams().put("Request_item_ids", new ArrayList(urls));
		request.getParams().put("Request_image_list_url", listUrl);
		// The list's loader is fetched now and stored in the params.
		request.getParams().put("Request_album_loader", AlbumLoader.get(listUrl));
		request.getParams().put("Display_pager_current", index);
		// Detail pages are built for every link from 0; index only sets which one is shown first.
		request.getParams().put("Child_view_param", detailPages(urls, icons, 0));
		return request;
	}

	/** The detail pages of the item links, from index on. */
	public static List detailPages(List urls, List icons, int from) {
		List children = new ArrayList(urls.size());
		for (int i = from; i < urls.size(); i++) {
			PageRequest detail = child(OriginalDetailView.class, String.valueOf(urls.get(i)));
			// An icon missing from the list, or a null list, gives an empty preview. Example: 3
			// links with 2 icons leave the third preview "".
			detail.getParams().put("Request_preview_icon", icons != null && i < icons.size() ? String.valueOf(icons.get(i)) : "");
			children.add(detail);
		}
		// Holds urls.size() - from pages; a from at or past the end gives an empty list.
		return children;
	}

	/** The page shown, inside the pager that holds it. */
	public static BasePagerView getCurrentView() {
		BasePagerView view = PageNavigator.getInstance().getCurrent();
		// Descends while the page is a content pager with a current child, so a pager inside a
		// pager resolves to its innermost shown page.
		while (view instanceof BaseContentPagerView && ((BaseContentPagerView) view).getCurrentChild() != null) {
			view = ((BaseContentPagerView) view).getCurrentChild();
		}
		return view;
	}

	/** Opens the page of an app link, topitme://item|album|user|tag|search?id=...|name=...|q=... */
	public static void handleUri(String uri) {
		Uri link = Uri.parse(uri);
		String kind = link.getHost();
		String id = link.getQueryParameter("id");
		String name = link.getQueryParameter("name");
		String base = AppConfig.apiUrl + "method=";
		PageRequest request = null;
		// The host picks the page. An unknown or missing host leaves request null and opens
		// nothing.
		if ("item".equals(kind)) {
			List urls = new ArrayList();
			urls.add(base + "item.get&id=" + id);
			// The single item link is used as both the links and the ids, with no icons, starting
			// at 0.
			request = createImagePagerRequest(urls, urls, new ArrayList<String>(), 0);
		} else if ("album".equals(kind)) {
			// A link without a name falls back to a fixed default title, for albums here and for
			// users below.
			request = albumPage(base + "album.get&id=" + id, name == null ? "专辑" : name);
		} else if ("user".equals(kind)) {
			request = userPage(base + "user.get&id=" + id, name == null ? "用户" : name);
		} else if ("tag".equals(kind)) {
			// The tag name is URL-encoded into the request and used unencoded as the title.
			request = itemsPage(base + "tag.get&name=" + Uri.encode(name), name);
		} else if ("search".equals(kind)) {
			String q = link.getQueryParameter("q");
			// A missing q searches for the empty string.
			request = createSearchRequest(q == null ? "" : q);
		}
		if (request != null) {
			PageNavigator.getInstance().open(request);
		}
	}
}
