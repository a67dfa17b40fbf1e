/*
 * Answers back stack questions about a FragmentManager the caller passes in, and pops the back
 * stack of the support FragmentManager of the activity held in the ContextReference. Both pop
 * methods return without doing anything once the manager has saved its state, so a pop requested
 * after onSaveInstanceState is dropped instead of throwing.
 */
package com.welnedor.navigationhelper.builder.impl;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welnedor.navigationhelper.NavigatorException;
import com.welnedor.navigationhelper.builder.Builders;
import com.welnedor.navigationhelper.utils.ContextReference;

/**
 * Back stack helpers over the activity's support FragmentManager. goBackToSpecificPoint pops
 * immediately, so the caller sees the new top fragment on return; goToPreviousBackStack pops once
 * the caller has returned.
 */
public class NavigatorUtils implements Builders.Any.U {

	private static final String TAG = "Navigator";

	private final ContextReference mContextReference;

	public NavigatorUtils(ContextReference contextReference) {
		mContextReference = contextReference;
	}

	@Override
	public boolean canGoBack(FragmentManager fragmentManager) {
		return fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0;
	}

	@Override
	public boolean canGoBackToSpecificPoint(String tag, int containerId, FragmentManager fragmentManager) {
		if (fragmentManager == null || tag == null) {
			return false;
		}
		// Walks from the newest entry downward, so the match found is the topmost entry with that
		// name.
		for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
			if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
				Fragment fragment = fragmentManager.findFragmentByTag(tag);
				// The fragment is looked up by the same tag. When none is found the answer is
				// still true; otherwise its container id must match.
				return fragment == null || fragment.getId() == containerId;
			}
		}
		return false;
	}

	@Override
	public void goBackToSpecificPoint(String tag) {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.isStateSaved()) {
			return;
		}
		try {
			// Flag 0 keeps the named entry and pops only the entries above it. When no entry has
			// that name, nothing is popped; a null tag pops only the top entry.
			fragmentManager.popBackStackImmediate(tag, 0);
		} catch (IllegalStateException e) {
			// Called while the manager is running a transaction: pop once it is done.
			Log.w(TAG, "popBackStackImmediate failed, popping later", e);
			fragmentManager.popBackStack(tag, 0);
		}
	}

	@Override
	public void goToPreviousBackStack() {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.isStateSaved()) {
			return;
		}
		// Popped on the next turn of the main looper, so the caller's screen stays attached until
		// its click or callback has returned.
		fragmentManager.popBackStack();
	}

	private FragmentManager getFragmentManager() {
		Context context = mContextReference.getContext();
		// Back stack work needs the support manager, so a plain Context, or any activity that is
		// not a FragmentActivity, fails at once with NavigatorException.
		if (!(context instanceof FragmentActivity)) {
			throw new NavigatorException("Back stack navigation needs a FragmentActivity");
		}
		return ((FragmentActivity) context).getSupportFragmentManager();
	}
}
