/*
 * Shows a dialog listing a person's cell, phone and fax numbers plus an email entry, all taken
 * from an EmailObject passed in the arguments or restored from saved state. Blank or missing
 * numbers hide their rows, and the email row is hidden when the ticket or ticket type is absent.
 * Number taps go to PhonePickerSelectListener and the email tap to PhoneRequestClickListener. The
 * static dialNumber helper opens the dialer after a reflective telephony check, and composeEmail
 * starts ComposeEmailActivity and dismisses the dialog.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ComposeEmailActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.dialog.listeners.PhoneRequestClickListener;
import app.dialog.listeners.PhonePickerSelectListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PhonePickerFragment extends BaseDialogFragment {

    private static final String BUNDLE_EMAIL_OBJECT =  "emailObject";

    public static final String CLASS_NAME = PhonePickerFragment.class.getName();
    public EmailObject emailObject;
    /**
     * Built in the constructor and shared by the three number views.
     */
    public View.OnClickListener phoneClickListener;

    public PhonePickerFragment() {
        phoneClickListener = new PhonePickerSelectListener(this);
    }

    public static EmailObject getEmailObject(PhonePickerFragment fragment) {
        return fragment.emailObject;
    }

    public static PhonePickerFragment newInstance(EmailObject emailObject) {
        // fromRaw must return a non-null type, since ordinal is called on it.
        final TicketType shorttype = TicketType.fromRaw(emailObject.getTicketType());

        // Every ordinal ends with the email object stored under BUNDLE_EMAIL_OBJECT: the listed
        // cases build the fragment inline and the rest go through createInstance, which does the
        // same.
        switch (shorttype.ordinal()) {
            case 1:
            case 2:
            case 5:
            case 7:
            case 10:
            case 11:
                Bundle args = new Bundle();
                IntentDataHelper.put(args, emailObject, BUNDLE_EMAIL_OBJECT);

                PhonePickerFragment chooser = new PhonePickerFragment();
                chooser.setArguments(args);

                return chooser;
        }

        return createInstance(emailObject);
    }

    public static PhonePickerFragment createInstance(EmailObject emailObject) {
        Bundle args = new Bundle();
        IntentDataHelper.put(args, emailObject, BUNDLE_EMAIL_OBJECT);

        PhonePickerFragment chooser = new PhonePickerFragment();
        chooser.setArguments(args);

        return chooser;
    }

    /**
     * Returns false when the telephony service or package manager is missing, true below API level
     * 5, and otherwise the result of hasSystemFeature(FEATURE_TELEPHONY), which is called by
     * reflection.
     */
    public boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return false;

        Class versionClass = null;
        try {
            versionClass = Build.VERSION.class;
        } catch (Exception e) {
            Log.w(PhonePickerFragment.class.getSimpleName(), "versionClass not found");
        }

        // Stays 3 if SDK_INT cannot be read, and the check below then treats the device as having
        // telephony.
        int retval = 3;
        try {
            Field sdkIntField = versionClass.getField("SDK_INT");
            retval = (Integer) sdkIntField.get(versionClass);
        } catch (Exception e) {
            Log.w(PhonePickerFragment.class.getSimpleName(), "retval not found");
        }

        if (retval < 5) {
            // the feature check is not available below API level 5, so telephony is assumed
            return true;
        } else {
            PackageManager pm = getActivity().getPackageManager();
            if (pm == null)
                return false;

            boolean hasTelephony = false;
            try {
                Class partypes[] = new Class[1];
                partypes[0] = String.class;
                Method hasSystemFeature = pm.getClass().getMethod("hasSystemFeature", partypes);
                Object arglist[] = new Object[1];
                arglist[0] = PackageManager.FEATURE_TELEPHONY;
                // Any exception or a non-Boolean result leaves hasTelephony false.
                Object retValInstance = hasSystemFeature.invoke(pm, arglist);
                if (retValInstance instanceof Boolean) {
                    hasTelephony = (Boolean) retValInstance;
                }
            } catch (IllegalArgumentException e) {
                // ignore
            } catch (Exception e) {
                // ignore
            }
            return hasTelephony;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so after re-creation the object written
        // by onSaveInstanceState is used.
        if (savedInstanceState != null) {
            emailObject = (EmailObject) IntentDataHelper.get(savedInstanceState, BUNDLE_EMAIL_OBJECT);
        } else {
            emailObject = (EmailObject) IntentDataHelper.get(getArguments(), BUNDLE_EMAIL_OBJECT);
        }

        // emailObject must be non-null here; a null person hides all three number rows below.
        Person person = emailObject.getPerson();
        final TicketItem ticket = emailObject.getTicket();
        final String ticketType = emailObject.getTicketType();

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.phone_picker_dialog);
        dialog.setTitle(getString(R.string.CHOOSE_NUMBER));

        TextView cellPhone = (TextView) dialog.findViewById(R.id.dialog_cell_phone_number);
        TextView phone = (TextView) dialog.findViewById(R.id.dialog_phone_number);
        TextView fax = (TextView) dialog.findViewById(R.id.dialog_fax_phone_number);
        TextView email = (TextView) dialog.findViewById(R.id.dialog_compose_email);

        if (person != null) {
            // Whitespace-only values count as empty, so a cell of "  " hides its row, while " 555
            // " is shown as stored.
            if (person.getCell() != null && !person.getCell().trim().isEmpty()) {
                cellPhone.setText(person.getCell());
            } else {
                dialog.findViewById(R.id.dialog_cell_phone_layout).setVisibility(View.GONE);
            }

            if (person.getPhone() != null && !person.getPhone().trim().isEmpty()) {
                phone.setText(person.getPhone());
            } else {
                dialog.findViewById(R.id.dialog_phone_layout).setVisibility(View.GONE);
            }

            if (person.getFax() != null && !person.getFax().trim().isEmpty()) {
                fax.setText(person.getFax());
            } else {
                dialog.findViewById(R.id.dialog_phone_fax__layout).setVisibility(View.GONE);
            }
        } else {
            dialog.findViewById(R.id.dialog_cell_phone_layout).setVisibility(View.GONE);
            dialog.findViewById(R.id.dialog_phone_layout).setVisibility(View.GONE);
            dialog.findViewById(R.id.dialog_phone_fax__layout).setVisibility(View.GONE);
        }

        // The email entry needs both a ticket type and a ticket.
        if (ticketType == null || ticket == null) {
            dialog.findViewById(R.id.dialog_compose_email_layout).setVisibility(View.GONE);
        }

        cellPhone.setOnClickListener(phoneClickListener);
        phone.setOnClickListener(phoneClickListener);
        fax.setOnClickListener(phoneClickListener);
        email.setOnClickListener(new PhoneRequestClickListener(this, ticketType, person, ticket));

        dialog.show();

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreateDialog reads back.
        IntentDataHelper.put(outState, emailObject, BUNDLE_EMAIL_OBJECT);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setDialogTitleColor(dialog);
        }
    }

    public static void composeEmail(PhonePickerFragment fragment, EmailObject emailObject) {
        fragment.startComposeActivity(emailObject);
    }

    /**
     * The request code 622 goes through the activity, so the activity's onActivityResult receives
     * the result rather than this fragment's; the picker closes once the compose screen has been
     * started.
     */
    public final void startComposeActivity(EmailObject emailObject) {
        Intent intent = new Intent(getActivity(), ComposeEmailActivity.class);

        IntentDataHelper.put(intent, emailObject, "emailObject");

        getActivity().startActivityForResult(intent, 622);

        getDialog().dismiss();
    }

    /**
     * The number must be non-null. It is trimmed and used as stored, so " 44123 " becomes
     * "tel:44123". ACTION_DIAL only opens the dialer and places no call.
     */
    public static void dialNumber(PhonePickerFragment fragment, String number) {
        if (!fragment.hasTelephony()) {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.NO_CALL_ABILITY), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number.trim()));
            fragment.getActivity().startActivity(intent);
        }
    }
}
