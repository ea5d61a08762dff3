/*
 * Passes objects between screens without putting them into the Intent or Bundle: put stores the
 * object in a process-wide map under a generated key and writes only that key as a string extra,
 * and get, getCopy and getAndClear look the key up again. Entries are held by SoftReference, so
 * the garbage collector may clear them under memory pressure, and a later lookup then yields null.
 * getCopy returns a deep copy made by Java serialization, and getAndClear drops the stored
 * reference after reading it.
 */
package com.zaldetra.myitsm.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.SmartItUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class IntentDataHelper {

    public static final String TAG = "IntentDataHelper";

    /**
     * helper method to copy key data keys from intent (for example from search intent to the results intent)
     */
    public static void copyKey(Intent fromIntent, Bundle toBundle, String key) {
        // Copies the string extra as it is, and a missing extra is stored as null under the key.
        toBundle.putString(key, fromIntent.getStringExtra(key));
    }

    /**
     * Deep-copies by writing source to a byte array with ObjectOutputStream and reading it back,
     * so the whole object graph must be Serializable. On any IOException or ClassNotFoundException
     * the error is logged and source itself is returned, so the caller may get the shared instance
     * rather than a copy. A null source yields null.
     */
    public static Object copyObject(Object source) {

        Object target = null;
        ByteArrayOutputStream bbos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bbos);
            oos.writeObject(source);
            oos.flush();
            oos.close();
            bbos.close();
        } catch (IOException ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("IntentDataHelper copyObject 1", ex); //NON-NLS
            }
        }
        byte[] byteData = bbos.toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
        try {
            target = new ObjectInputStream(bais).readObject();
        } catch (ClassNotFoundException cnfe) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("IntentDataHelper copyObject 2 ", cnfe); //NON-NLS
            }
        } catch (IOException ioex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("IntentDataHelper copyObject 3 ", ioex); //NON-NLS
            }
        }
        if (target == null && source != null) {
            target = source;
        }
        return target;
    }


    public static <T> T get(Intent intent, String key) {
        String objectKey = intent.getStringExtra(key);
        Object object;
        // A missing or empty extra yields null without touching the map, and because the cast is
        // unchecked, a wrong type only fails where the caller assigns the result.
        if (!TextUtils.isEmpty(objectKey)) {
            object = IntentDataHolder.getInstance().get(objectKey);
        } else {
            object = null;
        }
        return (T) object;
    }

    public static <T> T getCopy(Intent intent, String key) {
        String objectKey = intent.getStringExtra(key);
        Object object = null;
        if (!TextUtils.isEmpty(objectKey)) {
            object = IntentDataHolder.getInstance().get(objectKey);
        }
        if (object != null) {
            object = copyObject(object);
        }
        return (T) object;
    }

    public static <T> T getAndClear(Intent intent, String key) {
        String objectKey = intent.getStringExtra(key);
        Object object = null;
        if (!TextUtils.isEmpty(objectKey)) {
            object = IntentDataHolder.getInstance().get(objectKey);
            // Stores a reference to null instead of removing the key, so later lookups return
            // null.
            IntentDataHolder.getInstance().put(objectKey, null);
        }
        return (T) object;
    }

    public static void put(Intent intent, Object object, String key) {
        // The key is the current time in milliseconds followed by key, so key "ticket" at 1000 ms
        // gives "1000ticket". Two puts with the same key in the same millisecond share one entry,
        // and the later one overwrites it.
        String objectKey = String.valueOf(System.currentTimeMillis()) + key;
        IntentDataHolder.getInstance().put(objectKey, object);
        intent.putExtra(key, objectKey);
    }

    public static <T> T get(Bundle intent, String key) {
        // A null bundle yields null.
        if (intent == null) {
            return null;
        }

        String objectKey = intent.getString(key);
        Object object = null;
        if (!TextUtils.isEmpty(objectKey)) {
            object = IntentDataHolder.getInstance().get(objectKey);
        }
        return (T) object;
    }

    public static void put(Bundle intent, Object object, String key) {
        String objectKey = String.valueOf(System.currentTimeMillis()) + key;
        IntentDataHolder.getInstance().put(objectKey, object);
        intent.putString(key, objectKey);
    }

    public static <T> T getCopy(Bundle intent, String key) {
        String objectKey = intent.getString(key);
        Object object = null;
        if (!TextUtils.isEmpty(objectKey)) {
            object = IntentDataHolder.getInstance().get(objectKey);
        }
        if (object != null) {
            object = copyObject(object);
        }
        return (T) object;
    }

    public static <T> T getAndClear(Bundle intent, String key) {
        String objectKey = intent.getString(key);
        Object object = null;
        if (!TextUtils.isEmpty(objectKey)) {
            object = IntentDataHolder.getInstance().get(objectKey);
            IntentDataHolder.getInstance().put(objectKey, null);
        }
        return (T) object;
    }


    /**
     * Lazily created singleton that holds the stored objects by soft reference.
     */
    private static class IntentDataHolder {
        public Map<String, SoftReference<Object>> data;
        public static IntentDataHolder intentDataHolder;


        public IntentDataHolder() {
            super();
            data = new HashMap<>();
        }

        public static IntentDataHolder getInstance() {
            if (intentDataHolder == null) {
                intentDataHolder = new IntentDataHolder();
            }
            return intentDataHolder;
        }

        private Object get(String key) {
            SoftReference<Object> reference = data.get(key);
            if (reference != null) {
                return reference.get();
            } else {
                return null;
            }
        }

        private void put(String key, Object object) {
            data.put(key, new SoftReference<>(object));
        }
    }
}
