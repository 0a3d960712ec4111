/*
 * Opens a new MainView page whose only child is MemberView, then tells the page that is current
 * after opening that its position 0 was selected.
 */
package me.ixvelin.android.IxvelinMe.ui.view.main;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.ixvelin.framework.ui.view.PageNavigator;
import me.ixvelin.framework.ui.view.page.PageRequest;

/** "More rankings": opens the member groups, a home page of their own. */
final class RankMoreClickListener implements View.OnClickListener {

	RankMoreClickListener(RankView view) {
	}

	@Override
	public void onClick(View v) {
		PageRequest request = new PageRequest(MainView.class.getName());
		List children = new ArrayList(1);
		children.add(new PageRequest(MemberView.class.getName()));
		// The child request list goes in the page params under this key.
		request.getParams().put("Child_view_param", children);
		PageNavigator navigator = PageNavigator.getInstance();
		navigator.open(request);
		// Read right after open, so selection goes to whatever page the navigator holds as current
		// at that moment.
		navigator.getCurrent().onPageSelected(0);
	}
}
