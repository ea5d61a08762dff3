/*
 * Shows a read-only preview of a change request template and reports whether the user chose to use
 * it. onAttach reads the template and its position from the arguments, or from the host activity's
 * intent extras, and it must run before populateViews, which dereferences the template without a
 * check. The same layout is filled by populateViews either for an alert dialog built in
 * onCreateDialog or for the inline view from onCreateView. The dialog buttons set resultCode and
 * dismiss, and onDismiss then hands template, position and resultCode to the host activity or the
 * stored callback.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.CategorizationUtils;
import app.util2.MetadataRepository;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ChangeRequestTemplate;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class RequestChangeTemplatePreviewFragment extends BaseDialogFragment {

    /**
     * Used as the log tag when a dialog button press is logged.
     */
    public static final String TAG = RequestChangeTemplatePreviewFragment.class.getName();

    /**
     * Null until onAttach finds a bundle; populateViews assumes it has been set.
     */
    public ChangeRequestTemplate template;
    /**
     * Not used for display; it is echoed back to the callback as the requestCode, so a caller can
     * tell which list entry was previewed.
     */
    public int position;
    public TemplateCallback callback;
    /**
     * Starts at 0, which equals Activity.RESULT_CANCELED, so a dismissal by back press or outside
     * touch is reported as cancelled without either button having set it.
     */
    public int resultCode;

    /**
     * The bundle becomes the arguments, so it must carry "template_data" and "position" for
     * onAttach. The callback is held as a field rather than in the bundle, and it outlives a
     * configuration change only because onCreate retains the instance.
     */
    public static RequestChangeTemplatePreviewFragment newInstance(Bundle intent, TemplateCallback callback) {
        RequestChangeTemplatePreviewFragment fragment = new RequestChangeTemplatePreviewFragment();
        fragment.setArguments(intent);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        // With no arguments set, the host activity's intent extras are read under the same keys.
        if (bundle == null) {
            bundle = activity.getIntent().getExtras();
        }
        if (bundle != null) {
            template = bundle.getParcelable("template_data");
            // getInt yields 0 when the key is absent.
            position = bundle.getInt("position");
        }
    }

    public void setCallback(TemplateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps template, position, callback and resultCode on the same instance across
        // configuration changes; onDestroyView handles the dialog side effect of this.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null root is passed because the AlertDialog supplies the parent when setView is
        // called.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_request_change_template_preview, null);
        populateViews(contentView);

        // Only the dialog path requires a callback, either set here or implemented by the host activity.
        if (callback == null && !(getActivity() instanceof TemplateCallback)) {
            throw new IllegalStateException("callback is not set.");
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(R.string.view_template)
                .setView(contentView)
                .setPositiveButton(R.string.use, (dialog, which) -> {
                    if (SmartItUtils.loggingEnabled) {
                        UiHelpers.logInfo(new StringBuilder(), TAG, "PRESSED use button ", SmartItUtils.logger);
                    }
                    // Set before dismiss() because dismissing runs onDismiss, which reads
                    // resultCode.
                    resultCode = Activity.RESULT_OK;
                    dismiss();
                });

        alertDialogBuilder.setNegativeButton(R.string.menu_cancel, (dialog, which) -> {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logInfo(new StringBuilder(), TAG, "PRESSED cancel button ", SmartItUtils.logger);
            }
            // Set explicitly so a retained instance that earlier saw the Use button cannot report
            // RESULT_OK on cancel.
            resultCode = Activity.RESULT_CANCELED;
            dismiss();
        });

        return alertDialogBuilder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On tablets the base class decides the view; otherwise the preview layout is inflated
        // into the container and filled here, a path that never checks for a callback.
        if (SmartItUtils.isTablet(getActivity())) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        View view = inflater.inflate(R.layout.fragment_request_change_template_preview, container, false);
        populateViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps the dialog teardown during
        // view destruction from running onDismiss, which would report a result before the user
        // chose one.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The result reaches the host activity if it implements TemplateCallback, otherwise the
        // supplied callback. position is passed back as the requestCode.
        Activity parentActivity = getActivity();
        if (parentActivity instanceof TemplateCallback) {
            ((TemplateCallback) parentActivity).onResult(template, position, resultCode);
        } else if (callback != null) {
            callback.onResult(template, position, resultCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because the dialog exists by then; getDialog is null when the
            // fragment is not shown as a dialog.
            SmartItUtils.setDialogTitleColor(dialog);
        }
    }

    /**
     * Optional rows are revealed only for non-empty values and otherwise keep the visibility the
     * layout gives them. The description and affected services rows are always shown, falling back
     * to the none_selected string.
     */
    public final void populateViews(View view) {
        String templateName = template.getName();
        if (!TextUtils.isEmpty(templateName)) {
            TextView nameValue = (TextView) view.findViewById(R.id.name_value);
            nameValue.setText(templateName);
            nameValue.setVisibility(View.VISIBLE);
        }

        String summary = template.getSummary();
        if (!TextUtils.isEmpty(summary)) {
            // The helper receives the label id, VISIBLE and the value id, and its result is used
            // as the value TextView.
            TextView summaryValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.summary_label, View.VISIBLE, R.id.summary_value);
            summaryValue.setText(summary);
            summaryValue.setVisibility(View.VISIBLE);
        }

        View descrLabel = view.findViewById(R.id.descr_label);
        descrLabel.setVisibility(View.VISIBLE);

        String templateDesription = template.getDesc();
        TextView descrValue = (TextView) view.findViewById(R.id.descr_value);
        // A null or empty description becomes the none_selected text, so this row never shows
        // blank.
        if (TextUtils.isEmpty(templateDesription)) {
            templateDesription = getActivity().getResources().getString(R.string.none_selected);
        }
        descrValue.setText(templateDesription);
        descrValue.setVisibility(View.VISIBLE);

        TicketItem ticketItem = template.getTemplateObject();
        // Without a ticket item, the reason, class, risk, impact, urgency, category and affected
        // services rows stay as the layout leaves them.
        if (ticketItem != null) {

            // The stored reason value is resolved against the change ticket metadata's reason
            // list; an empty result leaves the row hidden. The four lookups below follow the same
            // pattern.
            String name = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.CHANGE).getChangeReasons(),
                    ticketItem.getChangeReason());
            if (!TextUtils.isEmpty(name)) {
                TextView changeReasonValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.change_reason_label, View.VISIBLE, R.id.change_reason_value);
                changeReasonValue.setText(name);
                changeReasonValue.setVisibility(View.VISIBLE);
            }

            // The timing value is displayed in the class row.
            name = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.CHANGE).getTimings(), ticketItem.getTiming());
            if (!TextUtils.isEmpty(name)) {
                TextView classValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.class_label, View.VISIBLE, R.id.class_value);
                classValue.setText(name);
                classValue.setVisibility(View.VISIBLE);
            }

            name = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.CHANGE).getRiskLevels(),
                    ticketItem.getRiskLevel());
            if (!TextUtils.isEmpty(name)) {
                TextView riskLevelValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.risk_level_label, View.VISIBLE, R.id.risk_level_value);
                riskLevelValue.setText(name);
                riskLevelValue.setVisibility(View.VISIBLE);
            }

            name = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.CHANGE).getImpacts(),
                    ticketItem.getImpact());
            if (!TextUtils.isEmpty(name)) {
                TextView impactValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.impact_label, View.VISIBLE, R.id.impact_value);
                impactValue.setText(name);
                impactValue.setVisibility(View.VISIBLE);
            }

            name = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.CHANGE).getUrgencies(),
                    ticketItem.getUrgency());
            if (!TextUtils.isEmpty(name)) {
                TextView urgencyValue = (TextView) UiHelpers.setVisibilityAndFindView(view, R.id.urgency_label, View.VISIBLE, R.id.urgency_value);
                urgencyValue.setText(name);
                urgencyValue.setVisibility(View.VISIBLE);
            }

            List<Categorization> categorizationList = ticketItem.getCategorizations();
            if (categorizationList != null) {
                String separator = ViewStyler.getRangeSeparator();
                boolean rtl = ViewStyler.isRtl();
                StringBuilder builder = new StringBuilder();
                // A negative index means no categorization of that type is present.
                int indexOfProduct = CategorizationUtils.indexOfCategorization(categorizationList, "product");
                Categorization productCategorization = indexOfProduct < 0 ? null : categorizationList.get(indexOfProduct);
                if (productCategorization != null) {
                    Map<String, String> categorizationTiers = productCategorization.getTiers();
                    // The TreeSet orders tier keys by string comparison, so tiers {tier2:
                    // Software, tier1: Hardware} join as Hardware, separator, Software; note that
                    // "tier10" would sort before "tier2".
                    TreeSet<String> keys = new TreeSet<>(productCategorization.getTiers().keySet());
                    // Despite its name, this flag is true once a tier has been appended, so the
                    // separator goes only between items, never before the first.
                    boolean first = false;
                    for (String tierKey : keys) {
                        if (first) {
                            builder.append(separator);
                        } else {
                            first = true;
                        }
                        builder.append(ViewStyler.wrapBidiDirection(categorizationTiers.get(tierKey), rtl));
                    }

                    // The row appears only if at least one tier produced text.
                    if (0 < builder.length()) {
                        TextView productCategoryValue = (TextView) UiHelpers.setVisibilityAndFindView(view,
                                R.id.prod_category_label, View.VISIBLE, R.id.prod_category_value);
                        productCategoryValue.setText(builder.toString());
                        productCategoryValue.setVisibility(View.VISIBLE);
                    }
                }
                int indexOfOperational = CategorizationUtils.indexOfCategorization(categorizationList,
                        "operational");
                Categorization operationalCategorization = indexOfOperational < 0 ? null : categorizationList.get(indexOfOperational);
                if (operationalCategorization != null) {
                    // Clears the product text so it does not prefix the operational tiers.
                    builder.setLength(0);
                    Map<String, String> categorizationTiers = operationalCategorization.getTiers();
                    TreeSet<String> keys = new TreeSet<>(operationalCategorization.getTiers().keySet());
                    boolean first = false;
                    for (String tierKey : keys) {
                        if (first) {
                            builder.append(separator);
                        } else {
                            first = true;
                        }
                        builder.append(ViewStyler.wrapBidiDirection(categorizationTiers.get(tierKey), rtl));
                    }

                    if (0 < builder.length()) {
                        TextView operationalCategoryValue = (TextView) UiHelpers.setVisibilityAndFindView(view,
                                R.id.operational_category_label, View.VISIBLE, R.id.operational_category_value);
                        operationalCategoryValue.setText(builder.toString());
                        operationalCategoryValue.setVisibility(View.VISIBLE);
                    }
                }
            }

            view.findViewById(R.id.affected_services_label).setVisibility(View.VISIBLE);
            TextView affectedServicesValue = (TextView) view.findViewById(R.id.affected_services_value);
            String impactedServiceName;
            AssetItemObject impacted = (AssetItemObject) ticketItem.getImpactedService();
            // A missing impacted service or one without a name shows the none_selected text
            // instead.
            if (impacted == null || TextUtils.isEmpty(impacted.getName())) {
                impactedServiceName = getActivity().getResources().getString(R.string.none_selected);
            } else {
                impactedServiceName = impacted.getName();
            }
            affectedServicesValue.setText(impactedServiceName);
            affectedServicesValue.setVisibility(View.VISIBLE);
        }
    }

    public interface TemplateCallback {
        void onResult(ChangeRequestTemplate t, int requestCode, int result);
    }
}
