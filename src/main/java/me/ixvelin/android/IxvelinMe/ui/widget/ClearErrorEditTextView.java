/*
 * An EditText that shows a delete icon at its right edge while it holds text, and empties the
 * field when that icon is tapped. It reports errors as toasts rather than through the base error
 * popup. A private TextWatcher calls updateClearIcon after every edit and clears any current
 * error. onTouchEvent treats a tap as a clear request only while the right compound drawable is
 * set, so whether the icon is showing also decides whether tapping can clear. onFocusChanged
 * removes the icon when focus leaves.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;

public class ClearErrorEditTextView extends EditText {

    private Drawable clearIcon;

    /**
     * When false, the icon is not removed on focus loss and taps on the right edge never clear the
     * text.
     */
    boolean clearEnabled =true;


    private ClearErrorTextWatcher textWatcher;
    public ClearErrorEditTextView(Context context, AttributeSet attrs ) {
        super(context, attrs);
        clearIcon = context.getResources().getDrawable(R.drawable.edit_del);
        textWatcher = new ClearErrorTextWatcher();
        addTextChangedListener(textWatcher);
        setCursorVisible(true);
    }

    /**
     * Empty text removes all compound drawables, not only the right one, so any left, top or
     * bottom drawable set elsewhere is dropped too.
     */
    protected final void updateClearIcon(){
        if(getText().toString().length()>0) {
            setCompoundDrawablesWithIntrinsicBounds(null,null,clearIcon,null);
        }else{
            setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }
    }

    private boolean pendingClear;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(pendingClear){
            pendingClear =false;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(lastError!=null){
            lastError=null;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(focused){
            setCursorVisible(true);
        }else{
            // The icon comes back only after the next edit, because focus gain does not call
            // updateClearIcon.
            if(clearEnabled){
                setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable, so taps do nothing while the icon
        // is hidden.
        if(clearEnabled && event.getAction()==MotionEvent.ACTION_UP && getCompoundDrawables()[2]!=null){
            // The hit area starts one icon width inside the right padding. With a width of 300,
            // right padding 10 and a 40 px icon, any release at x >= 250 clears the text.
            if ( ((int)event.getX()) >= getWidth()-getPaddingRight()- clearIcon.getIntrinsicWidth() ) {
                // setText fires the watcher, which then hides the icon because the text is now
                // empty.
                setText("");
            }
        }
        setCursorVisible(true);

        return super.onTouchEvent(event);
    }

    private class ClearErrorTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(clearIcon!=null)
                updateClearIcon();
            // setError(null) runs the override below, so a null error shows no toast but still
            // asks KeyboardUtils to hide the keyboard.
            lastError = getError();
            if(lastError!=null){
                setError(null);
            }
        }
    }

    private CharSequence lastError;

    @Override
    public void setError(CharSequence error) {
        // A null error stays null, so only non-empty text reaches ToastUtil.
        CharSequence err = TextUtils.stringOrSpannedString(error);
        if(err!=null && !StringUtil.isEmpty(err.toString()))
            ToastUtil.show( err.toString());

        // The keyboard is hidden on every call, whether or not a toast was shown.
        KeyboardUtils.hideKeyboard(MainActivity.getInstance(), this);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }
}
