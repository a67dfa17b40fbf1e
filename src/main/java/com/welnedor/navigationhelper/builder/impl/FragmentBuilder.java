/*
 * Records fragment transaction options on the NavigatorBean it shares with the earlier stages,
 * returning itself so calls can be chained. Calling add() or replace() moves on to
 * NavigatorBuilder in fragment mode. A later call overwrites an earlier one, so when several
 * animation calls are made only the last array is kept.
 */
package com.welnedor.navigationhelper.builder.impl;

import com.welnedor.navigationhelper.NavigatorBean;
import com.welnedor.navigationhelper.NavigatorException;
import com.welnedor.navigationhelper.builder.Builders;
import com.welnedor.navigationhelper.utils.ContextReference;

/**
 * Collects the options of a fragment transaction on the shared bean. The options may come in any
 * order; add() or replace() ends the stage and the transaction runs on commit().
 */
public class FragmentBuilder extends BaseBuilder implements Builders.Any.F {

	public FragmentBuilder(ContextReference contextReference, NavigatorBean navigatorBean)
			throws NavigatorException {
		super(contextReference, navigatorBean);
	}

	@Override
	public Builders.Any.N add() {
		mNavigatorBean.setReplace(false);
		return new NavigatorBuilder(mContextReference, mNavigatorBean, true);
	}

	@Override
	public Builders.Any.F addToBackStack() {
		mNavigatorBean.setAddToBackStack(true);
		return this;
	}

	@Override
	public Builders.Any.F animation() {
		// Same default as the activity side: slide in horizontally.
		return animation(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public Builders.Any.F animation(int start, int end) {
		// A two-element array makes commitFragment use the enter-and-exit form of
		// setCustomAnimations, which leaves the pop animations unset.
		mNavigatorBean.setAnimations(new int[]{start, end});
		return this;
	}

	@Override
	public Builders.Any.F animation(int enter, int exit, int popEnter, int popAnimen) {
		// Four elements select the form that also sets the animations played when this entry is
		// popped off the back stack.
		mNavigatorBean.setAnimations(new int[]{enter, exit, popEnter, popAnimen});
		return this;
	}

	@Override
	public Builders.Any.N replace() {
		mNavigatorBean.setReplace(true);
		return new NavigatorBuilder(mContextReference, mNavigatorBean, true);
	}

	@Override
	public Builders.Any.F tag(String c) {
		mNavigatorBean.setTag(c);
		return this;
	}
}
