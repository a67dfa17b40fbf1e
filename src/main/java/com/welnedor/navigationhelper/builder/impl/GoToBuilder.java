/*
 * Entry step of the fluent navigation. Each goTo records its target in the shared NavigatorBean
 * and returns the next builder over the same context and bean. The activity overloads build an
 * Intent and return an ActivityBuilder. The fragment overloads resolve a Fragment, store it with
 * the activity's support FragmentManager and the container id, and return a FragmentBuilder. The
 * context must therefore be a FragmentActivity for the fragment path.
 */
package com.welnedor.navigationhelper.builder.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welnedor.navigationhelper.NavigatorBean;
import com.welnedor.navigationhelper.NavigatorException;
import com.welnedor.navigationhelper.builder.Builders;
import com.welnedor.navigationhelper.utils.ContextReference;

public class GoToBuilder extends BaseBuilder implements Builders.Any.G {

	public GoToBuilder(ContextReference contextReference, NavigatorBean navigatorBean)
			throws NavigatorException {
		super(contextReference, navigatorBean);
	}

	@Override
	public Builders.Any.A goTo(Class<?> activity) {
		// The builder returned here is dropped; the new one wraps the same bean, so the stored
		// Intent carries over.
		goTo(activity, null);
		return new ActivityBuilder(mContextReference, mNavigatorBean);
	}

	@Override
	public Builders.Any.A goTo(Class<?> activity, Bundle bundle) {
		Context context = mContextReference.getContext();
		Intent intent = new Intent(context, activity);
		if (bundle != null) {
			// Copies each entry of the bundle in as a separate extra.
			intent.putExtras(bundle);
		}
		NavigatorBean bean = mNavigatorBean;
		bean.setIntent(intent);
		return new ActivityBuilder(mContextReference, bean);
	}

	@Override
	public Builders.Any.A goTo(Class<?> activity, Bundle bundle, @NonNull String tag) {
		Context context = mContextReference.getContext();
		Intent intent = new Intent(context, activity);
		if (bundle != null) {
			// Puts the whole bundle in as one extra under tag, so the receiver reads it back as a
			// bundle under that key. A null bundle adds no extra.
			intent.putExtra(tag, bundle);
		}
		NavigatorBean bean = mNavigatorBean;
		bean.setIntent(intent);
		return new ActivityBuilder(mContextReference, bean);
	}

	@Override
	public Builders.Any.F goTo(String fragmentName, int container) {
		Context context = mContextReference.getContext();
		// Creates the fragment from its fully qualified class name, which needs a public
		// no-argument constructor.
		Fragment fragment = Fragment.instantiate(context, fragmentName);
		goTo(fragment, null, container);
		return new FragmentBuilder(mContextReference, mNavigatorBean);
	}

	@Override
	public Builders.Any.F goTo(String fragmentName, Bundle bundle, int container) {
		Context context = mContextReference.getContext();
		Fragment fragment = Fragment.instantiate(context, fragmentName);
		goTo(fragment, bundle, container);
		return new FragmentBuilder(mContextReference, mNavigatorBean);
	}

	@Override
	public Builders.Any.F goTo(Fragment fragment, int container) {
		goTo(fragment, null, container);
		return new FragmentBuilder(mContextReference, mNavigatorBean);
	}

	@Override
	public Builders.Any.F goTo(Fragment fragment, Bundle bundle, int container) {
		Context context = mContextReference.getContext();
		// Casts without a check; any other Context type throws ClassCastException here.
		FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		// With a null bundle, any arguments the fragment already has are left untouched.
		if (bundle != null)
			fragment.setArguments(bundle);
		NavigatorBean navigatorBean = mNavigatorBean;
		// Fragment, manager and container are stored together so a later add or replace has
		// everything it needs.
		navigatorBean.setFragment(fragment);
		navigatorBean.setFragmentManager(fragmentManager);
		navigatorBean.setContainer(container);
		return new FragmentBuilder(mContextReference, navigatorBean);
	}
}
