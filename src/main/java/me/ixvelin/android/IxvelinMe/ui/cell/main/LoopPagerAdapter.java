/*
 * Feeds the banner pager an endless run of pages over a fixed JSON array, with positions wrapping
 * round the array. Each page is a new ImageView tagged with its entry. The adapter handles clicks
 * itself, reading that tag and opening a text page for the entry's "next" link, titled with its
 * "name".
 */
package me.ixvelin.android.IxvelinMe.ui.cell.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.ixvelin.android.IxvelinMe.ui.view.helper.ActionFactory;
import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageRequest;
import me.ixvelin.framework.ui.view.PageNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

/** The banner's pages, round and round: each shows an entry's icon and opens its link. */
final class LoopPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private final CategoryPagerCell cell;
	private final JSONArray datas;

	LoopPagerAdapter(CategoryPagerCell cell, JSONArray datas) {
		this.cell = cell;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A near-endless count lets the pager keep scrolling one way; the real entry is found by
		// position modulo the array length.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 entries, position 7 shows entry 7 % 3 = 1. The array must hold at least one
		// entry, since its length is the divisor.
		JSONObject data = datas.optJSONObject(position % datas.length());
		ImageView image = new ImageView(cell.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The entry rides on the view's tag so that onClick finds it without knowing the position.
		image.setTag(data);
		image.setOnClickListener(this);
		JSONObject icon = data.optJSONObject("icon");
		ImageLoaderHolder.init();
		// An entry without an icon gets a request with an empty URL rather than a null one.
		ImageLoaderHolder.getImageLoader().display(new ImageRequest(icon == null ? "" : icon.optString("url")), image);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Each page is its own view, so destroying it only detaches it, and isViewFromObject
		// compares by identity.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void onClick(View v) {
		JSONObject data = (JSONObject) v.getTag();
		PageNavigator.getInstance().open(ActionFactory.textPage(data.optString("next"), data.optString("name")));
	}
}
