/*
 * Previews one ticket template as label and value rows. In onAttach the template and activity type
 * come from the fragment arguments, or from the host activity's intent extras when there are no
 * arguments. resolveTicketType then turns the template type into the ticket type used for every
 * metadata lookup. onCreateView inflates the preview layout and calls populateView only when a
 * ticket type was found. populateView touches a row only when its value is present and sends
 * categorization tiers through formatTierNames and findCategoryLabel. onAttach must run before
 * onCreateView, because both fields it sets are read there.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TemplateTicketItem;
import com.zaldetra.myitsm.data.model.response.Categorization;

import app.text.UiHelpers;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays a single ticket template.
 */
public class TicketTemplatePreviewFragment extends Fragment {

    /**
     * Read from the bundle key "template_activity_type"; job rows are filled only when it equals
     * "Automatic", ignoring case.
     */
    public String activityType;
    /**
     * Set only by resolveTicketType, and null while the template type has no mapping; onCreateView
     * skips populateView in that case, so every metadata lookup here gets a non-null type.
     */
    public String ticketType;
    /**
     * Set to true only for template type ordinal 5; when true, populateView skips the operational
     * and product categorizations.
     */
    public boolean isTaskType;

    /**
     * Read from the bundle key "template_data"; it must be present by the time resolveTicketType
     * runs, because that method dereferences it with no null check.
     */
    public OtherTemplate template;

    /**
     * Populates given view parent using given {@link OtherTemplate}
     *
     * @param viewParent view parent to populate
     * @param template   item to populate with
     */
    public void populateView(View viewParent, OtherTemplate template) {
        // Reused for the summary and then the description, since each one is written to its view
        // before the next read.
        String value;

        String title = template.getName();
        if (!TextUtils.isEmpty(title)) {
            // The label id, VISIBLE and the value id are passed together; the returned view is
            // used as the value TextView and is made visible again after its text is set.
            TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(
                    viewParent, R.id.title_label, View.VISIBLE, R.id.title_value);
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }

        value = template.getSummary();
        if (!TextUtils.isEmpty(value)) {
            TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(
                    viewParent, R.id.summary_label, View.VISIBLE, R.id.summary_value);
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }

        value = template.getDesc();
        if (!TextUtils.isEmpty(value)) {
            TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(
                    viewParent, R.id.descr_label, View.VISIBLE, R.id.descr_value);
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }

        TemplateTicketItem templateObject = template.getTemplateObject();
        if (templateObject != null) {
            String label = templateObject.getPriority();
            if (!TextUtils.isEmpty(label)) {
                TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(
                        viewParent, R.id.priority_label, View.VISIBLE, R.id.priority_value);
                // The raw priority is not shown directly; it is looked up in the priorities list
                // of the metadata for ticketType, and the text from that lookup is displayed.
                textView.setText(MetadataRepository.getLabelOrName(
                        MetadataRepository.getTicketMetadataByType(ticketType).getPriorities(), label));
                textView.setVisibility(View.VISIBLE);
            }

            label = templateObject.getServiceType();
            // Only null is tested here, unlike priority, so an empty service type still makes its
            // row visible.
            if (label != null) {
                TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(
                        viewParent, R.id.serviceType_label, View.VISIBLE, R.id.serviceType_value);
                textView.setText(MetadataRepository.getLabelOrName(
                        MetadataRepository.getTicketMetadataByType(ticketType).getTypes(), label));
                textView.setVisibility(View.VISIBLE);
            }

            Status status = templateObject.getStatus();
            // A status row needs both a status object and a non-empty value, because the lookup
            // uses the value string.
            if (status != null) {
                String statusValue = status.getValue();
                if (!TextUtils.isEmpty(statusValue)) {
                    TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(
                            viewParent, R.id.status_label, View.VISIBLE, R.id.status_value);
                    textView.setText(MetadataRepository.getLabelOrName(
                            MetadataRepository.getTicketMetadataByType(ticketType).getStatuses(), statusValue));
                    textView.setVisibility(View.VISIBLE);
                }
            }

            SupportGroup supportGroup = templateObject.getSupportGroup();
            // The row is also skipped when TicketHelper.isNotPrintable reports the group name as
            // not printable.
            if (supportGroup != null && !TicketHelper.isNotPrintable(supportGroup.getName())) {
                TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(
                        viewParent, R.id.supportGroup_label, View.VISIBLE, R.id.supportGroup_value);
                textView.setText(supportGroup.getName());
                textView.setVisibility(View.VISIBLE);
            }

            List<Categorization> categorizations;
            // Operational and product categories are shown only for templates that are not of task
            // type; resolution categories below are shown for every type.
            if (!isTaskType) {
                categorizations = templateObject.getCategorizations();
                if (categorizations != null) {
                    for (Categorization cat : categorizations) {
                        // Names are matched ignoring case, and other names are skipped; if two
                        // entries share a name, the later one overwrites the same views.
                        if (cat.getName().equalsIgnoreCase("operational")) {
                            TextView labelView = (TextView) viewParent.findViewById(R.id.operationalCat_label);
                            // findCategoryLabel compares names exactly, so an entry named
                            // "Operational" would find no metadata named "operational"; the label
                            // is then set to null, which TextView shows as empty.
                            labelView.setText(findCategoryLabel(cat.getName(), MetadataRepository.getTicketMetadataByType(ticketType).getCategories()));
                            labelView.setVisibility(View.VISIBLE);
                            TextView textView = (TextView) viewParent.findViewById(R.id.operationalCat_value);
                            textView.setText(formatTierNames(cat.getTiers()));
                            textView.setVisibility(View.VISIBLE);
                        } else if (cat.getName().equalsIgnoreCase("product")) {
                            TextView labelView = (TextView) viewParent.findViewById(R.id.productCat_label);
                            labelView.setText(findCategoryLabel(cat.getName(), MetadataRepository.getTicketMetadataByType(ticketType).getCategories()));
                            labelView.setVisibility(View.VISIBLE);
                            TextView textView = (TextView) viewParent.findViewById(R.id.productCat_value);
                            textView.setText(formatTierNames(cat.getTiers()));
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Resolution labels are looked up in getResCategories rather than getCategories, and
            // the isTaskType check is not applied here.
            categorizations = templateObject.getResCategorizations();
            if (categorizations != null) {
                for (Categorization cat : categorizations) {
                    if (cat.getName().equalsIgnoreCase("resolution")) {
                        TextView labelView = (TextView) viewParent.findViewById(R.id.resolutionCat_label);
                        labelView.setText(findCategoryLabel(cat.getName(), MetadataRepository.getTicketMetadataByType(ticketType).getResCategories()));
                        labelView.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) viewParent.findViewById(R.id.resolutionCat_value);
                        textView.setText(formatTierNames(cat.getTiers()));
                        textView.setVisibility(View.VISIBLE);
                    } else if (cat.getName().equalsIgnoreCase("resolutionProduct")) {
                        TextView labelView = (TextView) viewParent.findViewById(R.id.resolutionProductCat_label);
                        labelView.setText(findCategoryLabel(cat.getName(), MetadataRepository.getTicketMetadataByType(ticketType).getResCategories()));
                        labelView.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) viewParent.findViewById(R.id.resolutionProductCat_value);
                        textView.setText(formatTierNames(cat.getTiers()));
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Automatic activity templates also show their job details
        if (!TextUtils.isEmpty(activityType) && activityType.equalsIgnoreCase("Automatic")
                && templateObject != null && templateObject.isAutomatic()) {

            // Each job field gets its row only when its string is non-empty, so an automatic
            // template may show any subset of type, version and id.
            if (!TextUtils.isEmpty(templateObject.getJobType())) {
                TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(viewParent,
                        R.id.jobType_lable, View.VISIBLE, R.id.jobType_value);
                textView.setText(templateObject.getJobType());
                textView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(templateObject.getJobVersion())) {
                TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(viewParent,
                        R.id.jobVersion_lable, View.VISIBLE, R.id.jobVersion_value);
                textView.setText(templateObject.getJobVersion());
                textView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(templateObject.getJobID())) {
                TextView textView = (TextView) UiHelpers.setVisibilityAndFindView(viewParent,
                        R.id.jobId_lable, View.VISIBLE, R.id.jobId_value);
                textView.setText(templateObject.getJobID());
                textView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Maps ordinals 0, 2, 4 and 5; both 4 and 5 give "task", but only 5 sets isTaskType. Any other
     * ordinal, such as 1 or 3, leaves ticketType as it was, which is null on a new instance, so
     * the preview stays empty.
     */
    public void resolveTicketType() {
        // Maps the template type (by ordinal) to the metadata ticket type
        switch (template.getType().ordinal()) {
            case 0:
                ticketType = "incident";
                break;
            case 2:
                ticketType = "workorder";
                break;
            case 4:
                ticketType = "task";
                break;
            case 5:
                isTaskType = true;
                ticketType = "task";
                break;
            default:
        }
    }

    /**
     * Arguments take priority, and the intent extras are used only when getArguments returns null;
     * resolveTicketType runs even if neither bundle exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = activity.getIntent().getExtras();
        }

        if (bundle != null) {
            template = IntentDataHelper.get(bundle, "template_data");
            activityType = bundle.getString("template_activity_type");
        }

        resolveTicketType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are filled only for a mapped ticket type.
        View result = inflater.inflate(R.layout.fragment_request_template_preview, container, false);
        // ticketType is null when the template type had no mapping; the inflated layout is then
        // returned without any values.
        if (ticketType != null) {
            populateView(result, template);
        }
        return result;
    }

    /**
     * Joins the non-empty tier values in the map's insertion order. Each value is wrapped for the
     * current layout direction, and the pieces are separated by the range separator. For example,
     * {t1:"Hardware", t2:"", t3:"Laptop"} gives "Hardware", the separator, then "Laptop". When no
     * value is non-empty, the result is the label_none_set resource string, which needs the
     * fragment to be attached to read its resources. items must not be null.
     */
    public String formatTierNames(LinkedHashMap<String, String> items) {

        StringBuilder stringBuilder = new StringBuilder();
        String rangeSeparator = ViewStyler.getRangeSeparator();
        boolean isRtl = ViewStyler.isRtl();

        for (Map.Entry<String, String> item : items.entrySet()) {
            String name = item.getValue();
            if (name != null && name.length() > 0) {
                // The separator is added only before the second and later kept names, so there is
                // never a leading or trailing separator, even when empty tiers are skipped.
                if (stringBuilder.length() > 0) stringBuilder.append(rangeSeparator);
                stringBuilder.append(ViewStyler.wrapBidiDirection(name, isRtl));
            }
        }

        if (stringBuilder.length() == 0) {
            return getResources().getString(R.string.label_none_set);
        }
        return stringBuilder.toString();
    }

    /**
     * Linear search with exact, case-sensitive equality, where the first match wins. It returns
     * null when no entry matches, and it needs a non-null list whose entries have non-null names.
     */
    public final String findCategoryLabel(String name, List<CategoryMetaData> metaDataList) {
        for (CategoryMetaData metadata : metaDataList) {
            if (metadata.getName().equals(name)) {
                return metadata.getLabel();
            }
        }
        return null;
    }
}
