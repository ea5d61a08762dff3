/*
 * Unchecked exception carrying only the given message text.
 */
package com.zaldetra.myitsm.data.exceptions;

public class ValidationServerException extends RuntimeException {

    public ValidationServerException(String errorMessage) {
        super(errorMessage);
    }
}
