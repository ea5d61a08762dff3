package com.zaldetra.myitsm.util;

import app.util.SmartItUtils;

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

	/**
	 * A switch reached a case it has no branch for: logs the message, and the caller goes on.
	 */
	public static void _assertSwitchDefault(String message) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.error(message);
		}
	}

}
