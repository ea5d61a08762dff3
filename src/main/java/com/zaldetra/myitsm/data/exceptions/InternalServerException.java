/*
 * Unchecked exception holding a numeric status code and an error message parsed from HTML into
 * styled text. The message is not passed to the superclass, so getMessage stays null, and toString
 * shows only the class name and the code.
 */
package com.zaldetra.myitsm.data.exceptions;

import android.text.Html;
import android.text.Spanned;

public class InternalServerException extends RuntimeException {

    public final Spanned mErrorMessage;
    public final int statusCode;


    public InternalServerException(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        mErrorMessage = Html.fromHtml(errorMessage);
    }

    public Spanned getErrorMessage() {
        return mErrorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override public String toString() {
        return InternalServerException.class.getName() + "\n"
                + " code=" + statusCode;
    }
}
