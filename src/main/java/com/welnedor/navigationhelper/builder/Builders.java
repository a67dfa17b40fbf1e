/*
 * Short aliases that fix the builder interfaces' type parameters, so chained calls return concrete
 * builder types.
 */
package com.welnedor.navigationhelper.builder;

public interface Builders {

	interface Any {
		interface G extends IGoToBuilder<A, F> {

		}

		interface A extends IActivityBuilder<A> {

		}

		interface F extends IFragmentBuilder<F> {

		}

		interface N extends INavigatorBuilder<N> {

		}

		interface U extends INavigatorUtils<U> {

		}

	}

}
