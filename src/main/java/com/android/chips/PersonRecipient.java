/*
 * Recipient backed by a Person. The e-mail is read from the person on every getEmail call, while
 * the display name is copied once at construction. Optional validation in the constructor requires
 * a non-empty e-mail that isValidEmail accepts.
 */
package com.android.chips;

import android.text.TextUtils;

import app.text.UiHelpers;
import app.util2.TicketTextHelper;

import com.zaldetra.myitsm.data.model.Person;

/**
 * Recipient backed by a {@link Person}. Default display name - the person's full name.
 */
public class PersonRecipient implements Recipient {

    public final Person mPerson;
    /**
     * Public and not final, so callers can replace it after construction; getDisplayName returns
     * whatever is stored here.
     */
    public String mDisplayName;

    /**
     * Passing true skips both checks, so a person with no e-mail or a malformed one is accepted,
     * and getEmail then returns that value as is. Validation covers only the e-mail held at
     * construction time.
     */
    public PersonRecipient(Person person, boolean dontValidateAddress) {
        mPerson = person;
        mDisplayName = mPerson.getFullName();

        if (!dontValidateAddress) {
            String email = mPerson.getEmail();
            if (TextUtils.isEmpty(email)) {
                throw new IllegalArgumentException("person.getEmail() is empty.");
            }
            if (!TicketTextHelper.isValidEmail(email)) {
                throw new IllegalArgumentException(UiHelpers.concatWithObject("", email,
                        " is not formatted as e-mail."));
            }
        }
    }

    @Override
    public String getEmail() {
        return mPerson.getEmail();
    }

    public Person getPerson() {
        return mPerson;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

}
