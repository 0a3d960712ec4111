/*
 * Renders one activity entry: the subject's circular avatar and name, the action text, an object
 * name, and a horizontal strip of item thumbnails. Taps on these open user, item-list or
 * image-pager pages. bind fills the views from the JSON entry and, along the way, builds three
 * parallel lists (next URLs, ids, icon URLs) that onClick later hands to the image pager, so bind
 * clears and refills them every time. onMeasure sets how many thumbnails fit across the row, and
 * the next bind reads that value. onFinishInflate must run before bind, because bind dereferences
 * the child views it looks up.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.message;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageLoader;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.framework.widget.CacheableImageView;
import me.ixvelin.framework.widget.cell.Cell;
import me.ixvelin.framework.widget.cell.CellData;

import org.json.JSONArray;
import org.json.JSONObject;

public class BehaviorActionCell extends RelativeLayout implements
		View.OnClickListener, Cell {

	private JSONObject data;
	private LinearLayout layout;
	private TextView title;
	private TextView subtitle;
	private TextView content;
	ImageView headPortrait;
	/**
	 * Number of thumbnails that fit in one row. It starts at 1 and is replaced on each onMeasure,
	 * so a bind before the first measure shows at most one thumbnail.
	 */
	private int maxVisible = 1;
	private int imageMargin = 0;
	private int reservedWidth;
	private int imageWidth;
	private int imageSize;
	private int cellWidth;
	/**
	 * These three lists run in parallel: entry i of each describes the same item, and the image
	 * pager receives all three together.
	 */
	private List<String> nextUrls = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	private List<String> iconUrls = new ArrayList<String>();
	private View moreView;

	public BehaviorActionCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.imageMargin = context.getResources().getDimensionPixelSize(
				R.dimen.image_margin);
		// Each thumbnail slot is 90dp, and the image inside loses one margin on each side. For
		// example, at density 2 with a 10px margin, cellWidth is 180 and imageSize is 160.
		this.cellWidth = (int) (90 * context.getResources().getDisplayMetrics().density);
		this.imageSize = this.cellWidth - this.imageMargin * 2;
		this.imageWidth = this.imageSize;
		// Width taken by the avatar and three common margins, which onMeasure subtracts before
		// fitting thumbnails.
		this.reservedWidth = (context.getResources()
				.getDimensionPixelSize(R.dimen.common_margin)
				* 3 + context.getResources().getDimensionPixelSize(
				R.dimen.user_portrait_width));
	}

	private ImageView createImageView() {
		CacheableImageView imageView = new CacheableImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public final void bind(int position, CellData cellData) {
		// Reset per-entry state first, since a recycled cell still holds the previous entry's
		// lists and more indicator.
		moreView.setVisibility(View.INVISIBLE);
		nextUrls.clear();
		ids.clear();
		iconUrls.clear();
		JSONObject messageItem = (JSONObject) cellData.data;
		this.data = messageItem;
		JSONObject js = messageItem.optJSONObject("sbj");
		String actionTitle = messageItem.optString("act");
		String subActionTitle = "";
		String objectNext = "";
		final JSONObject object = messageItem.optJSONObject("obj");
		String imgUrl = "";
		String text = "";
		final JSONArray array = messageItem.optJSONArray("item");

		if (js != null) {
			imgUrl = js.optJSONObject("icon").optString("url");
			text = js.optString("name");
			// The subject's next link is stored on the avatar's tag and read back by onClick.
			this.headPortrait.setTag(js.optString("next"));
		}
		// Tapping the strip is enabled only when there is an object. The object's next link (empty
		// when there is no object) becomes the tag that onClick branches on.
		if (object != null) {
			subActionTitle = object.optString("name");
			objectNext = object.optString("next");
			layout.setOnClickListener(this);
		} else {
			layout.setOnClickListener(null);
		}
		layout.setTag(objectNext);

		this.title.setText(text);
		this.subtitle.setText(actionTitle);
		if (!StringUtil.isEmpty(subActionTitle)) {
			this.content.setText(subActionTitle);
		} else {
			this.content.setText("");
		}
		ImageLoaderHolder.init();
		ImageLoader imageLoader = ImageLoaderHolder.getImageLoader();
		ImageRequest request = new ImageRequest(imgUrl);
		request.setCircle();
		imageLoader.display(request, this.headPortrait);

		layout.removeAllViews();
		if (array != null && array.length() > 0) {
			layout.setVisibility(View.VISIBLE);
			int count = array.length();
			int visibleCount = Math.min(count, this.maxVisible);

			for (int index = 0; index < count; ++index) {
				JSONObject item = array.optJSONObject(index);
				JSONObject icon = item.optJSONObject("icon");
				String itemNext = item.optString("next");
				// The more indicator appears once any item.get link exists at or beyond
				// maxVisible.
				if (!StringUtil.isEmpty(itemNext) && itemNext.contains("item.get") && index >= maxVisible && moreView.getVisibility() != View.VISIBLE) {
					moreView.setVisibility(View.VISIBLE);
				}
				// Items past the row are not drawn, but item.get items with an icon are still
				// recorded so the pager can page through them. For example, five items with
				// maxVisible 3 draw indices 0 to 2 and append 3 and 4 to the lists after them.
				if (index >= visibleCount) {
					if (!StringUtil.isEmpty(itemNext) && itemNext.contains("item.get") && icon != null) {

						// add to list
						Uri uri = Uri.parse(itemNext);
						String id = uri.getQueryParameter("id");
						ids.add(id);
						nextUrls.add(itemNext);
						iconUrls.add(icon.optString("url"));
					}
					continue;
				}

				// For guide objects, each visible item is shown as bio text instead of an image.
				if (!StringUtil.isEmpty(objectNext)
						&& (objectNext.contains("misc.guide"))) {
					TextView bio = (TextView) View.inflate(getContext(),
							R.layout.feed_bio_text, null);
					bio.setText(item.optString("bio"));
					layout.addView(bio);
					continue;
				}

				ImageView imageView = createImageView();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.imageWidth,
						this.imageSize);
				// Only the first thumbnail drops its left margin, and only the last visible one
				// gets a right margin, so gaps appear between images and at the row's end.
				params.leftMargin = index == 0 ? 0 : imageMargin;
				params.rightMargin = (index == (visibleCount - 1)) ? imageMargin
						: 0;
				// Items without an icon get neither a view nor a list entry.
				if (icon != null) {
					layout.addView(imageView, params);
					// add to list
					String imageUrl = icon.optString("url");
					ImageRequest imageRequest = new ImageRequest(icon.optString("url"));
					iconUrls.add(imageUrl);
					nextUrls.add(itemNext);
					Uri uri = Uri.parse(itemNext);
					String id = uri.getQueryParameter("id");
					ids.add(id);

					// Without an object link, each thumbnail is tapped on its own and carries its
					// item index as the pager's start position. With a user link, it is drawn as a
					// circular avatar.
					if (StringUtil.isEmpty(objectNext)) {
						ImageTag imageTag = new ImageTag();
						imageTag.position = index;
						imageTag.next = itemNext;
						imageTag.imageUrl = imageUrl;
						imageView.setTag(imageTag);
						imageView.setOnClickListener(this);
						imageView
								.setBackgroundResource(R.drawable.default_image);
					} else if (objectNext.contains("user.get")) {
						imageView.setBackgroundResource(R.drawable.avatar_default);
						imageRequest.setCircle();
					} else {
						imageView
								.setBackgroundResource(R.drawable.default_image);
					}
					imageLoader.display(imageRequest, imageView);
				}
			}
		} else {
			// This branch runs when item is not a non-empty array. A single object with an icon
			// becomes one thumbnail, and its pager entry uses the object's link. An empty array
			// also reaches here but reads as no object, so the strip is hidden.
			JSONObject messageBody = messageItem.optJSONObject("item");
			if (messageBody != null) {
				JSONObject messageBodyIcon = messageBody.optJSONObject("icon");
				if (messageBodyIcon != null) {
					nextUrls.add(objectNext);
					ids.add(messageBody.optString("id"));
					iconUrls.add(messageBodyIcon.optString("url"));
					layout.setVisibility(View.VISIBLE);
					ImageView imageView = createImageView();
					imageView.setBackgroundResource(R.drawable.default_image);
					layout.addView(imageView, this.imageWidth, this.imageSize);
					ImageRequest imageRequest = new ImageRequest(messageBodyIcon
							.optString("url"));
					imageLoader.display(imageRequest, imageView);
					// Return early so the strip stays visible.
					return;
				}
			}

			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// click event delegate
		if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
			ToastUtil.showNoNetwork();
			return;
		}
		if (this.data != null) {
			// Dispatch on the tapped view: the avatar, the strip, or otherwise a thumbnail
			// carrying an ImageTag.
			switch (v.getId()) {
			case R.id.headportrait: {
				JSONObject js = this.data.optJSONObject("sbj");
				String name = js.optString("name");
				String next = (String) v.getTag();
				if (!StringUtil.isEmpty(next)) {
					PageRequest request = ActionFactory.userPage(next, name);
					PageNavigator.getInstance().open(request);
				}
				break;
			}
			case R.id.layout: {
				// {"act":"","obj":{"name":"rr","next":"next page ?"},"item":[]}
				String objName = "";
				if (this.data.optJSONObject("obj") != null) {
					objName = this.data.optJSONObject("obj").optString("name");
				}
				String nextStr = (String) v.getTag();
				if (!StringUtil.isEmpty(nextStr)) {
					if (nextStr.contains("item.get")) {

						// If bind recorded no ids, the link's own id query parameter gives the
						// pager one id. The pager then opens at position 0.
						if (ids.isEmpty()) {
							Uri uri = Uri.parse(nextStr);
							String idStr = uri.getQueryParameter("id");
							ids.add(idStr);
						}

						PageRequest request = ActionFactory.createImagePagerRequest(
								nextUrls, ids, iconUrls,
								0);
						PageNavigator.getInstance().open(request);
					} else if (nextStr.contains("album.get") || nextStr.contains("tag.get")) {
						PageRequest request = ActionFactory.itemsPage(nextStr, objName);
						PageNavigator.getInstance().open(request);
					} else if (nextStr.contains("user.get")) {
						PageRequest request = ActionFactory
								.userPage(nextStr, objName);
						PageNavigator.getInstance().open(request);
					}
				}
				break;
			}
			default: {
				Object obj = v.getTag();
				// A thumbnail opens the pager at its own stored position.
				if (obj != null && obj instanceof ImageTag) {
					ImageTag tag = (ImageTag) obj;
					if (!StringUtil.isEmpty(tag.next)) {
						String nextStr = tag.next;
						if (!StringUtil.isEmpty(nextStr)
								&& nextStr.contains("item.get")) {
							PageRequest request = ActionFactory
									.createImagePagerRequest(
											nextUrls, ids, iconUrls,
											tag.position);
							PageNavigator.getInstance().open(request);
						}
					}
				}
			}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.title = (TextView) findViewById(R.id.title);
		this.subtitle = (TextView) findViewById(R.id.subtitle);
		this.content = (TextView) findViewById(R.id.content);
		this.headPortrait = (ImageView) findViewById(R.id.headportrait);
		this.layout = (LinearLayout) findViewById(R.id.layout);
		this.moreView = findViewById(R.id.more);
		// Both the avatar and the strip route to onClick. bind later removes the strip's listener
		// for entries without an object.
		this.headPortrait.setOnClickListener(this);
		this.layout.setOnClickListener(this);
		this.setSoundEffectsEnabled(false);
		// Taps on the cell itself go to a ParentClickListener wrapping this cell, with click
		// sounds turned off.
		this.setOnClickListener(new ParentClickListener(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Example: measured width 1080, reservedWidth 200, imageMargin 10 and cellWidth 180 give
		// (1080-200-10)/(180-10) = 870/170 = 5 thumbnails. Integer division drops any partial
		// slot.
		int availableSpace = this.getMeasuredWidth() - this.reservedWidth
				- this.imageMargin;
		int space = this.cellWidth - this.imageMargin;
		this.maxVisible = availableSpace / space;
	}

}
