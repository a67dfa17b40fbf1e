/*
 * Runs the navigation that the earlier stages stored in the shared NavigatorBean. commit() logs
 * the bean when debug is set, then either builds and commits a fragment transaction or starts an
 * activity, depending on the flag fixed at construction. Each path throws NavigatorException when
 * the bean lacks what it needs, so a chain that never set a fragment, a manager or an intent fails
 * at commit instead of silently doing nothing.
 */
package com.welnedor.navigationhelper.builder.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnedor.R;
import com.welnedor.navigationhelper.AnimationEnum;
import com.welnedor.navigationhelper.NavigatorBean;
import com.welnedor.navigationhelper.NavigatorException;
import com.welnedor.navigationhelper.builder.Builders;
import com.welnedor.navigationhelper.utils.ContextReference;

/**
 * Last stage: performs what the chain collected, either a fragment transaction (isFragment true)
 * or an activity start.
 */
public class NavigatorBuilder extends BaseBuilder implements Builders.Any.N {

	private static final String TAG = "Navigator";

	/**
	 * Fixed by the stage that created this builder; FragmentBuilder always passes true.
	 */
	private final boolean mIsFragment;

	public NavigatorBuilder(ContextReference contextReference, NavigatorBean navigatorBean, boolean isFragment)
			throws NavigatorException {
		super(contextReference, navigatorBean);
		mIsFragment = isFragment;
	}

	@Override
	public Builders.Any.N debug() {
		mNavigatorBean.setDebug(true);
		return this;
	}

	@Override
	public void commit() {
		if (mNavigatorBean == null) {
			throw new NavigatorException("NavBean not initialized");
		}
		if (mNavigatorBean.isDebug()) {
			Log.d(TAG, "commit " + (mIsFragment ? "fragment " : "activity ") + mNavigatorBean);
		}
		if (mIsFragment) {
			commitFragment();
		} else {
			startActivity();
		}
	}

	private void commitFragment() {
		NavigatorBean bean = mNavigatorBean;
		FragmentManager fragmentManager = bean.getFragmentManager();
		// Checked before beginTransaction, so a missing manager or fragment fails with a clear
		// message instead of a null pointer later on.
		if (fragmentManager == null || bean.getFragment() == null) {
			throw new NavigatorException("No fragment to show");
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		int[] animations = bean.getAnimations();
		// The array length picks the overload; an array of any other length, such as three, sets
		// no custom animations at all.
		if (animations != null && animations.length == 4) {
			transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
		} else if (animations != null && animations.length == 2) {
			transaction.setCustomAnimations(animations[0], animations[1]);
		}
		String tag = bean.getTag();
		if (bean.isReplace()) {
			// The tag may be null, in which case the fragment is added without a tag.
			transaction.replace(bean.getContainer(), bean.getFragment(), tag);
		} else {
			transaction.add(bean.getContainer(), bean.getFragment(), tag);
		}
		if (bean.isAddToBackStack()) {
			// The back stack entry carries the tag, which the back stack utils look up.
			transaction.addToBackStack(tag);
		}
		// After onSaveInstanceState a plain commit throws; the screen change is still wanted.
		if (fragmentManager.isStateSaved()) {
			transaction.commitAllowingStateLoss();
		} else {
			transaction.commit();
		}
	}

	private void startActivity() {
		NavigatorBean bean = mNavigatorBean;
		Intent intent = bean.getIntent();
		if (intent == null) {
			throw new NavigatorException("No activity to start");
		}
		Context context = mContextReference.getContext();
		// Without an Activity, the start must open a new task, and no result or transition can be
		// requested, so the request code and the animations are ignored on this path.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		Activity activity = (Activity) context;
		if (bean.hasRequestCode()) {
			activity.startActivityForResult(intent, bean.getRequestCode());
		} else {
			activity.startActivity(intent);
		}
		// Transitions are applied right after the start call, as overridePendingTransition
		// requires. An explicit array wins over the default, and for a four-element array only the
		// first two values are used.
		int[] animations = bean.getAnimations();
		if (animations != null && animations.length >= 2) {
			activity.overridePendingTransition(animations[0], animations[1]);
		} else if (bean.isAnimation()) {
			// Any enum value other than VERTICAL, including null, falls back to the horizontal
			// slide.
			if (bean.getAnimationEnum() == AnimationEnum.VERTICAL) {
				activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			} else {
				activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		}
	}
}
