/*
 * A FrameLayout subclass with only the XML inflation constructor and no behavior of its own.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FollowButton extends FrameLayout {

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
