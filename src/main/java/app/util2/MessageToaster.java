/*
 * Shows user messages either as toasts on the application context or as croutons inside an
 * activity. Toast helpers resolve string resources through SmartItUtils.appContext, and
 * showDebugToast shows only after SmartItUtils.initialized is set. showWarning, showSuccess and
 * showError all pass the same layout to showCrouton, differing only in the style that sets colour
 * and duration. showIfValidationError sends the messages of ValidationServerException to showError
 * and returns whether it did.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.zaldetra.myitsm.data.exceptions.ValidationServerException;

import app.crouton.Crouton;
import app.crouton.CroutonManager;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.util.SmartItUtils;

public final class MessageToaster {

    /**
     * Error croutons stay for 10000 ms, twice the 5000 ms of the success, warning and info styles.
     */
    public static final Crouton.Style errorStyle = new Crouton.Style(10000, ColorRes.red_regular);

    public static final Crouton.Style successStyle = new Crouton.Style(5000, ColorRes.green_regular);

    public static final Crouton.Style warningStyle = new Crouton.Style(5000, ColorRes.tangerine_regular);

    public static final Crouton.Style infoStyle = new Crouton.Style(5000, ColorRes.blue_regular);

    public static void showLongToastRes(@StringRes final int text) {
        showLongToast(SmartItUtils.appContext.getString(text));
    }

    public static void showLongToast(final String text) {
        Toast.makeText(SmartItUtils.appContext, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(final String text) {
        Toast.makeText(SmartItUtils.appContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void showDebugToast(final String text) {
        if(SmartItUtils.initialized) {
            showLongToast(text);
        }
    }

    public static void showShortToastRes(@StringRes final int text) {
        showShortToast(SmartItUtils.appContext.getString(text));
    }

    public static void showWarning(final Activity activity, final String string) {
        showCrouton(activity, string, warningStyle, LayoutRes.crouton_with_cross_white_text);
    }

    public static void showSuccess(final Activity activity, final String string) {
        showCrouton(activity, string, successStyle, LayoutRes.crouton_with_cross_white_text);
    }

    public static void showError(final Activity activity, final String string) {
        showCrouton(activity, string, errorStyle, LayoutRes.crouton_with_cross_white_text);
    }

    public static boolean showIfValidationError(final Activity activity, final Throwable cause) {
        if (cause instanceof ValidationServerException) {
            MessageToaster.showError(activity, cause.getMessage());
            return true;
        }
        return false;
    }

    public static void showPleaseWait() {
        showShortToastRes(StringResources.please_wait);
    }

    public static void showGenericError() {
        showShortToastRes(com.zaldetra.myitsm.R.string.error_occurred);
    }

    public static void showStorageUnavailable() {
        showLongToastRes(StringResources.external_storage_not_mount);
    }

    /**
     * The inflated layout must contain a TextView with id android.R.id.message and a view with
     * ViewIds.remove_btn, because both are looked up and used without null checks. The crouton is
     * marked persistent, takes the style's duration and is appended to the CroutonManager queue of
     * its activity before show() runs.
     */
    public static void showCrouton(final Activity activity, final String string, final Crouton.Style style, final int layoutId) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(layoutId, null);
        final Crouton crouton = new Crouton(activity);
        layout.setBackgroundResource(style.background);
        final TextView textView = (TextView) layout.findViewById(android.R.id.message);
        textView.setText(string);

        crouton.view = layout;
        crouton.duration = style.duration;
        crouton.persistent = true;
        // The close button removes this crouton through RemoveClickListener.
        crouton.view.findViewById(ViewIds.remove_btn).setOnClickListener(new RemoveClickListener(crouton));
        final CroutonManager croutonManager = CroutonManager.getInstance(crouton.activity);
        croutonManager.croutons.add(crouton);
        // Platform fade animations are loaded only when the crouton has none set.
        if (crouton.inAnimation == null) {
            crouton.inAnimation = AnimationUtils.loadAnimation(crouton.activity, android.R.anim.fade_in);
        }
        if (crouton.outAnimation == null) {
            crouton.outAnimation = AnimationUtils.loadAnimation(crouton.activity, android.R.anim.fade_out);
        }
        croutonManager.show();
    }

}
