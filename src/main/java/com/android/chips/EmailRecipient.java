/*
 * Recipient given only by an e-mail address, which is also its display name; the constructor
 * throws IllegalArgumentException for text TicketTextHelper.isValidEmail rejects.
 */
package com.android.chips;

import app.text.UiHelpers;
import app.util2.TicketTextHelper;

public class EmailRecipient implements Recipient {

    public final String mEmail;

    public EmailRecipient(String email) {
        mEmail = email;
        if (!TicketTextHelper.isValidEmail(email)) {
            throw new IllegalArgumentException(UiHelpers.concatWithObject("", email, " is not formatted as e-mail."));
        }
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public String getDisplayName() {
        return mEmail;
    }

}
