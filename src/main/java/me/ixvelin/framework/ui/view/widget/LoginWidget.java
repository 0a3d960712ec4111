package me.ixvelin.framework.ui.view.widget;

/** A widget that shows who is logged in: it hears the login change. */
public interface LoginWidget {

	void onLoginChanged(boolean loggedIn);
}
