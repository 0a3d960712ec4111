/*
 * Shows a list of local images with an edit mode for selecting and deleting them. The title button
 * shows or hides the edit bar, and either way it clears the selection. Taps on image cells add or
 * remove a cell's path in selectedImages. The bar's select-all button fills or empties that list,
 * and its delete button asks for confirmation through a TipDialog. The adapter, the load task and
 * the delete listener are each handed this view, and every change to the selection ends with
 * adapter.notifyDataSetChanged() so the cells redraw.
 */
package me.ixvelin.android.IxvelinMe.ui.view.local;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.TopAndroid2.R;
import me.ixvelin.android.IxvelinMe.app.IxvelinApplication;
import me.ixvelin.android.IxvelinMe.ui.cell.image.ImageSelectListener;
import me.ixvelin.android.IxvelinMe.ui.cell.local.LocalSingleImageCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.LoadMoreCell;
import me.ixvelin.android.IxvelinMe.ui.cell.refresh.RefreshCell;
import me.ixvelin.android.IxvelinMe.ui.dialog.TipDialog;
import me.ixvelin.android.IxvelinMe.ui.view.base.BaseListView;
import me.ixvelin.android.IxvelinMe.ui.view.tab.BaseBar;
import me.ixvelin.android.IxvelinMe.ui.view.tab.EditBar;
import me.ixvelin.android.IxvelinMe.ui.view.title.CommonTitle;
import me.ixvelin.framework.widget.ChildViewListener;

public class LocalImageListView extends BaseListView implements View.OnClickListener, ImageSelectListener, ChildViewListener {

	private Button deleteButton;
	private Button selectAllButton;
	ViewGroup footerView;
	/**
	 * Select-all copies this list into selectedImages, and a single tap stores cell.getPath()
	 * there, so the size checks below compare the two only as counts.
	 */
	List images = new ArrayList();
	/**
	 * Flipped only by onTitleButtonClick, and only while IxvelinApplication.localEditEnabled is
	 * set.
	 */
	boolean editMode;
	List selectedImages = new ArrayList();
	EditBar editBar;
	String requestUrl;

	public LocalImageListView(Context context) {
		super(context);
	}


	/**
	 * Any exception is printed and the rest of the setup is skipped, so a failure part-way can
	 * leave the list with no adapter.
	 */
	@Override
	public final void initView() {
		super.initView();

		try {

			// Starts each initialisation with no selection left from a previous use of this view.
			selectedImages.clear();

			requestUrl = (String) params.get("Request_url");

			RefreshCell refreshCell = RefreshCell.createTitled(getContext());
			// The refresh cell goes into the list as a header and is also registered with
			// pullListLayout below, so pull gestures drive its display.
			listView.addHeaderView(refreshCell);

            // divider view
            View footerDivider = new View(getContext());
            footerDivider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.image_half_margin)));
            listView.addHeaderView(footerDivider);

			pullListLayout.setHeader(refreshCell);

			LoadMoreCell loadMoreCell = (LoadMoreCell)View.inflate(getContext(), R.layout.loadmore_cell, null);
			// Disabled because onLoadMore does nothing on this page.
			loadMoreCell.setEnabled(false);
			listView.addFooterView(loadMoreCell);
			pullListLayout.setFooter(loadMoreCell);
			footerView = loadMoreCell;

			pullListLayout.setListener(this);

			adapter = new LocalImageAdapter(this);
			listView.setAdapter(adapter);

			// Relies on createBottomBar having already assigned editBar; otherwise this throws and
			// the catch above hides it.
			editBar.setVisibility(INVISIBLE);

            if(IxvelinApplication.localEditEnabled){
                ((CommonTitle)titleBar).setButtonImage(R.drawable.icn_edit);
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the label by count only; with nothing loaded and nothing selected, 0 == 0, so the
	 * button shows its deselect-all text.
	 */
	final void refreshSelectAllText() {
		if (selectedImages.size() == images.size()) {
			selectAllButton.setText("全不选");
		} else {
			selectAllButton.setText("全选");
		}
	}

	@Override
	public final void onRefresh() {
		// Nothing is reloaded here; the pull-to-refresh simply ends at once.
		pullListLayout.finishRefresh();
	}


	@Override
	public final void onImageSelected(View v) {
		try {
			if (v instanceof LocalSingleImageCell) {
				final LocalSingleImageCell cell = (LocalSingleImageCell) v;
				final String path = cell.getPath();
				if (selectedImages.contains(path)) {
					selectedImages.remove(path);
				} else {
					selectedImages.add(path);
				}
				// For example, with 3 images, selecting the third path makes the sizes 3 == 3 and
				// marks select-all as selected.
				selectAllButton.setSelected(selectedImages.size() == images.size());
				refreshSelectAllText();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.select:
				// The button's own selected state is the toggle: a selected button clears
				// everything, and an unselected one selects all images.
				final boolean selected = view.isSelected();
				if (selected) {
					view.setSelected(false);
					selectedImages.clear();
				} else {
					view.setSelected(true);
					// Cleared before addAll so that earlier selections are not added a second
					// time.
					selectedImages.clear();
					selectedImages.addAll(images);
				}
				refreshSelectAllText();
				adapter.notifyDataSetChanged();
				break;
			case R.id.delete:
				// With an empty selection the delete button does nothing.
				if(selectedImages.size()>0) {
					final TipDialog dlg = new TipDialog(getContext());
					dlg.setMessage("是否删除这些图片?");
					dlg.setNegativeText("取消");
					dlg.setPositiveText("确定");
					dlg.setListener(new DeleteConfirmListener(this));
					dlg.show();
				}
				break;

			default:break;
		}
	}


	@Override
	public final void onTitleButtonClick(View v) {

        // Edit mode changes only when the application flag allows local editing; the super call
        // runs in all cases.
        super.onTitleButtonClick(v);

        if(IxvelinApplication.localEditEnabled){
            if (editMode) {
                editMode = false;
                editBar.setVisibility(INVISIBLE);
            } else {
                editMode = true;
                editBar.setVisibility(VISIBLE);
            }

            // Entering or leaving edit mode both drop the selection and reset the select-all
            // button and its text.
            selectedImages.clear();
            selectAllButton.setSelected(false);
            refreshSelectAllText();
            adapter.notifyDataSetChanged();
        }
	}

	@Override
	public final void onStartLoad() {
        super.onStartLoad();
		new LocalImageLoadTask(this).start();
	}

	@Override
	public final void onLoadMore() {

	}

	@Override
	public final BaseBar createBottomBar() {
		editBar = EditBar.create(getContext());
		deleteButton = editBar.getDeleteButton();
		selectAllButton = editBar.getSelectButton();
		deleteButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		return editBar;
	}
}
