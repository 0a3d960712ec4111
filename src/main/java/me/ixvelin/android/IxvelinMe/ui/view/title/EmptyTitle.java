/*
 * Title view with no behaviour beyond what BaseTitle builds.
 */
package me.ixvelin.android.IxvelinMe.ui.view.title;

import android.content.Context;

public class EmptyTitle extends BaseTitle {

    public EmptyTitle(Context context) {
        super(context);
    }

}
