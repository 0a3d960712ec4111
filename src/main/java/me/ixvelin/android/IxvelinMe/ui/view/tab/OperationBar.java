/*
 * A bottom bar with two panels inside slidingLayout: operationView, with the share, download and
 * toggle buttons, and inputView, with the text field and the back and send buttons, which onLayout
 * places one bar-width to the right. expand scrolls slidingLayout right by its width over 500 ms
 * to reveal the input panel and restores the saved draft. collapse scrolls it back to 0, saves the
 * text into savedText and clears the field. The Scroller animation advances in computeScroll on
 * each redraw. Clicks are forwarded to the OperationListener, and download and opening the input
 * both require login.
 */
package me.ixvelin.android.IxvelinMe.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Scroller;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.config.AppConfig;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;

public class OperationBar extends BaseBar implements View.OnClickListener {
	private View operationView, inputView, slidingLayout;
	private Button sendButton;
	private ImageButton toggleButton, backButton, downloadButton, shareButton;
	private EditText editText;
	/**
	 * Holds the draft text between collapse and the next expand.
	 */
	String savedText = "";
	/**
	 * Drives the horizontal scroll of slidingLayout; it only computes positions, and computeScroll
	 * applies them.
	 */
	private Scroller scroller = new Scroller(getContext());
	private OperationListener listener;

	public OperationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * If inflation throws an Error, the config cache is cleared and null is returned, so callers
	 * must handle null.
	 */
	public static OperationBar create(Context context) {
		OperationBar operationBar = null;
		try {
			operationBar = (OperationBar) View.inflate(context,
					R.layout.bar_operation_layout, null);
		} catch (Error e) {
			e.printStackTrace();
			AppConfig.getInstance().getCache().clear();
		}
		return operationBar;
	}

	public final void setListener(OperationListener listener) {
		this.listener = listener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// computeScrollOffset advances the animation, and the invalidate calls request another
		// frame so computeScroll keeps running until the scroller finishes.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int sx = slidingLayout.getScrollX();
			int sy = slidingLayout.getScrollY();
			int cx = scroller.getCurrX();
			int cy = scroller.getCurrY();
			if (sx != cx || sy != cy) {
				slidingLayout.scrollTo(cx, cy);
			}
			slidingLayout.invalidate();
			invalidate();
		}
	}

	public final boolean isExpanded() {
		// Compares against this bar's width and is true only at that exact offset, so it returns
		// false while an animation is still running.
		return slidingLayout.getScrollX() == getWidth();
	}

	public final void expand() {
		int startX = slidingLayout.getScrollX();
		int startY = 0;
		// Example: width 720 and scrollX 0 give dx 720; if scrollX is already 300, dx is 420, so
		// the scroll still ends at 720.
		int dx = slidingLayout.getWidth() - slidingLayout.getScrollX();
		int dy = 0;
		scroller.startScroll(startX, startY, dx, dy, 500);
		postInvalidate();
		slidingLayout.invalidate();
		editText.setText(savedText);
		editText.requestFocus();
	}

	public final void collapse() {
		// Stops any running expand so the new scroll starts from the layout's actual current
		// offset.
		scroller.abortAnimation();
		int startX = slidingLayout.getScrollX();
		int startY = 0;
		// Example: scrollX 720 gives dx -720, which returns the layout to 0.
		int dx = 0 - slidingLayout.getScrollX();
		int dy = 0;
		scroller.startScroll(startX, startY, dx, dy, 500);
		postInvalidate();
		slidingLayout.invalidate();
		// Saved before clearing so the next expand can restore the draft.
		savedText = editText.getText().toString();
		editText.setText("");
	}

	public final EditText getEditText() {
		return editText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			if (listener != null) {
				listener.onShare();
			}
			break;
		case R.id.button:
			if (LoginManager.getInstance().isLoggedIn()) {
				expand();
			} else {
				LoginManager.getInstance().showLogin();
			}
			break;
		case R.id.download:
			if (!LoginManager.getInstance().isLoggedIn()) {
				LoginManager.getInstance().showLogin();
				return;
			}
			if (listener != null) {
				listener.onDownload();
			}
			break;
		case R.id.back:
			collapse();
			KeyboardUtils.hideKeyboard(MainActivity.getInstance(), editText);
			break;
		case R.id.send:
			if (listener != null) {
				String message = editText.getText().toString();
				// Blank input shows a toast and is not sent; when no listener is set, the text is
				// not checked at all.
				if (StringUtil.isEmpty(message)) {
					ToastUtil.showEmptyContent();
					return;
				}
				listener.onSend(message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		slidingLayout = findViewById(R.id.layout);
		operationView = findViewById(R.id.operation);
		inputView = findViewById(R.id.input);
		toggleButton = (ImageButton) findViewById(R.id.button);
		backButton = (ImageButton) findViewById(R.id.back);
		sendButton = (Button) findViewById(R.id.send);
		shareButton = (ImageButton) findViewById(R.id.share);
		editText = (EditText) findViewById(R.id.edit);
		downloadButton = (ImageButton) findViewById(R.id.download);
		// A failure while wiring the listeners is only printed, which would leave any buttons
		// after the failing one without clicks.
		try {
			shareButton.setOnClickListener(this);
			toggleButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			downloadButton.setOnClickListener(this);
			sendButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// operationView fills the bar, and inputView sits immediately to its right; with l=0 and
		// r=720, it spans x 720 to 1440, which expand's scroll brings into view.
		operationView.layout(0, 0, r - l, b - t);
		inputView.layout(r, 0, r + r, b - t);
	}
}
