/*
 * Static helpers for Android views and ticket forms: laying label/value items out in fixed-width
 * rows, marking and validating required fields against ticket metadata from MetadataRepository,
 * applying custom-field picker results to a CustomViewBuilder, checking categorization tiers and
 * asset write permissions, hardening WebViews and wrapping text in bidi direction marks. The only
 * shared state is an atomic request-code counter and one BidiFormatter.Builder. getOrCreateRow
 * supplies the row for each new item and fillRowWithSpacers pads the last row so its cells keep
 * equal weights.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.text.Html;
import android.text.InputType;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.CategoryTierMetaData;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.SessionState;
import app.filter.base.MultiChoiceBlock;
import app.filter.options.SectionAdapter;
import app.resources.Flags;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewStyler extends EmptyHolder {
    /**
     * Starts at 1, so the first code nextRequestCode hands out is 1; values stay within 1 to
     * 0xFFFFFF.
     */
    public static final AtomicInteger requestCodeCounter = new AtomicInteger(1);

    /**
     * Created in the static block only on API 14 and above; on older releases it stays null and
     * wrapBidiDirection skips formatting.
     */
    public static BidiFormatter.Builder bidiBuilder;

    static {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            bidiBuilder = new BidiFormatter.Builder();
        }
    }

    /**
     * Read from a boolean resource, so the answer can differ by resource qualifier.
     */
    public static boolean isMapShown(Context context) {
        return context.getResources().getBoolean(R.bool.show_map);
    }

    /**
     * Recurses depth first into every nested ViewGroup; only the descendants change, the parent
     * itself keeps its enabled state.
     */
    public static void setViewTreeEnabled(ViewGroup parent, boolean enabled) {
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setViewTreeEnabled((ViewGroup) child, enabled);
            }
        }
    }

    /**
     * The platform's internal search text id is looked up by name at runtime; if the lookup finds
     * nothing the returned view may be null.
     */
    public static AutoCompleteTextView getSearchAutoCompleteText(SearchView searchView) {
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        return (AutoCompleteTextView) searchView.findViewById(id);
    }

    /**
     * Shrinks the magnifier icon to 0 by 0 layout params instead of changing its visibility; the
     * icon view must exist, since the result is used without a null check.
     */
    public static void hideSearchIcon(SearchView searchView) {
        int id = searchView.getContext().getResources()
                .getIdentifier("android:id/search_mag_icon", null, null);
        ImageView imageView = (ImageView) searchView.findViewById(id);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    /**
     * Focus is cleared first, then the input method manager from the application instance hides
     * the keyboard for the field's window; a null field is ignored.
     */
    public static void hideKeyboard(EditText field) {
        if (field != null) {
            field.clearFocus();
            InputMethodManager imm = (InputMethodManager) MyITSMApplication.instance
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
    }

    /**
     * Returns 0 for null, empty or unparsable input and for values outside int range such as
     * "3000000000", since any exception is swallowed; "42" yields 42.
     */
    public static int parseIntOrZero(String intString) {
        int parsedInt = 0;
        if (!TextUtils.isEmpty(intString)) {
            try {
                parsedInt = Integer.parseInt(intString);
            } catch (Exception e) {
                // do nothing
            }
        }
        return parsedInt;
    }

    /**
     * Lowercases only the first character, so "Hello World" becomes "hello World"; null and empty
     * strings come back as given.
     */
    public static String decapitalize(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        char c[] = string.toCharArray();
        c[0] = Character.toLowerCase(c[0]);
        return new String(c);

    }

    /**
     * Uses " < " in right-to-left layouts and " > " otherwise, then wraps the result with the
     * left-to-right heuristic.
     */
    public static String getRangeSeparator() {
        return wrapBidiDirection(isRtl() ? " < " : " > ", false);
    }

    /**
     * Appends a label/value item to parent only when value is non-empty and returns it, or null
     * when skipped. Each call also resets the parent's own params to match width and wrap height,
     * and the item gets weight 1 so items in one row share its width equally.
     */
    public static View addLabelValueRow(Context context, String label, String value, ViewGroup parent) {
        if (!TextUtils.isEmpty(value)) {
            // Inflated without a root, so the layout's own root params are dropped and replaced
            // below.
            View itemView = LayoutInflater.from(context).inflate(R.layout.asset_label_value_item, null);
            TextView labelView = (TextView) itemView.findViewById(R.id.label);
            TextView valueView = (TextView) itemView.findViewById(R.id.value);

            labelView.setText(label);
            valueView.setText(value);
            parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            parent.addView(itemView);
            return itemView;
        }
        return null;
    }

    public static ViewGroup getOrCreateRow(Context context, LinearLayout parent) {
        // On an empty parent the index is -1 and getChildAt returns null, which the check below
        // treats as needing a new row.
        LinearLayout rowView = (LinearLayout) parent.getChildAt(parent.getChildCount() - 1);
        // a row holds three items on tablets and two elsewhere
        if (parent.getChildCount() == 0 || rowView == null || ( context.getResources().getBoolean(Flags.is_tablet) && rowView.getChildCount() == 3) || (!context.getResources().getBoolean(Flags.is_tablet) && rowView.getChildCount() == 2)) {
            // For example, on a phone whose last row already holds two items, the next item gets a
            // fresh horizontal row.
            rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            parent.addView(rowView);
        }

        return rowView;
    }

    /**
     * Pads only the last row with empty weight-1 views up to the row width from
     * SmartItUtils.isTablet, 3 on tablets and 2 otherwise; a tablet row holding one item gets two
     * fillers, and a full or missing row gets none.
     */
    public static void fillRowWithSpacers(LinearLayout parent) {
        LinearLayout rowView = (LinearLayout) parent.getChildAt(parent.getChildCount() - 1);
        if (rowView != null && ((SmartItUtils.isTablet(MyITSMApplication.instance.getApplicationContext()) && rowView.getChildCount() < 3)
                || (!SmartItUtils.isTablet(MyITSMApplication.instance.getApplicationContext()) && rowView.getChildCount() < 2))) {
            int fillers = (!SmartItUtils.isTablet(MyITSMApplication.instance.getApplicationContext())) ? (2 - rowView.getChildCount()) : (3 - rowView.getChildCount());
            for (int fillerRequired = 0; fillerRequired < fillers; fillerRequired++) {
                View fillerView = new View(MyITSMApplication.instance.getApplicationContext());
                fillerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                rowView.addView(fillerView);
            }
        }
    }

    /**
     * Builds a ListView that is not yet attached, backed by an ArrayAdapter over contents, with
     * the given click listener.
     */
    public static View createSimpleListView(Context context, String[] contents, AdapterView.OnItemClickListener listener) {
        ListView view = new ListView(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_large_roboto_item, contents);
        view.setAdapter(adapter);
        view.setOnItemClickListener(listener);
        return view;
    }

    /**
     * Sorts the block's defaults list in place, case-insensitively by label; a pair where either
     * side or its label is null compares as equal, and since Collections.sort is stable those keep
     * their relative order.
     */
    public static void sortDefaults(MultiChoiceBlock<?> block) {
        Collections.sort(block.getDefaults(), (lhs, rhs) -> {
            if (lhs == null || lhs.label == null || rhs == null || rhs.label == null) {
                return 0;
            }

            return lhs.label.compareToIgnoreCase(rhs.label);
        });
    }

    /**
     * Logs each extra as "key value (class name)" only while SmartItUtils.loggingEnabled is set;
     * an intent without extras logs nothing.
     */
    public static void logIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String message;
            for (String key : extras.keySet()) {
                Object value = extras.get(key);

                if (SmartItUtils.loggingEnabled) {
                    message = String.format("%s %s (%s)", key, value.toString(), value.getClass().getName());
                    SmartItUtils.logger.info(message);
                }
            }
        }
    }

    /**
     * Sets the list's height to the adapter's measured content height plus one divider per item:
     * 400 px measured, 5 items and 2 px dividers give 410 px.
     */
    public static void setListViewHeight(ListView listView, SectionAdapter adapter) {

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        int height = adapter.measureHeight(listView);

        int dividerHeight = listView.getDividerHeight();

        params.height = height + (dividerHeight * adapter.getCount());
        listView.setLayoutParams(params);

    }

    /**
     * For each string resource id in strings, builds the metadata field name; when the ticket
     * type's out-of-the-box required list holds it, a red asterisk goes on the label and the
     * matching edit view is collected for hasEmptyRequiredField. All four arrays are read by the
     * same index, so labelID and hintID must be at least as long as strings, as must editID when
     * it is not null.
     */
    public static List<View> markRequiredFields(String ticketType, View parent, int[] strings,
                                         int[] labelID, /* labelID field id must be textview */
                                         int[] hintID, /* hintID field id must be textview */
                                         int[] editID /* editID field id */) {
        List<View> requiredFields = new ArrayList<>();
        Resources resources = MyITSMApplication.instance.getResources();
        String star = resources.getString(R.string.red_asterisk);
        List<String> ootbRequiredFields = MetadataRepository.getTicketMetadataByType(ticketType).getRequiredOOTBObjectName();
        for (int index = 0; index < strings.length; index++) {
            String label = MyITSMApplication.instance.getString(strings[index]);

            // Object-valued fields are matched by a sub-property path: the label is joined with a
            // suffix such as ".fullName" or ".loginId" before the lookup.
            switch (strings[index]) {
                case R.string.req_status:
                    label = UiHelpers.concatStrings(label, ".value");
                    break;
                case R.string.req_manager:
                    label = UiHelpers.concatStrings(label, ".fullName");
                    break;
                case R.string.req_assignee:
                case R.string.req_coordinator:
                case R.string.req_customer:
                    label = UiHelpers.concatStrings(label, ".loginId");
                    break;
                case R.string.req_causal_ci:
                case R.string.req_impacted_service:
                    label = UiHelpers.concatStrings(label, ".name");
                    break;
            }

            if (ootbRequiredFields != null && ootbRequiredFields.contains(label)) {
                // A labelID of 0 means there is no separate label view; the hint colour further
                // down marks the field instead.
                if (labelID[index] != 0) {
                    TextView labelTextView = parent.findViewById(labelID[index]);
                    String labelStr = resources.getString(hintID[index]);
                    // The label text comes from hintID, not strings, and is parsed as HTML so any
                    // markup in the asterisk string is rendered.
                    labelTextView.setText(Html.fromHtml(labelStr + star));
                }
                if (editID != null) {
                    View editView = parent.findViewById(editID[index]);
                    if (editView != null) {
                        String className = editView.getClass().getName();
                        // Class names are matched exactly, so an unlisted subclass takes the else
                        // branch; both branches collect the view, but only listed text classes can
                        // get the red hint.
                        if (className.equalsIgnoreCase("android.widget.EditText") ||
                                className.equalsIgnoreCase("com.zaldetra.myitsm.components.CustomAutoCompleteTextView") ||
                                className.equalsIgnoreCase("android.widget.TextView") ||
                                className.equalsIgnoreCase("com.devspark.robototextview.widget.RobotoTextView") ||
                                className.equalsIgnoreCase("com.devspark.robototextview.widget.RobotoEditText") ||
                                className.equalsIgnoreCase("com.zaldetra.myitsm.components.CompanyAutoCompleteTextView") ||
                                className.equalsIgnoreCase("com.zaldetra.myitsm.components.SiteAutoCompleteTextView") ||
                                className.equalsIgnoreCase("android.support.v7.widget.AppCompatEditText") ||
                                className.equalsIgnoreCase("android.support.v7.widget.AppCompatTextView")
                                ) {

                            requiredFields.add(editView);
                            // The hint turns red only when no label view carries the asterisk.
                            if (labelID[index] == 0) {
                                ((TextView) editView).setHintTextColor(resources.getColor(R.color.red_regular));
                            }

                        } else {
                            requiredFields.add(editView);
                        }
                    }
                }
            }
        }

        return requiredFields;
    }

    /**
     * Checks fields in order and stops at the first TextView with empty text, optionally setting
     * the required-field error on it; entries that are not TextViews are skipped. Null, an empty
     * list or all TextViews filled give false.
     */
    public static boolean hasEmptyRequiredField(List<View> requiredFields, boolean displayAlertBox) {
        if (requiredFields == null) {
            return false;
        }
        boolean requiredFieldEmpty = false;
        for (int i = 0; i < requiredFields.size(); i++) {
            View field = requiredFields.get(i);
            if (field instanceof TextView) {
                TextView currentText = (TextView) field;
                requiredFieldEmpty = TextUtils.isEmpty(currentText.getText().toString());
                if (requiredFieldEmpty) {
                    if (displayAlertBox) {
                        currentText.setError(MyITSMApplication.instance.getResources().getString(R.string.required_field));
                    }
                    return requiredFieldEmpty;
                }
            }
        }

        return requiredFieldEmpty;
    }

    public static boolean isDateField(String title, Context context) {
        return isRequiredField(title, context.getString(R.string.req_schedule_start_date)) ||
                isRequiredField(title, context.getString(R.string.req_schedule_end_date)) ||
                isRequiredField(title, context.getString(R.string.req_actual_start_date)) ||
                isRequiredField(title, context.getString(R.string.req_actual_end_date));
    }

    /**
     * True only when the ticket type's metadata has an out-of-the-box required list containing
     * title; a missing list counts as not required.
     */
    public static boolean isRequiredField(String ticketType, String title) {
        List<String> ootbRequiredFields = MetadataRepository.getTicketMetadataByType(ticketType).getRequiredOOTBObjectName();
        return (ootbRequiredFields != null) && ootbRequiredFields.contains(title);
    }

    /**
     * Null or empty types are rejected; otherwise MyITSMConstants.enabled must be on and the type
     * must equal one of four lowercase names exactly, so "Incident" returns false.
     */
    public static boolean isSupportedTicketType(String ticketType) {
        if (TextUtils.isEmpty(ticketType)) {
            return false;
        }
        return MyITSMConstants.enabled && (TextUtils.equals("incident", ticketType)
                || TextUtils.equals("change", ticketType) || TextUtils.equals("task", ticketType)
                || TextUtils.equals("workorder", ticketType));
    }

    /**
     * Login ids are compared ignoring case against the session's person; a null person, a null
     * login id on the argument, or no session person gives false.
     */
    public static boolean isCurrentUser(Person person) {
        if (person == null || person.getLoginId() == null || SessionState.getInstance().person == null) {
            return false;
        }

        return person.getLoginId().equalsIgnoreCase(SessionState.getInstance().person.getLoginId());
    }

    /**
     * Compare-and-set loop: reads the counter, computes the successor and retries if another
     * thread changed it meanwhile. It returns the value read, not the successor, so codes run 1,
     * 2, up to 0xFFFFFF and then start again at 1; 0 and negatives are never returned.
     */
    public static int nextRequestCode() {
        int last, next;
        do {
            last = requestCodeCounter.get();
            next = last + 1;
            if (next > 0xFFFFFF) {
                // wrap around to keep codes within 24 bits
                next = 1;
            }
        } while (!requestCodeCounter.compareAndSet(last, next));

        return last;
    }

    /**
     * Any URL starting with "http", https included, goes to an external ACTION_VIEW activity and
     * returns true; null or other URLs return false and are left to the WebView.
     */
    public static boolean openExternalUrl(WebView view, String url) {
        if (url != null && url.startsWith("http")) {
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Turns off JavaScript and file access, removes the two accessibility JavaScript interfaces
     * and installs UrlOverrideClient.
     */
    public static void configureSecureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setAllowFileAccess(false);

        // API >= 19 // KitKat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView.setWebContentsDebuggingEnabled is static, so this switches on remote
            // debugging for every WebView in the process, only on KitKat and above and only while
            // logging is enabled.
            if (SmartItUtils.loggingEnabled) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setWebViewClient(new UrlOverrideClient());
    }

    /**
     * Forces one line and picks one of two text appearances; the colour is set after
     * setTextAppearance so it overrides any colour the style sets.
     */
    public static void styleSingleLineText(Context context, TextView textView, boolean useRegularStyling) {
        textView.setSingleLine();
        if (useRegularStyling) {
            textView.setTextAppearance(context, R.style.DetailsViewRegularText);
        } else {
            textView.setTextAppearance(context, R.style.IncidentCreateEditValue);
        }
        textView.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * setLines(2) fixes the height at two lines, then setMaxLines(3) lets it grow to three; the
     * colour again follows the appearance so it wins.
     */
    public static void styleMultiLineText(Context context, TextView textView, boolean useRegularStyling) {
        textView.setSingleLine(false);
        textView.setLines(2);
        textView.setMaxLines(3);
        textView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        if (useRegularStyling) {
            textView.setTextAppearance(context, R.style.DetailsViewRegularText);
        } else {
            textView.setTextAppearance(context, R.style.IncidentCreateEditValue);
        }
        textView.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Task tickets are capped at 3 tiers; any other type, null included, is unlimited through
     * Integer.MAX_VALUE.
     */
    public static int getTierLimit(String ticketType) {
        return "task".equals(ticketType) ? 3 : Integer.MAX_VALUE;
    }

    /**
     * Applies a picker result from bundle: updates customViewBuilder.modifiedValues, then shows
     * the result in the field's view or, when extraGrpLayoutId is non-zero, through
     * updateTierValue. The custom_field entry must be present, since its value field is read
     * without a check.
     */
    public static void handleCustomFieldResult(Context context, Bundle bundle, CustomViewBuilder customViewBuilder) {
        final String NONE_STRING = context.getString(R.string.none_selected);
        String resultValue = NONE_STRING;
        QueryMenuItem menuItem = (QueryMenuItem) bundle.getSerializable("extraParams");
        String destFieldName = bundle.getString("extraFldName");
        String currValue = bundle.getString("extraCurrentVal");
        int grpLayoutId = bundle.getInt("extraGrpLayoutId");
        CustomFieldMetadata customFieldMetadata = (CustomFieldMetadata) bundle.getSerializable("custom_field");

        String valueField = customFieldMetadata.getValueField();
        boolean hasValueField = !TextUtils.isEmpty(valueField);
        // No selection clears the destination field, and the value field when there is one, to
        // null and shows the none-selected text.
        if (menuItem == null) {
            if (hasValueField) {
                customViewBuilder.modifiedValues.put(valueField, null);
            }
            customViewBuilder.modifiedValues.put(destFieldName, null);
            resultValue = NONE_STRING;
        } else {
            resultValue = menuItem.getLabel();

            if (menuItem.getLabel().equals(currValue)) {
                // unchanged selection, drop any pending update
                customViewBuilder.modifiedValues.remove(destFieldName);
                if (hasValueField) {
                    customViewBuilder.modifiedValues.remove(valueField);
                }

            } else {
                // An empty label clears both keys to null and the displayed text becomes null.
                if (menuItem.getLabel().equals("")) {
                    customViewBuilder.modifiedValues.put(destFieldName, null);
                    if (hasValueField) {
                        customViewBuilder.modifiedValues.put(valueField, null);
                    }
                    resultValue = null;
                } else {
                    // we need to update the ordereredFieldMap
                    if (hasValueField) {
                        // if we have a valueField, then the label will be shown, but the value sent in a update
                        resultValue = menuItem.getLabel();
                        customViewBuilder.modifiedValues.put(valueField, menuItem.getValue());
                        customViewBuilder.modifiedValues.put(destFieldName, menuItem.getLabel());
                    } else {
                        // if there is no value field then we have to send the value in the destField
                        resultValue = menuItem.getValue();
                        // For example, label "Low" with value "4" and no value field maps
                        // destFieldName to "4", and the view shows "4".
                        customViewBuilder.modifiedValues.put(destFieldName, menuItem.getValue());
                    }

                }
            }
        }
        if (grpLayoutId == 0) {
            // It's normal field popup selection
            View view = customViewBuilder.fieldViews.get(customFieldMetadata.getName());
            if (view != null) {
                TextView tv = view.findViewById(R.id.edit_field_id);
                if (tv != null) {
                    tv.setText(resultValue);
                }
            }
        } else {
            // Tier groups hand display to the builder, which also receives the previous value.
            customViewBuilder.updateTierValue(grpLayoutId, customFieldMetadata, resultValue, currValue);
        }

    }

    /**
     * Returns null when the ticket has no customer or the customer has no company; ticket itself
     * must not be null.
     */
    public static String getCustomerCompanyName(TicketItem ticket) {
        String customerCompanyName = null;

        if (ticket.getCustomer() != null && ticket.getCustomer().getCompany() != null) {
            customerCompanyName = ticket.getCustomer().getCompany().getName();
        }
        return customerCompanyName;
    }

    public static boolean isCustomerCompanyField(CustomFieldMetadata customFieldMetadata) {
        return "customerCompany".equalsIgnoreCase(customFieldMetadata.getName());
    }

    /**
     * Any name containing "Tier" counts, case-sensitively, so "productTier1" is true while
     * "producttier1" is false; the four product names match ignoring case.
     */
    public static boolean isProductField(CustomFieldMetadata customFieldMetadata) {

        String fieldName = customFieldMetadata.getName();
        return (fieldName.contains("Tier") || "productName".equalsIgnoreCase(fieldName) ||
                "productModelVersion".equalsIgnoreCase(fieldName) ||
                "resProductName".equalsIgnoreCase(fieldName) ||
                "resProductModelVersion".equalsIgnoreCase(fieldName));

    }

    /**
     * Checks the RELATIONS mapping; assetItem must not be null here, unlike the details and status
     * checks.
     */
    public static boolean hasRelationsWritePermission(AssetItemObject assetItem) {
        return AccessMapping.hasWritePermissionDefaultYes(assetItem.getAccessMappings(), AccessMappingId.RELATIONS);
    }

    /**
     * A null asset yields false before the DETAILS mapping is consulted.
     */
    public static boolean hasDetailsWritePermission(AssetItemObject assetItem) {
        if (assetItem == null) {
            return false;
        }

        return AccessMapping.hasWritePermissionDefaultYes(assetItem.getAccessMappings(), AccessMappingId.DETAILS);
    }

    public static boolean hasStatusWritePermission(AssetItemObject assetItem) {
        if (assetItem == null) {
            return false;
        }

        return AccessMapping.hasWritePermissionDefaultYes(assetItem.getAccessMappings(), AccessMappingId.STATUS);
    }

    /**
     * Mentions have no switch of their own, so a mention work note is always written.
     */
    public static boolean isMentionEnabled() {
        return true;
    }

    /**
     * Out-of-the-box fields are ticket fields; the others are custom fields.
     */
    public static boolean isTicketField(CustomFieldMetadata customFieldMetadata) {
        return customFieldMetadata.isOotb();
    }

    /**
     * Reads the GLOBAL metadata's configuration flag on every call.
     */
    public static boolean shouldShowNameInSmartRecorder() {
        return MetadataRepository.getTicketMetadata(TicketType.GLOBAL).getConfigurationParameters().isShowNameInSmartRecorderCreateTicket();
    }

    public static boolean hasProductCategorization(String ticketType, BaseTicketItem ticket) {
        return hasCategorization(ticketType, ticket, "product");
    }

    public static boolean hasOperationalCategorization(String ticketType, BaseTicketItem ticket) {
        return hasCategorization(ticketType, ticket, "operational");
    }

    public static boolean hasResolutionCategorization(String ticketType, TicketItem ticket) {
        return hasCategorization(ticketType, ticket, "resolution");
    }

    public static boolean hasResolutionProductCategorization(String ticketType, TicketItem ticket) {
        return hasCategorization(ticketType, ticket, "resolutionProduct");
    }

    /**
     * True when at least one required tier of the named category is empty on the ticket. Each
     * tier's label is its out-of-the-box value or, if none, its name; the tier is flagged when it
     * is required and the matching categorization has no tiers or a value TicketHelper calls not
     * printable. Once true, the result never turns back to false.
     */
    public static boolean hasCategorization(String ticketType, BaseTicketItem ticket, String categoryName) {
        boolean categorizationTierEmpty = false;
        CategoryMetaData category = MetadataRepository.getCategory(ticketType, categoryName);
        List<Categorization> categorizations;
        List<CategoryTierMetaData> categoryTierMetaData = category.getListOfTiers();
        for (int i = 0; i < categoryTierMetaData.size(); i++) {
            CategoryTierMetaData tierMetaData = categoryTierMetaData.get(i);
            String tierLabel = MetadataRepository.getOotbValue(ticketType, tierMetaData.getName());
            if (tierLabel == null) {
                tierLabel = tierMetaData.getName();
            }
            categorizations = null;
            // Operational and product tiers read the general categorization list; an asset with
            // none is judged only by whether the tier is required.
            if (categoryName.equals("operational") || categoryName.equals("product")) {
                if ((ticket instanceof AssetItemObject)) {
                    List<Categorization> assetCategorizations = ((AssetItemObject) ticket).getCategorizations();
                    if ((assetCategorizations == null) || assetCategorizations.size() == 0) {
                        // An asset with no categorizations counts as empty when any of its
                        // tiers is required.
                        categorizationTierEmpty = categorizationTierEmpty || isRequiredField(ticketType, tierLabel);
                    } else {
                        categorizations = new ArrayList<>(assetCategorizations);
                    }
                } else {
                    // ticket must be either an AssetItemObject or a TicketItem, since anything
                    // else is cast to TicketItem.
                    categorizations = ((TicketItem) ticket).getCategorizations();
                }
            } else if (categoryName.equals("resolution") || categoryName.equals("resolutionProduct")) {
                // Resolution tiers are skipped entirely for assets.
                if (!(ticket instanceof AssetItemObject)) {
                    categorizations = ((TicketItem) ticket).getResCategorizations();
                } else {
                    continue;
                }
            }
            // Category names other than the four handled above leave categorizations null, so
            // their tiers are not checked.
            if (categorizations != null) {

                for (int ctr1 = 0; ctr1 < categorizations.size(); ctr1++) {
                    Categorization categorization = categorizations.get(ctr1);
                    // Only categorizations named like the category metadata are examined, and the
                    // tier value is looked up by the tier metadata name.
                    if (categorization.getName().equals(category.getName())) {
                        boolean isRequired = isRequiredField(ticketType, tierLabel);
                        if (isRequired && (categorization.getTiers().size() == 0 || (categorization.getTiers().size() > 0 && TicketHelper.isNotPrintable((String) categorization.getTiers().get(tierMetaData.getName()))))) {
                            categorizationTierEmpty = true;
                        }
                    }
                }
            }

        }
        return categorizationTierEmpty;
    }

    /**
     * Reads the application's current configuration, so it gives the app-wide layout direction
     * rather than any one view's.
     */
    public static boolean isRtl() {
        return MyITSMApplication.instance.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Wraps text in Unicode direction marks, reconfiguring the shared builder each call with
     * stereo reset on and a forced RTL or LTR heuristic; null text, and any text before API 14,
     * come back unchanged.
     */
    public static String wrapBidiDirection(String text, boolean isRtl) {
        if (text != null) {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                bidiBuilder.stereoReset(true);

                if (isRtl) {
                    bidiBuilder.setTextDirectionHeuristic(TextDirectionHeuristics.RTL);
                } else {
                    bidiBuilder.setTextDirectionHeuristic(TextDirectionHeuristics.LTR);
                }

                // wrap text with bidi codes
                BidiFormatter bidiFormatter = bidiBuilder.build();
                text = bidiFormatter.unicodeWrap(text, true);
            }
        }
        return text;

    }
}
