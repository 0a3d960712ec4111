/*
 * Search box with a button. Each text change is reported to the listener as a tip request, and a
 * click sends the trimmed text as a search after empty-input and network checks. A one-shot flag
 * lets setText change the text programmatically without a tip request.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;

public class SearchInputCell extends FrameLayout implements TextWatcher, View.OnClickListener {

	private EditText editText;
	private Button button;

	private SearchInputListener listener;

	// when false, the next text change is not reported to the listener
	private boolean reportTextChange = true;

	public SearchInputCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final EditText getEditText() {
		return editText;
	}

	public final void setText(String text) {
		// Cleared before setText because the EditText calls onTextChanged synchronously during
		// setText, and that callback sets the flag back to true.
		reportTextChange = false;
		editText.setText(text);
	}

	public final void setListener(SearchInputListener listener) {
		this.listener = listener;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		// Without a listener a click does nothing, not even the checks below.
		if (listener != null) {
			String content = editText.getText().toString().trim();
			// Whitespace-only input counts as empty after the trim.
			if (StringUtil.isEmpty(content)) {
				ToastUtil.showEmptyContent();
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
				// Hides the keyboard through the main activity instance before showing the
				// no-network toast.
				KeyboardUtils.hideKeyboard(MainActivity.getInstance(), editText);
				ToastUtil.showNoNetwork();
				return;
			}
			listener.search(content);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		editText = (EditText) findViewById(R.id.edit);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		editText.addTextChangedListener(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (listener != null && reportTextChange) {
			listener.fetchTips(s.toString());
		}

		// Reset on every change, so the suppression from setText covers exactly one callback.
		reportTextChange = true;
	}

}
