/*
 * Shows an album's comment list and turns it into a reply composer. Tapping a MessageInfoCell
 * stores that user as replyTarget, puts a reply hint on the pager's InputBar and opens the
 * keyboard. sendComment then prefixes the text with an at-tag for that user and passes it to
 * CommentManager with albumId and requestUrl. Back cancels a pending reply before it falls through
 * to the base view. The reply listener is registered for event 5 in initView and unregistered in
 * onPause.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.comment.CommentManager;
import me.ixvelin.android.IxvelinMe.ui.cell.user.MessageInfoCell;
import me.ixvelin.android.IxvelinMe.ui.view.tab.InputBar;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

public class AlbumCommentView extends BaseAlbumContentView implements AdapterView.OnItemClickListener {
    /**
     * Bound to this view; registered on event id 5 in initView and removed in onPause.
     */
    private MessageListener replyListener = new ReplyEventListener(this);
    /**
     * User JSON of the comment being answered, or null for a plain comment; its id and name fields
     * build the at-tag in sendComment, and onBackPressed resets it.
     */
    public JSONObject replyTarget;

    public AlbumCommentView(Context context) {
        super(context);
        // Marks this page as the comment list (type 1); the image page uses 3.
        listType = 1;
    }

    @Override
    public final void initView() {
        super.initView();
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        EventBus.getInstance();
        EventBus.register(5, replyListener);
    }

    public final void sendComment(String text) {
        if (!StringUtil.isEmpty(text)) {
            KeyboardUtils.hideKeyboard(MainActivity.getInstance());
            StringBuilder s = new StringBuilder();
            if (replyTarget != null) {
                s.append("[at:" + replyTarget.optString("id") + "]@" + replyTarget.optString("name") + ":[/at]");
            }
            s.append(text);
            CommentManager.getInstance().sendComment(albumId, s.toString(), requestUrl);
        }
    }

    @Override
    public final boolean onBackPressed() {
        boolean handle;
        // A pending reply is cancelled first. If the input bar and list both exist, the field is
        // emptied, the default hint restored and false returned without delegating. If either is
        // missing, the base handling runs with replyTarget already null.
        if (replyTarget != null) {
            replyTarget = null;
            InputBar v = pagerView.getInputBar();
            if (v == null || listView == null) {
                handle = super.onBackPressed();
            } else {
                handle = false;
                v.getInputField().setText("");
                v.getInputField().setHint("快点来评论下吧");
            }
        } else {
            handle = super.onBackPressed();
        }
        return handle;
    }

    @Override
    protected final String getEmptyMessage() {
        return super.getEmptyMessage();
    }

    @Override
    public final void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(replyListener);
    }

    @Override
    protected final String getEmptyTitle() {
        return "还没有人评论过，快来评论吧";
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        pendingScroll = false;
        // Taps on rows that are not comment cells are ignored.
        if (view instanceof MessageInfoCell) {
            JSONObject user = ((MessageInfoCell) view).getUser();
            String name = user.optString("name");
            InputBar inputBar = pagerView.getInputBar();
            // Any draft is cleared and the hint shows "回复:" plus the name. Focus is requested
            // before showKeyboard so the keyboard has a focused field to attach to.
            inputBar.getInputField().setText("");
            inputBar.getInputField().setHint("回复:" + name);
            replyTarget = user;
            inputBar.getInputField().requestFocus();
            KeyboardUtils.showKeyboard(MainActivity.getInstance(), inputBar.getInputField());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
