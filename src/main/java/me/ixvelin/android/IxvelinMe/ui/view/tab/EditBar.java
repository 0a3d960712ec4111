/*
 * Bar holding delete and select buttons, built by inflating edit_bar_layout; the buttons are
 * looked up once inflation finishes and returned to callers, who attach their own behaviour.
 */
package me.ixvelin.android.IxvelinMe.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import me.ixvelin.TopAndroid2.R;

public class EditBar extends BaseBar {
	private Button deleteButton,selectButton;

	public EditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditBar(Context context) {
		super(context);
	}

	public static EditBar create(Context context) {
		// The cast requires the layout's root element to be an EditBar; passing no parent leaves
		// layout params unset until it is added to a container.
		return (EditBar) View.inflate(context, R.layout.edit_bar_layout, null);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Until this runs, both getters return null.
		deleteButton = (Button) findViewById(R.id.delete);
		selectButton = (Button) findViewById(R.id.select);
	}
	public final Button getSelectButton(){
		return selectButton;
	}
	public final Button getDeleteButton(){
		return deleteButton;
	}
}
