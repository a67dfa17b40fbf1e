/*
 * Second step for activity navigation, reached from GoToBuilder once an Intent is stored in the
 * shared NavigatorBean. Each option writes to that bean and returns this for chaining. commit
 * hands the bean to a new NavigatorBuilder, which performs the navigation.
 */
package com.welnedor.navigationhelper.builder.impl;

import com.welnedor.navigationhelper.AnimationEnum;
import com.welnedor.navigationhelper.NavigatorBean;
import com.welnedor.navigationhelper.NavigatorException;
import com.welnedor.navigationhelper.builder.Builders;
import com.welnedor.navigationhelper.utils.ContextReference;

public class ActivityBuilder extends BaseBuilder implements Builders.Any.A {

	public ActivityBuilder(ContextReference contextReference, NavigatorBean navigatorBean)
			throws NavigatorException {
		super(contextReference, navigatorBean);
	}

	@Override
	public Builders.Any.A addRequestCode(int requestCode) {
		mNavigatorBean.setRequestCode(requestCode);
		return this;
	}

	@Override
	public Builders.Any.A animation() {
		// The default direction is HORIZONTAL.
		return animation(AnimationEnum.HORIZONTAL);
	}

	@Override
	public Builders.Any.A animation(AnimationEnum animationEnum) {
		// Guards against a builder built without a bean before the animation settings are written.
		if (mNavigatorBean == null) {
			throw new NavigatorException("NavBean not initialized");
		}
		NavigatorBean navigatorBean = mNavigatorBean;
		navigatorBean.setAnimationEnum(animationEnum);
		navigatorBean.setAnimation(true);
		return this;
	}

	@Override
	public Builders.Any.A animation(int animationResId, int secondAnim) {
		// Stored in call order, so animation(a, b) gives the bean [a, b].
		int[] animArr = new int[]{animationResId, secondAnim};
		mNavigatorBean.setAnimations(animArr);
		return this;
	}

	@Override
	public void commit() {
		// Passes false as the third argument, where FragmentBuilder's path may differ.
		NavigatorBuilder builder = new NavigatorBuilder(mContextReference, mNavigatorBean, false);
		builder.commit();
	}
}
