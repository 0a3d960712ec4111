/*
 * Holds a message-entry box with a send button and a title naming the recipient; a click hands the
 * typed text to the registered listener.
 */
package me.ixvelin.android.IxvelinMe.ui.cell.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.util.StringUtil;

public class MessageSendCell extends RelativeLayout implements View.OnClickListener{
	private Button sendButton;
	private EditText editText;
	private String userId;
	private String remark;
	private MessageSendListener listener;
	private TextView titleView;
	public MessageSendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		sendButton=(Button) findViewById(R.id.button);
		editText=(EditText) findViewById(R.id.edit);
		titleView = (TextView) findViewById(R.id.title);
		sendButton.setOnClickListener(this);
	
	}
	public final EditText getEditText() {
		return editText;
	}
	public final void setRemark(String remark) {
		this.remark = remark;
	}
	public final void setListener(MessageSendListener listener) {
		this.listener = listener;
	}
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Call only after inflation, since titleView is set in onFinishInflate and is null before
	 * that.
	 */
	public final void setTargetName(String name) {
		titleView.setText("留言给 "+name);
	}
	@Override
	public void onClick(View v) {
		// Nothing happens until setUserId gives a non-empty id; then empty text shows a toast, and
		// non-empty text goes to the listener unchanged, with the box left as it is.
		if(!StringUtil.isEmpty(userId)){
			String c =editText.getText().toString();
			if(StringUtil.isEmpty(c)){
				ToastUtil.showEmptyContent();
			}else{
				// Without a listener the text is silently dropped.
				if(listener!=null){
					listener.onSend(c);
				}
			}
		}
	}
}
