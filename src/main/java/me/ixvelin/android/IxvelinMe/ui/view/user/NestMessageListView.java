/*
 * Message board page for a user. A send cell is added as a list header, and tapping a message
 * makes the next send a reply to its author. onSend passes the text, together with the user id and
 * URL, to CommentManager. The event-bus listener registered in initView is removed in saveState. A
 * back press first cancels a pending reply before falling back to the base handling.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.comment.CommentManager;
import me.ixvelin.android.IxvelinMe.ui.cell.user.MessageInfoCell;
import me.ixvelin.android.IxvelinMe.ui.cell.user.MessageSendCell;
import me.ixvelin.android.IxvelinMe.ui.cell.user.MessageSendListener;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.util.KeyboardUtils;

import org.json.JSONObject;

public class NestMessageListView extends BlankListView implements
        AdapterView.OnItemClickListener, MessageSendListener {

    private JSONObject replyTo;
    MessageSendCell sendCell;

    private MessageListener messageListener = new MessageEventListener(this);

    public NestMessageListView(Context context) {
        super(context);
        this.listType = 1;
    }

    @Override
    public final void initView() {
        super.initView();

        sendCell = (MessageSendCell) View.inflate(this.getContext(),
                R.layout.message_send_cell, null);
        sendCell.setListener(this);
        // This header is added after BlankListView's spacer header, so the send cell sits just
        // below it.
        this.listView.addHeaderView(sendCell);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);

        EventBus.getInstance().register(5, messageListener);
    }

    @Override
    public final void onSend(String content) {
        StringBuilder sb = new StringBuilder();
        if (this.replyTo != null) {
            // With a reply target, the content is prefixed with an at tag holding the target's id
            // and name. For example, id 7 and name abc give [at:7]@abc:[/at] followed by the
            // content.
            sb.append("[at:" + replyTo.optString("id") + "]@"
                    + this.replyTo.optString("name") + ":[/at]");
        }
        sb.append(content);
        // request server
        CommentManager.getInstance().sendMessage(this.userId, sb.toString(), this.url);

    }

    @Override
    public final void setUrl(final String url) {
        super.setUrl(url);
        // setUrl must run after initView, since it uses the send cell. The parent view must be a
        // UserView whose request params carry the display name.
        this.sendCell.setUserId(this.userId);
        this.sendCell.setRemark(url);
        // set targetName
        UserView av = (UserView) this.parentView;
        String targetName = (String) av.getRequest().getParams().get("Display_title_name");
        this.sendCell.setTargetName(targetName);
    }

    @Override
    public final boolean onBackPressed() {
        boolean handled = false;
        // Cancelling a pending reply restores the default hint and returns false without calling
        // the base handler.
        if (this.replyTo != null) {
            this.replyTo = null;
            this.sendCell.getEditText().setHint(R.string.input_hint);
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public final void saveState() {
        super.saveState();
        EventBus.getInstance().unregister(this.messageListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the send cell hides the keyboard before normal dispatch continues.
        if (!KeyboardUtils.isTouchInside(ev, this.sendCell)) {
            KeyboardUtils.hideKeyboard(MainActivity
                    .getInstance(), this.sendCell.getEditText());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final String getEmptyTitle() {
        return this.context.getString(R.string.other_no_message_title);
    }

    @Override
    protected final String getEmptySubtitle() {
        return this.context.getString(R.string.other_no_message_subtitle);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        if (view instanceof MessageInfoCell) {
            JSONObject js = ((MessageInfoCell) view).getUser();
            String name = js.optString("name");
            // Rows other than message cells are ignored. For a message, the input is cleared, its
            // hint shows the reply prefix and the author's name, and that user becomes the reply
            // target.
            this.sendCell.getEditText().setText("");
            this.sendCell.getEditText().setHint("回复:" + name);
            this.replyTo = js;
            this.sendCell.getEditText().requestFocus();
            KeyboardUtils.showKeyboard(MainActivity
                    .getInstance(), this.sendCell.getEditText());
            try {
                UserView av = (UserView) this.parentView;
                int offset = av.getInfoView().getTopOffset();
                // The list returns to its first row, shifted up by the info view's top offset. Any
                // exception from this step is printed and ignored.
                pullLayout.setSelectionFromTop(0, 0 - offset);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
