/*
 * Lets the user search change templates, pick one, preview it and start a change draft from it.
 * The search box stays disabled until the DataServiceConnection callback enables it. An editor
 * action then asks the provider for templates matching the typed text and the current company.
 * Picking a row marks one template in the shared templates list as selected and rebuilds the menu,
 * whose Continue item shows only while a selection exists. Continue, or accepting a preview (a
 * dialog answering through onResult on tablets, an activity answering through onActivityResult on
 * phones), selects the template and calls startDraft.
 */
package com.zaldetra.myitsm.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.resources.Flags;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ChangeRequestTemplate;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.LocationInfo;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.RelatedDraftTicketRequest;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.RequestChangeTemplatePreviewFragment;
import com.devspark.robototextview.widget.RobotoTextView;

import app.SessionState;
import app.listeners.TemplateDataListener;
import app.listeners.TicketCreateListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class RequestChangeWithTemplateActivity extends AppBaseActivity implements RequestChangeTemplatePreviewFragment.TemplateCallback {

    public Person person;
    public Company company;
    public Site site;

    public EditText templateSearch;
    public RobotoTextView matchedCountView;
    public TextView searchResultText;
    public ListView templateList;
    public ProgressShowToggle draftToggle;
    public ProgressShowToggle templateToggle;
    public TemplateAdapter templateAdapter;
    public DataServiceConnection draftLoader;
    public InProgress<SimpleTicketItemResponse[]> draftRequest;
    public ArrayList<ChangeRequestTemplate> templates;
    /**
     * Read once in onCreate. It is used for hit testing the clear icon and for bidi wrapping in
     * rows.
     */
    public boolean isRtl = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_change_with_template_activity);

        getActionBarCompat().setTitle(R.string.request_change);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        isRtl = ViewStyler.isRtl();

        matchedCountView = (RobotoTextView) findViewById(R.id.matched_templates_count);
        searchResultText = (TextView) findViewById(R.id.search_result_text);
        templateSearch = (EditText) findViewById(R.id.template_search);
        // Detects taps on the clear icon drawn at the end of the search field.
        templateSearch.setOnTouchListener((templateSearch, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                // Index 2 of the relative compound drawables is the end drawable. Only its width
                // is used, as the size of the hit zone.
                int leftX = this.templateSearch.getCompoundDrawablesRelative()[2].getBounds().width();

                // A tap hits the icon when its screen x lies within one icon width of the field's
                // right edge or, in right-to-left layouts, within one icon width of the left edge.
                // For example, with a 48 px icon and getRight() of 1080, a raw x of 1040 is at
                // least 1032 and clears the search.
                if (motionEvent.getRawX() >= this.templateSearch.getRight() - leftX ||
                        isRtl && motionEvent.getRawX() <= leftX) {
                    //clear everything
                    if (templateAdapter != null) {
                        searchResultText.setVisibility(View.VISIBLE);
                        searchResultText.setText(R.string.search_result);
                        // ArrayAdapter.clear empties the list the adapter was built over. When
                        // that list is templates, the selection disappears with it, so the rebuilt
                        // menu hides Continue.
                        templateAdapter.clear();
                    }
                    matchedCountView.setText(getResources().getString(R.string.matched_count, 0));
                    this.templateSearch.getText().clear();
                    invalidateOptionsMenu();
                    // Returning true consumes the tap so the EditText does not also handle it;
                    // every other touch returns false and reaches the field as usual.
                    return true;
                }
            }
            return false;
        });
        templateList = (ListView) findViewById(R.id.matched_template_list);

        // On recreation the saved list is rebound directly, and each of person, company and site
        // is restored only if its key holds a value. A fresh start reads these three from the
        // intent extras instead.
        if (savedInstanceState != null) {
            templates = (ArrayList) savedInstanceState.getSerializable("change_request_templates");
            if (templates != null) {
                templateAdapter = new TemplateAdapter(this, templates);
                templateList.setAdapter(templateAdapter);
            }

            if (savedInstanceState.get("extraPerson") != null) {
                this.person = (Person) savedInstanceState.get("extraPerson");
            }
            if (savedInstanceState.get("extraCompany") != null) {
                this.company = savedInstanceState.getParcelable("extraCompany");
            }
            if (savedInstanceState.get("extraSite") != null) {
                this.site = savedInstanceState.getParcelable("extraSite");
            }

        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.person = IntentDataHelper.get(extras, "extraPerson");
                this.company = extras.getParcelable("extraCompany");
                this.site = extras.getParcelable("extraSite");
            }
        }

        templateList.setItemsCanFocus(false);
        // Single selection: all flags are cleared before the tapped template is marked. The click
        // position indexes templates directly, so the adapter must show that same list in the same
        // order.
        templateList.setOnItemClickListener((adapterView, view, position, id) -> {
            clearSelection();
            templates.get(position).setSelected(true);
            templateAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        });

        // Both toggles start on CONTENT. draftToggle covers the whole content while a draft loads;
        // templateToggle covers only the template list during a search.
        draftToggle = new ProgressShowToggle(
                this,
                findViewById(R.id.draft_template_loading),
                findViewById(R.id.content),
                ProgressShowToggle.State.CONTENT
        );

        templateToggle = new ProgressShowToggle(
                this,
                findViewById(R.id.template_loading),
                findViewById(R.id.template_listview),
                ProgressShowToggle.State.CONTENT
        );

        // Stays disabled until the connection calls the lambda passed to draftLoader below, so
        // searches only start once the connection has reported back.
        templateSearch.setEnabled(false);
        // Any editor action, whatever its id, starts a search: the list switches to progress, the
        // keyboard is hidden, and the query goes out with an empty company name when no company
        // was passed. Results come back through TemplateDataListener.
        templateSearch.setOnEditorActionListener((v, actionId, event) -> {
            templateToggle.setState(ProgressShowToggle.State.PROGRESS);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(templateSearch.getWindowToken(), 0);
            }
            String searchString = templateSearch.getEditableText().toString();
            String companyName = RequestChangeWithTemplateActivity.this.company != null ? RequestChangeWithTemplateActivity.this.company.getName() : "";

            draftLoader.getProvider().matchedTemplates(new TemplateDataListener(this), searchString, companyName);
            return true;
        });

        draftLoader = new DataServiceConnection(this, () -> templateSearch.setEnabled(true));
        draftLoader.bind();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.change_request_continue, menu);
        super.onCreateOptionsMenu(menu);
        // Always true, so the menu is shown; onPrepareOptionsMenu decides whether Continue is
        // visible.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending draft call is unsubscribed through the provider before the connection is
        // unbound.
        if (draftLoader != null && draftLoader.isBound()) {
            draftLoader.getProvider().unsubscribe(draftRequest);
            draftLoader.unbind();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_continue) {
            startDraft();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_continue);
        boolean visibility = getSelectedTemplate() != null;
        // The item is only ever hidden here. invalidateOptionsMenu makes the activity rebuild the
        // menu through onCreateOptionsMenu, so Continue is inflated visible again before this
        // check runs.
        if (!visibility) {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate; the templates key must match the one restored
        // there.
        outState.putSerializable("change_request_templates", templates);
        outState.putSerializable("extraPerson", person);
        outState.putSerializable("extraCompany", company);
        outState.putSerializable("extraSite", site);
    }

    /**
     * Shows draft progress, then sends one of three requests, each answered through
     * TicketCreateListener. An asset-created change has no ticket id and the asset as params, a
     * change related to another ticket carries that ticket's id, and otherwise it is a plain
     * change draft. The template id is null whenever nothing is selected.
     */
    public final void startDraft() {
        draftToggle.setState(ProgressShowToggle.State.PROGRESS);

        Intent intent = getIntent();
        TicketType createdByType = (TicketType) intent.getSerializableExtra("extra created by Ticket Type");
        String createdById = intent.getStringExtra("extra created by Ticket Id");
        TicketCreateListener responseListener = new TicketCreateListener(this, createdByType, createdById);

        Template selectedTemplate = getSelectedTemplate();
        String selectedTemplateId = selectedTemplate != null ? selectedTemplate.getId() : null;

        // Both "created by" extras are needed for a related draft; if either is missing, the code
        // falls through to the plain change draft.
        if (createdByType != null && createdById != null) {
            // Take Related item
            RelatedDraftTicketRequest req;
            if (TicketType.ASSET.equals(createdByType)) {
                req = new RelatedDraftTicketRequest(TicketType.CHANGE, null, createdByType);
                //noinspection unchecked
                req.setParams(IntentDataHelper.get(intent, "extraAsset"));
            } else {
                req = new RelatedDraftTicketRequest(TicketType.CHANGE, createdById, createdByType);
            }
            req.setTemplateId(selectedTemplateId);
            draftRequest = draftLoader.getProvider().getTicketDraftFrom(req).executeAsync(responseListener);
        } else {
            draftRequest = draftLoader.getProvider().getChangeDraft(selectedTemplateId).executeAsync(responseListener);
        }
    }

    public final void clearSelection() {
        for (ChangeRequestTemplate t : templates) {
            t.setSelected(false);
        }
    }

    /**
     * Returns the first selected template, or null when the list is absent or nothing is selected.
     * The selection handlers keep at most one template flagged.
     */
    public final ChangeRequestTemplate getSelectedTemplate() {
        if (templates == null) return null;
        for (ChangeRequestTemplate template : templates) {
            if (template.isSelected()) return template;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 matches the one showPreview uses to start the preview activity, which
        // returns the template's position. A missing position reads as -1 and is ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0) {
                selectTemplate(position);
                startDraft();
            }
        }
    }

    /**
     * Same single-selection steps as a row tap: clear all flags, flag the template at position,
     * redraw the rows and rebuild the menu.
     */
    public final void selectTemplate(int position) {
        clearSelection();
        templates.get(position).setSelected(true);
        templateAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * Both paths carry the template and its position under the same keys. The dialog answers
     * through onResult, and the activity through onActivityResult with request code 100.
     */
    public final void showPreview(ChangeRequestTemplate template, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("template_data", template);
        bundle.putInt("position", position);

        if (getResources().getBoolean(Flags.is_tablet)) {
            SmartItUtils.showDialogReplacing(RequestChangeTemplatePreviewFragment.newInstance(bundle, this), getFragmentManager(), "change_preview_dialog");
        } else {
            UiHelpers.startActivityWithExtras(this, RequestChangeTemplatePreviewActivity.class, bundle, 100);
        }
    }

    /**
     * Callback from the tablet preview dialog; only RESULT_OK selects the template and starts the
     * draft at once.
     */
    @Override
    public void onResult(ChangeRequestTemplate template, int position, int result) {
        if (result == RESULT_OK) {
            selectTemplate(position);
            startDraft();
        }
    }

    // Resolves the ticket location from the company it belongs to and sets the chosen company.
    public final void updateTicketLocation(TicketItem item, Company company, Site site, Person person) {
        Company ticketCompany = item.getCompany();
        String ticketCompanyName = ticketCompany != null ? ticketCompany.getName() : null;
        Company personCompany = person != null ? person.getCompany() : null;
        String personCompanyName = personCompany != null ? personCompany.getName() : null;
        // The session person is dereferenced directly, so a signed-in person must exist before
        // this runs.
        Company userCompany = SessionState.getInstance().person.getCompany();

        Site location;
        // The location source is tried in order. First, the ticket's own location, when the ticket
        // company name matches the chosen company's ignoring case (e.g. "north" against "NORTH").
        // Next, the passed person's site, when that person's company name matches the ticket's.
        // Then the session user's site, when the ticket company is the same object as the user's
        // company (== compares references, so two nulls also match). Otherwise there is no
        // location.
        if (company != null && ticketCompanyName != null && ticketCompanyName.equalsIgnoreCase(company.getName())) {
            location = item.getLocation();
        } else if (personCompanyName != null && personCompanyName.equalsIgnoreCase(ticketCompanyName)) {
            location = person.getSite();
        } else if (ticketCompany == userCompany) {
            location = SessionState.getInstance().person.getSite();
        } else {
            location = null;
        }

        // Copies the five site fields into a fresh LocationInfo, the same mapping as
        // toLocationInfo in the from-scratch activity.
        if (location != null) {
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setName(location.getName());
            locationInfo.setSiteId(location.getSiteId());
            locationInfo.setSiteGroup(location.getSiteGroup());
            locationInfo.setRegion(location.getRegion());
            locationInfo.setCompanyName(location.getCompanyName());
            item.setLocation(locationInfo);
        } else {
            item.setLocation(null);
        }
        // The chosen company is set even when it is null or did not match the ticket's company.
        item.setCompany(company);
    }

    /**
     * Caches the four row views; it is stored as the row tag so recycled rows skip the lookups.
     */
    private static class TemplateViewHolder {
        public RobotoTextView nameView;
        public RobotoTextView typeView;
        public RadioButton useTemplateRadio;
        public View previewArea;

        public TemplateViewHolder(View item) {
            nameView = (RobotoTextView) item.findViewById(R.id.template_name);
            typeView = (RobotoTextView) item.findViewById(R.id.template_type);
            useTemplateRadio = (RadioButton) item.findViewById(R.id.request_use_template);
            previewArea = item.findViewById(R.id.preview_template_area);
        }
    }

    /**
     * Not static, so rows can use the activity's getString, isRtl and showPreview.
     */
    public class TemplateAdapter extends ArrayAdapter<ChangeRequestTemplate> {

        public TemplateAdapter(Context context, List<ChangeRequestTemplate> networkList) {
            super(context, 0, networkList);
        }

        @Override
        public View getView(final int position, View reuseView, ViewGroup parent) {
            View view = reuseView;
            TemplateViewHolder holder;

            if (view == null) {
                view = UiHelpers.inflateAdapterLayout(this, R.layout.matched_template_item, parent, false);
                holder = new TemplateViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TemplateViewHolder) view.getTag();
            }

            final ChangeRequestTemplate template = getItem(position);
            if (template != null) {
                holder.nameView.setText(template.getName());
                holder.useTemplateRadio.setChecked(template.isSelected());
                // The type line is the display label for the template's timing, looked up in the
                // change ticket metadata's timing list. It is followed by a space and the change
                // request string, with each part wrapped for the current text direction.
                String title = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.CHANGE).getTimings(), template.getTemplateObject().getTiming());

                holder.typeView.setText(ViewStyler.wrapBidiDirection(title, isRtl)
                        + " " + ViewStyler.wrapBidiDirection(getString(R.string.change_request),
                        isRtl));

                // The listener is set on every bind, so a recycled row previews the template now
                // at this position rather than the one it showed before.
                holder.previewArea.setOnClickListener(clickedView -> showPreview(template, position));
            }
            return view;
        }
    }
}
