/*
 * Toggles the outage's relation on click. With a relation present, it removes the relation when
 * already related and adds it otherwise. Without a relation the click does nothing.
 */
package app.details;

import android.view.View;

import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

public class OutageToggleClickListener implements View.OnClickListener {
		public final OutageProfileFragment fragment;

		public OutageToggleClickListener(OutageProfileFragment outageProfileFragment) {
			this.fragment = outageProfileFragment;
		}

		@Override
		public void onClick(View v) {
			if(OutageProfileFragment.getRelation(fragment) != null) {
				if (OutageProfileFragment.isRelated(fragment)) {
					fragment.removeRelation();
				} else {
					fragment.addRelation();
				}
			}
		}
	}
