package com.welnedor.navigationhelper.builder;

/**
 * add() and replace() end this stage and hand off to the navigator builder N.
 */
public interface IFragmentBuilder<F extends IFragmentBuilder> {

	/**
	 * <p>Adds the fragment to the container</p>
	 */
	Builders.Any.N add();

	/**
	 * <p>Adds the fragment to back stack, may or may not be required on the
	 * basis of use case</p>
	 *
	 * @return - this
	 */
	F addToBackStack();

	/**
	 * <p>Adds the default animation to the fragment transaction</p>
	 *
	 * @return - this
	 */
	F animation();

	/**
	 * <p>Adds custom enter and exit animations to the fragment transaction</p>
	 *
	 * @param start - enter animation id
	 * @param end   - exit animation id
	 * @return - this
	 */
	F animation(final int start, final int end);

	/**
	 * <p>Adds custom enter, exit and pop animations to the fragment transaction</p>
	 *
	 * @param enter     - enter animation id
	 * @param exit      - exit animation id
	 * @param popEnter  - enter animation id on popping out fragment
	 * @param popAnimen - exit animation id on popping out fragment
	 * @return - this
	 */
	F animation(final int enter, final int exit, final int popEnter, final int popAnimen);

	/**
	 * <p>Replaces the current fragment in the container with the new fragment</p>
	 */
	Builders.Any.N replace();

	/**
	 * <p>Tag used for replacing or adding a fragment</p>
	 *
	 * @param c - tag
	 * @return - this
	 */
	F tag(final String c);

}
