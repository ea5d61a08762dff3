/*
 * Clears the approval group search field when a touch lands on the remove icon at its right edge,
 * then re-runs the foundation filter so the list matches the empty query.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zaldetra.myitsm.fragments.AddApprovalGroupFragment;

public class ClearTextTouchListener implements View.OnTouchListener {

	public final AddApprovalGroupFragment fragment;

	public ClearTextTouchListener(AddApprovalGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the icon at the right edge clears the search text
		if (event.getX() > (AddApprovalGroupFragment.getSearchEditText(fragment).getWidth() - AddApprovalGroupFragment.getSearchEditText(fragment).getPaddingRight() -
				AddApprovalGroupFragment.getRemoveIcon(fragment).getIntrinsicWidth())) {
			// For a 600 px field with 16 px right padding and a 48 px icon, only touches with x
			// above 536 reach this branch.
			AddApprovalGroupFragment.getSearchEditText(fragment).setText("");
			AddApprovalGroupFragment.filterFoundations(fragment);
		}
		// Returning false leaves the touch unconsumed, so the field still handles it as usual.
		return false;
	}

}
