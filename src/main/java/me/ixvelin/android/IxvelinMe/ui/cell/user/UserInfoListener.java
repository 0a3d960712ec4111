package me.ixvelin.android.IxvelinMe.ui.cell.user;

/** Hears the user header: a tab picked, or back to the main page. */
public interface UserInfoListener {

	void selectTab(int index);

	void openMainPage();
}
