/*
 * An ImageButton subclass with only the XML inflation constructor and no behavior of its own.
 */
package me.ixvelin.android.IxvelinMe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FavImageButton extends ImageButton {
    public FavImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
