package com.android.chips;

import java.io.Serializable;

/**
 * Abstraction of recipient. Two implementations: EmailRecipient and PersonRecipient.
 */
public interface Recipient extends Serializable {

    public String getDisplayName();

    public String getEmail();

}
