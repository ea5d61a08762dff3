/*
 * Lists the supported languages, each with a two-letter locale code and a string resource for its
 * display name. Gson maps each constant to and from the English name in its SerializedName
 * annotation, while findLanguage maps locale codes. getRaw returns the serialized name, and
 * toString returns the localized display name.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public enum Language {
    @SerializedName("English") ENGLISH("en", R.string.english),
    @SerializedName("German") GERMAN("de", R.string.lang_German),
    @SerializedName("French") FRENCH("fr", R.string.lang_French),
    @SerializedName("Hebrew") HEBREW("he", R.string.lang_Hebrew),
    @SerializedName("Italian") ITALIAN("it", R.string.lang_Italian),
    @SerializedName("Japanese") JAPANESE("ja", R.string.lang_Japanese),
    @SerializedName("Korean") KOREAN("ko", R.string.lang_Korean),
    @SerializedName("Russian") RUSSIAN("ru", R.string.lang_Russian),
    @SerializedName("Chinese") CHINESE("zh", R.string.lang_Chinese),
    @SerializedName("Spanish") SPANISH("es", R.string.lang_Spanish),
    @SerializedName("Portuguese") PORTUGUESE("pt", R.string.lang_Portuguese);

    public static final String TAG = Language.class.getSimpleName();

    /**
     * Two-letter code matched by findLanguage; mDisplayNameResId is the string resource that
     * toString resolves.
     */
    public final String mLocale;
    public final int mDisplayNameResId;

    Language(String locale, int displayNameResId) {
        mLocale = locale;
        mDisplayNameResId = displayNameResId;
    }

    /**
     * Matches the locale code ignoring case, so "DE" gives GERMAN; a null or unknown code falls
     * through to ENGLISH.
     */
    public static Language findLanguage(String code) {
        for (Language lang : values()) {
            if (lang.mLocale.equalsIgnoreCase(code)) { return lang; }
        }

        // default to English
        return (ENGLISH);
    }

    public static Language fromRaw(String rawValue) {
        // Parses through the shared Gson instance, so rawValue is matched against serialized names
        // such as "German", not locale codes such as "de".
        return (SerializationUtils.GSON.fromJson(rawValue, Language.class));
    }

    public String getRaw() {
        // to be consistent with serialization
        return (SerializationUtils.toSerializedName(this));
    }

    /**
     * Needs MyITSMApplication.instance set. Returns the localized display name, not the serialized
     * name.
     */
    @Override
    public String toString() {
        return (MyITSMApplication.instance.getString(mDisplayNameResId));
    }
}
