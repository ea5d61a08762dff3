/*
 * Gson type token for LoginResponse, giving Gson its Type for conversion to and from JSON.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.LoginResponse;
import com.google.gson.reflect.TypeToken;

public class LoginResponseSecondTypeToken extends TypeToken<LoginResponse> {
    public LoginResponseSecondTypeToken(PreferencesStore store) {}
}
