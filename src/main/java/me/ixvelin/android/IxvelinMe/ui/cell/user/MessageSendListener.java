package me.ixvelin.android.IxvelinMe.ui.cell.user;

/** Hears the message cell send. */
public interface MessageSendListener {

	void onSend(String text);
}
