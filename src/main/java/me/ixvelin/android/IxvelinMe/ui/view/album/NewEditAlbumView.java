/*
 * A form for creating a new album, or for editing the album passed in params under
 * "Request_extend_obj", with name and description fields. initView fills the fields and the title
 * from that album, and onTitleButtonClick checks both fields before calling createAlbum or
 * updateAlbum. The listener registered for event 14 in initView is unregistered in onDestroy.
 * initView calls setTitle on titleBar, so createTitle must already have run.
 */
package me.ixvelin.android.IxvelinMe.ui.view.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.MainActivity;
import me.ixvelin.android.IxvelinMe.data.api.AlbumApi;
import me.ixvelin.android.IxvelinMe.ui.toast.ToastUtil;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseContentView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EmptyBar;
import me.ixvelin.android.IxvelinMe.ui.view.title.BaseTitle;
import me.ixvelin.android.IxvelinMe.ui.view.title.UploadTitle;
import me.ixvelin.framework.event.EventBus;
import me.ixvelin.framework.event.MessageListener;
import me.ixvelin.framework.util.KeyboardUtils;
import me.ixvelin.framework.util.StringUtil;

import org.json.JSONObject;

public class NewEditAlbumView extends BaseContentView {

	private EditText titleEdit;

	private EditText contentEdit;

	private UploadTitle titleBar;

	public NewEditAlbumView(Context context) {
		super(context);
	}

	@Override
	public final void initView() {
		super.initView();

		titleEdit = (EditText) findViewById(R.id.title);
		contentEdit = (EditText) findViewById(R.id.content);
		// A null value puts the form in create mode; anything else is treated as the album being
		// edited.
		originalAlbum = (JSONObject) params.get("Request_extend_obj");
		if (originalAlbum == null) {
			titleBar.setTitle("新建专辑");
		} else {
			titleBar.setTitle("修改专辑");
			titleEdit.setText(originalAlbum.optString("name"));
			// An album without a bio object gets an empty description.
			JSONObject bio = originalAlbum.optJSONObject("bio");
			String txt = "";
			if(bio != null) txt = bio.optString("txt");
			contentEdit.setText(txt);
		}
		EventBus.getInstance().register(14, listener);
	}

	private MessageListener listener = new EditAlbumEventListener(this);

	JSONObject originalAlbum;

	@Override
	public final void onTitleButtonClick(View v) {
		super.onTitleButtonClick(v);
		String name = titleEdit.getText().toString();
		String bio = contentEdit.getText().toString();
		// The name is checked first, so only one prompt shows at a time, and both fields are
		// required.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show("请输入专辑名称");
		} else if (StringUtil.isEmpty(bio)) {
			ToastUtil.show("请输入专辑描述");
		} else {
			if (originalAlbum == null) {
				AlbumApi.getInstance().createAlbum(name, bio);
			} else {
				String id = originalAlbum.optString("id");
				// In edit mode, an album with an empty id sends no request and shows no prompt.
				if (!StringUtil.isEmpty(id)) AlbumApi.getInstance().updateAlbum(id, name, bio, "");
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Closes any keyboard left open by the text fields.
		KeyboardUtils.hideKeyboard(MainActivity.getInstance());
		EventBus.getInstance().unregister(listener);
	}

	@Override
	public final BaseTitle createTitle() {
		titleBar = UploadTitle.newInstance(getContext());
		titleBar.setBackText(getResources().getString(R.string.txt_pre));
		titleBar.setButtonText(getResources().getString(R.string.txt_save));
		return titleBar;
	}

	@Override
	public final ViewGroup createContentView() {
		return (ViewGroup) View.inflate(getContext(), R.layout.new_edit_album_layout, null);
	}

	@Override
	public final BaseBar createBottomBar() {
		return EmptyBar.create(getContext());
	}

	@Override
	public final void onShow() {
		super.onShow();
		// Only in edit mode does the name field take focus when the view appears.
		if (originalAlbum != null) {
			titleEdit.requestFocus();
		}
	}

}
