package me.ixvelin.android.IxvelinMe.ui.view.tab;

/** Hears the input bar send. */
public interface InputBarListener {

	void onSend(String text);
}
