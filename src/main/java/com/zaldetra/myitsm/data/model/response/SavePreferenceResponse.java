/*
 * Holds only the id returned after saving a preference.
 */
package com.zaldetra.myitsm.data.model.response;

public class SavePreferenceResponse {
    public String id;
    public SavePreferenceResponse() {}
}
