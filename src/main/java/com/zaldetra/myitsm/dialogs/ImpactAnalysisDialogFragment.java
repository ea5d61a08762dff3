/*
 * Shows a yes/no impact analysis dialog whose two listeners are constructed with this fragment.
 * Callback has a single entry point, onImpactAnalysisSelected. Each sub-interface's default method
 * turns that call into the method its kind of host already has, so either host works with the same
 * dialog. A cancel is reported only to ImpactAnalysisCallback hosts.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog.listeners.ImpactAnalysisNoListener;
import app.dialog.listeners.ImpactAnalysisYesListener;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

/**
 * Asks whether an impact analysis should run for the change being saved; the answer goes to the
 * activity, which must implement {@link Callback} (through one of the two listener interfaces).
 */
public class ImpactAnalysisDialogFragment extends BaseDialogFragment {

    public interface Callback {
        void onImpactAnalysisSelected(boolean runImpactAnalysis);
    }

    /** The change wizard's form: the answer arrives in onRiskAssessed. */
    public interface ImpactAnalysisListener extends Callback {
        /**
         * The parameter is boxed, but the default method below always passes an autoboxed true or
         * false, never null.
         */
        void onRiskAssessed(Boolean needImpactAnalysis);

        @Override
        default void onImpactAnalysisSelected(boolean runImpactAnalysis) {
            onRiskAssessed(runImpactAnalysis);
        }
    }

    /** The customizable editor's form: the answer arrives in setImpactAnalysisRequested. */
    public interface ImpactAnalysisCallback extends Callback {
        /**
         * Likewise receives an autoboxed true or false from the default method below.
         */
        void setImpactAnalysisRequested(Boolean isCiSelected);

        /**
         * Called only from onCancel, not when the user answers No.
         */
        void onImpactAnalysisCancel();

        @Override
        default void onImpactAnalysisSelected(boolean runImpactAnalysis) {
            setImpactAnalysisRequested(runImpactAnalysis);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.impact_analysis);
        builder.setPositiveButton(R.string.yes, new ImpactAnalysisYesListener(this));
        builder.setNegativeButton(R.string.no, new ImpactAnalysisNoListener(this));
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The super call comes first, so the base cancel handling runs before the host is told.
        super.onCancel(dialog);
        // Back or a touch outside cancels without a Yes or No. An ImpactAnalysisListener host gets
        // no call in that case, and a host implementing neither interface is skipped.
        if (getActivity() instanceof ImpactAnalysisCallback) {
            ((ImpactAnalysisCallback) getActivity()).onImpactAnalysisCancel();
        }
    }
}
