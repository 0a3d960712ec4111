/*
 * Text input bar with a send button, inflated from bar_input_layout. After inflation the bar
 * registers itself as the send button's click listener. A click checks the text and then the
 * network, showing a toast and stopping on failure, and otherwise passes the text to the listener
 * set by the caller.
 */
package me.ixvelin.android.IxvelinMe.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.NetworkUtil;
import me.ixvelin.framework.util.StringUtil;

public class InputBar extends BaseBar implements View.OnClickListener {
	private EditText inputField;
	private Button sendButton;
	private InputBarListener listener;

	public InputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the attribute constructor exists, so the bar is meant to be built from the layout.
	 */
	public static InputBar create(Context context) {
		return (InputBar) View.inflate(context, R.layout.bar_input_layout, null);
	}

	public final void setListener(InputBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Depends on onFinishInflate having set inputField.
	 */
	public final void clearInput() {
		inputField.requestFocus();
		inputField.setText("");
	}

	public final Button getSendButton() {
		return sendButton;
	}

	public final EditText getInputField() {
		return inputField;
	}

	@Override
	public void onClick(View v) {
		String message = inputField.getText().toString();
		if (StringUtil.isEmpty(message)) {
			ToastUtil.showEmptyContent();
			return;
		}
		// Checked after emptiness, so empty text shows the empty-content toast even when offline.
		if (!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())) {
			ToastUtil.showNoNetwork();
			return;
		}
		// With no listener set, valid text is dropped and the field is left as it is.
		if (listener != null) {
			listener.onSend(message);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inputField = (EditText) findViewById(R.id.edit);
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
	}
}
