/*
 * Unchecked because it extends RuntimeException, so builder methods can throw it without callers
 * declaring or catching it.
 */
package com.welnedor.navigationhelper;

/**
 * Exception thrown for errors in the navigation module
 */

public class NavigatorException extends RuntimeException {

	public NavigatorException() {
		super();
	}

	public NavigatorException(String detailMessage) {
		super(detailMessage);
	}

	public NavigatorException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	public NavigatorException(Throwable cause) {
		super(cause);
	}

}
