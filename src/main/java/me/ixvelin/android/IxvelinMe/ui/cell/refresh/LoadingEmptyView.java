/*
 * Switches a view among three mutually exclusive panels: loading, empty and network error. Each
 * method shows one panel and sets the other two to GONE. Only showLoading starts the spinner; the
 * other states and reset stop it. Panels are looked up once inflation finishes, after which
 * setupViews puts the view into the loading state.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.widget.LoadingView;
import me.ixvelin.framework.widget.cell.AbsLoadingEmtpyView;

public class LoadingEmptyView extends AbsLoadingEmtpyView {

	protected View loadingLayout;
	protected View emptyLayout;
	protected View noneNetworkLayout;

	private LoadingView loadingView;

	public LoadingEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static LoadingEmptyView createLoadingEmptyView(Context context) {
		return (LoadingEmptyView) View.inflate(context, R.layout.common_loading, null);
	}

	/**
	 * The cast only succeeds if that layout's root element is an ImageLoadingEmptyView.
	 */
	public static ImageLoadingEmptyView createImageLoadingEmptyView(Context context) {
		return (ImageLoadingEmptyView) View.inflate(context, R.layout.common_loading_with_image, null);
	}

	@Override
	public final void reset() {
		loadingView.hide();
	}

	@Override
	public void showEmpty(String... msg) {
		emptyLayout.setVisibility(VISIBLE);

		loadingView.hide();
		loadingLayout.setVisibility(GONE);
		noneNetworkLayout.setVisibility(GONE);

		// The text views are looked up on every call. With no arguments the previous texts stay,
		// one argument sets only the title, and arguments beyond two are ignored.
		TextView title = (TextView) findViewById(R.id.emptyTitle);
		TextView subTitle = (TextView) findViewById(R.id.emptySubTitle);
		if (msg.length > 0)
			title.setText(msg[0]);

		if (msg.length > 1)
			subTitle.setText(msg[1]);
	}

	@Override
	public void showError(String... msg) {
		noneNetworkLayout.setVisibility(VISIBLE);

		loadingView.hide();
		loadingLayout.setVisibility(GONE);
		emptyLayout.setVisibility(GONE);

	}

	@Override
	public void showLoading(String... msg) {
		loadingLayout.setVisibility(VISIBLE);

		emptyLayout.setVisibility(GONE);
		noneNetworkLayout.setVisibility(GONE);

		loadingView.show();
	}

	/**
	 * Runs at the end of onFinishInflate, so a subclass that overrides showLoading gets that call
	 * too and must have its own views assigned by then.
	 */
	protected void setupViews() {
		showLoading();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Any Throwable from hiding the spinner or from the superclass is printed and swallowed,
		// so detaching never propagates an error.
		try {
			loadingView.hide();
			super.onDetachedFromWindow();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		loadingLayout = findViewById(R.id.loadinglayout);
		emptyLayout = findViewById(R.id.empty);
		noneNetworkLayout = findViewById(R.id.noneNetwork);
		loadingView = (LoadingView) findViewById(R.id.loading);

		setupViews();

	}

}
