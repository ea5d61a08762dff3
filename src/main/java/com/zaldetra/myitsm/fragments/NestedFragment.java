/*
 * Keeps one child FragmentManager for this fragment across detach and attach. The first attach
 * stores the framework's manager, later attaches write it back into Fragment's private
 * mChildFragmentManager field by reflection, and getNestedManager returns it, fetching it lazily
 * if no attach has stored it yet.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import app.util.SmartItUtils;

import java.lang.reflect.Field;

public class NestedFragment extends AppBaseFragment {
	public FragmentManager childFragmentManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Reuse the previously obtained child FragmentManager when attached again
		if (childFragmentManager != null) {
			Field childFragmentManagerField = null;
			try {
				childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManagerField.setAccessible(true);
				childFragmentManagerField.set(this, childFragmentManager);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.error(" ", e);
				}
			}
		} else {
			childFragmentManager = getChildFragmentManager();
		}
	}

	public FragmentManager getNestedManager() {
		if (childFragmentManager == null) {
			childFragmentManager = getChildFragmentManager();
		}
		return childFragmentManager;
	}
}
