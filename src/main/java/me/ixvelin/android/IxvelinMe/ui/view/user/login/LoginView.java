/*
 * Builds the form from the login layout, checks that a name and password were typed, hides the
 * keyboard and hands both to SignIn with this view as the callback. The button stays disabled
 * while the sign-in runs. On success the account manager stores the uid and token. On failure the
 * button is enabled again and a toast shows the given message or a default one.
 */
package me.ixvelin.android.IxvelinMe.ui.view.user.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;
import me.ixvelin.signin.SignIn;

/** The login page: the "me" tab's page while nobody is logged in, and the page an action that needs a login opens. */
public class LoginView extends BaseContentView implements View.OnClickListener, SignIn.Listener {
	private EditText nameView;
	private EditText passwordView;
	private Button loginButton;

	public LoginView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createContentView() {
		ViewGroup content = (ViewGroup) View.inflate(getContext(), R.layout.login_layout, null);
		nameView = (EditText) content.findViewById(R.id.name);
		passwordView = (EditText) content.findViewById(R.id.password);
		loginButton = (Button) content.findViewById(R.id.button);
		loginButton.setOnClickListener(this);
		return content;
	}

	@Override
	public String getTitle() {
		return "登录";
	}

	@Override
	public void onClick(View v) {
		// Only the name is trimmed; the password is sent as typed, so spaces in it count.
		String name = nameView.getText().toString().trim();
		String password = passwordView.getText().toString();
		if (StringUtil.isEmpty(name) || StringUtil.isEmpty(password)) {
			ToastUtil.show("请输入用户名和密码");
			return;
		}
		KeyboardUtils.hideKeyboard(MainActivity.getInstance(), passwordView);
		// Blocks a second sign-in while one is pending; only onFailed enables the button again.
		loginButton.setEnabled(false);
		SignIn.signIn(name, password, this);
	}

	@Override
	public void onSignedIn(String uid, String token) {
		// Read before login() so the check sees the page as it was when the answer came; goBack
		// runs only when this view was opened over another page and is still active.
		boolean opened = depth > 0 && isActive();
		LoginManager.getInstance().login(uid, token);
		ToastUtil.show("登录成功");
		if (opened) {
			goBack();
		}
	}

	@Override
	public void onFailed(String message) {
		loginButton.setEnabled(true);
		ToastUtil.show(StringUtil.isEmpty(message) ? "登录失败" : message);
	}
}
