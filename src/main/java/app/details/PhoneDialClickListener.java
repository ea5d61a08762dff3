package app.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;

import app.text.UiHelpers;

public class PhoneDialClickListener implements View.OnClickListener {
        public final PersonProfileFragment fragment;

        public PhoneDialClickListener(PersonProfileFragment personProfileFragment) {
            this.fragment = personProfileFragment;
        }

        @Override
        public void onClick(View v) {
            // A device without a phone radio is treated as unable to place calls
            final TelephonyManager tm = (TelephonyManager) fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // A phone type of none is taken to mean the device cannot place calls, and a toast is
            // shown instead of dialling.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                Toast.makeText(fragment.getActivity(), "Devise has no ability to call", Toast.LENGTH_LONG).show();
            } else {
                final Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The clicked view must be a TextView. Its trimmed text is dialled as stored, so
                // "555-0101" becomes "tel:555-0101". ACTION_DIAL only opens the dialer with
                // the number filled in.
                callIntent.setData(Uri.parse(UiHelpers.newStringBuilder("tel:").append(((TextView)v).getText().toString().trim()).toString()));
                fragment.startActivity(callIntent);
            }
        }
    }
