/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package com.zaldetra.myitsm.data.exceptions;

public class ReloginFailedException extends RuntimeException {
}
