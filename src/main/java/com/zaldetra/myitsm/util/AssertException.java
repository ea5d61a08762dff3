package com.zaldetra.myitsm.util;

/**
 * Indicates an internal application error
 */
public class AssertException extends RuntimeException {
	/**
	 * A fixed serial id keeps serialized instances readable across builds.
	 */
	public static final long serialVersionUID = 8873921396102999743L;


	public static void fail() { // empty

	}



	public static void check() { // empty

	}



	public static void verify() { // empty

	}

}
