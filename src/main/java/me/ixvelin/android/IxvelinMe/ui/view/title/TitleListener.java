package me.ixvelin.android.IxvelinMe.ui.view.title;

import android.view.View;

/** Hears the title's button. */
public interface TitleListener {

	void onTitleClick(View v);
}
