package com.welnedor.navigationhelper.builder;

/**
 * Last stage of the chain; commit() performs the navigation.
 */
public interface INavigatorBuilder<N extends INavigatorBuilder> {
	/**
	 * <p>Enables debug mode for this navigation</p>
	 */
	N debug();

	/**
	 * Performs the navigation
	 */
	void commit();
}
