/*
 * Holds an attachment rule read from JSON: a rule type and a list of file extensions. Each
 * RuleType's serialized name and its toString return the same string, so the JSON form and the
 * printed form match.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public class AttachmentSecurityConfiguration {
    public String[] fileExtensions;
    public RuleType ruleType;

    public String[] getFileExtensions() {
        return fileExtensions;
    }

    public RuleType getRuleType() {
        return ruleType;
    }

    public enum RuleType {
        @SerializedName("allowAll")
        ALLOW_ALL("allowAll"),
        @SerializedName("allowNone")
        ALLOW_NONE("allowNone"),
        @SerializedName("whiteListExtensions")
        WHITELIST("whiteListExtensions"),
        @SerializedName("blackListExtensions")
        BLACKLIST("blackListExtensions");

        public final String ruleType;

        RuleType(String ruleType) {
            this.ruleType = ruleType;
        }

        @Override
        public String toString() {
            return ruleType;
        }
    }
}
