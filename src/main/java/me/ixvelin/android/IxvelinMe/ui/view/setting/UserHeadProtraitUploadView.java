/*
 * A content page for editing and uploading the user's avatar image. createContentView inflates a
 * layout and fills it with a BaseImageEffect, and createTitle supplies the title whose button
 * leads to onTitleButtonClick. That handler checks the network, replaces the LoadingDialog and
 * starts an UploadTask on the effect's current bitmap. imageEffect is created by
 * createContentView, and the click handler, onDestroy and getPageName dereference it, so those
 * must run after it. The static refreshUserInfo asks LoginManager to reload user info through a
 * UserInfoCallback bound to the given view.
 */
package me.ixvelin.android.IxvelinMe.ui.view.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.manager.account.LoginManager;
import me.ixvelin.android.IxvelinMe.ui.dialog.LoadingDialog;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.android.IxvelinMe.ui.view.edit.BaseImageEffect;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EmptyBar;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.UploadTitle;
import me.ixvelin.framework.log.Logger;
import me.ixvelin.framework.network.ResponseCallback;
import me.ixvelin.framework.system.BaseAndroidApplication;
import me.ixvelin.framework.util.NetworkUtil;

public class UserHeadProtraitUploadView extends BaseContentView {
	 BaseImageEffect imageEffect;
	private UploadTitle uploadTitle;
	LoadingDialog loadingDialog;
	ResponseCallback uploadCallback;
	public UserHeadProtraitUploadView(Context context) {
		super(context);
	}

	static void refreshUserInfo(UserHeadProtraitUploadView view) {
		LoginManager.getInstance().refreshUserInfo(new UserInfoCallback(view));
	}

	@Override
	public final void onStartLoad() {
		super.onStartLoad();
		// Further setup is deferred by 200 ms to a DelayedSetupRunnable that receives this view.
		postDelayed(new DelayedSetupRunnable(this),200L);
	}

	@Override
	public final void onTitleButtonClick(View view) {
		super.onTitleButtonClick(view);
		Logger.d("Upload", ">>>>>click");
		if(!NetworkUtil.isNetworkAvailable(BaseAndroidApplication.getInstance())){
			ToastUtil.showNoNetwork();
			return ;
		}
		// Any earlier dialog is dismissed and dropped first, so a second click does not leave the
		// previous dialog on screen with no reference to it.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		loadingDialog = new LoadingDialog(getContext());
		loadingDialog.setTitle(context.getString(R.string.loading_upload));
		
		// The single current bitmap is wrapped in an array because UploadTask.start takes a Bitmap
		// array.
		new UploadTask(this).start(new Bitmap[]{imageEffect.getCurrentBitmap()});
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Called unconditionally, so this relies on createContentView having already set
		// imageEffect.
		imageEffect.destroy();
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public final BaseTitle createTitle() {
		uploadTitle = UploadTitle.newInstance(getContext());
		uploadTitle.setBackText(getResources().getString(R.string.txt_pre));
		uploadTitle.setButtonText(getResources().getString(R.string.txt_save));
		return uploadTitle;
	}

	@Override
	public final ViewGroup createContentView() {
		imageEffect = new BaseImageEffect(getContext());
		ViewGroup contentView = (ViewGroup) View
				.inflate(getContext(), R.layout.edit_user_icon, null);
		// The -1 width and height are MATCH_PARENT, so the effect view fills the inflated layout.
		contentView.addView(imageEffect, -1, -1);
		return contentView;
	}

	@Override
	public final BaseBar createBottomBar() {
		return EmptyBar.create(getContext());
	}

	@Override
	public final String getPageName() {
		// As a side effect, the current filter name is stored in params under the key "使用滤镜"
		// before the page name "上传头像" is returned.
		params.put("使用滤镜", imageEffect.getEffectName());
		return "上传头像";

	}
}
