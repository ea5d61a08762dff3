/*
 * A TypeToken for AttachmentSecurityConfiguration that gives Gson the concrete class to convert to
 * and from JSON.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.AttachmentSecurityConfiguration;
import com.google.gson.reflect.TypeToken;

public class AttachmentSecurityConfigTypeToken extends TypeToken<AttachmentSecurityConfiguration> {
            public AttachmentSecurityConfigTypeToken(AppPreferences appPreferences) {
            }
        }
