/*
 * Backs a ViewPager with one ImageView per entry of paths, each loaded through the shared image
 * loader. Subclasses must supply onPageSelected, since this class is abstract and leaves the other
 * two page-change callbacks empty.
 */
package me.ixvelin.android.IxvelinMe.ui.view.list;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.android.IxvelinMe.ui.view.helper.ImageLoaderHolder;
import me.ixvelin.framework.bitmap.loader.ImageRequest;

/** The pages of image files: each shows one file full size; the owner keeps the page shown. */
abstract class ImageFilePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	/**
	 * Owners fill this list; getCount reads its size directly, so the pager only sees a change
	 * after its usual data-change notification.
	 */
	final List<String> paths = new ArrayList<String>();

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		ImageLoaderHolder.getImageLoader().display(new ImageRequest(paths.get(position)), image);
		// The two -1 values are MATCH_PARENT for width and height, so the image fills the page.
		container.addView(image, -1, -1);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on each data change, so a
		// replaced paths list never leaves an old image shown.
		return POSITION_NONE;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
