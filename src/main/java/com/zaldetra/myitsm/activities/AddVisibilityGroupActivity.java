/*
 * Lets the user pick knowledge visibility groups for a company and returns the checked ones to the
 * caller. A DataService is bound on create. The search watcher, touch listener, service connection
 * and results listener are each constructed with this activity and reach its fields through the
 * static accessors. loadVisibilityGroups asks the data provider for groups matching the company
 * and search text, and populateGroupList fills a multiple-choice list with those not already on
 * the article. Choosing a different company reloads the list, and add returns the checked groups
 * stamped with the current company.
 */
package com.zaldetra.myitsm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeVisibility;
import com.zaldetra.myitsm.data.model.KnowledgeVisibilityResponse;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;

import app.listeners.CompanySelectClickListener;
import app.listeners.VisibilityGroupClearTouchListener;
import app.listeners.VisibilityGroupResultsListener;
import app.listeners.VisibilityGroupSearchWatcher;
import app.listeners.VisibilityGroupServiceConnection;
import app.util2.MessageToaster;

import java.util.ArrayList;

public class AddVisibilityGroupActivity extends com.zaldetra.myitsm.activities.AppBaseActivity {

    /**
     * Holds the groups already attached; populateGroupList hides those from the list. When it is
     * null, nothing is hidden.
     */
    public KnowledgeArticle article;
    /**
     * Starts with the localized all label and is replaced by a company returned from the company
     * picker. Its name is sent with each request and stamped on the returned groups.
     */
    public Company company;

    public ArrayAdapter<KnowledgeVisibility> groupAdapter;

    public ListView groupsList;
    public EditText searchView;
    public ProgressBar loadingProgress;
    public TextView companyView;
    public TextView resultInfoView;
    public Drawable removeIcon;

    /**
     * Handle of the latest provider request, kept so onDestroy can unsubscribe it.
     */
    public InProgress<KnowledgeVisibilityResponse[]> knowledgeRequest;
    /**
     * Null until setDataBinder stores it; loadVisibilityGroups dereferences it without a check.
     */
    public DataService.DataBinder dataBinder;

    /**
     * Search text captured when the last request was sent, which listeners can read through
     * getSearchText.
     */
    public String searchText;

    /**
     * Stores and returns the binder, so a caller can assign and use it in one expression.
     */
    public static DataService.DataBinder setDataBinder(AddVisibilityGroupActivity activity, DataService.DataBinder binder) {
        activity.dataBinder = binder;
        return binder;
    }

    public static String getSearchText(AddVisibilityGroupActivity activity) {
        return activity.searchText;
    }

    public static EditText getSearchView(AddVisibilityGroupActivity activity) {
        return activity.searchView;
    }

    public static Drawable getRemoveIcon(AddVisibilityGroupActivity activity) {
        return activity.removeIcon;
    }

    public static TextView getResultInfoView(AddVisibilityGroupActivity activity) {
        return activity.resultInfoView;
    }

    public static ProgressBar getLoadingProgress(AddVisibilityGroupActivity activity) {
        return activity.loadingProgress;
    }

    public static Company getCompany(AddVisibilityGroupActivity activity) {
        return activity.company;
    }

    /**
     * Static entry points that let the helper classes trigger a reload or a list refresh on this
     * activity.
     */
    public static void requestVisibilityGroups(AddVisibilityGroupActivity activity, String company) {
        activity.loadVisibilityGroups(company);
    }

    public static void showVisibilityGroups(AddVisibilityGroupActivity activity, String companyName, KnowledgeVisibility[] visibilities) {
        activity.populateGroupList(companyName, visibilities);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 60301 carrying a Company under extraCompany changes
        // the company. Anything else is ignored and not passed to the base class.
        if (requestCode == 60301 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                final Object extra = data.getExtras().get("extraCompany");
                if (extra != null && extra instanceof Company) {
                    company = (Company) extra;
                    companyView.setText(company.getName());
                    // Reloads for the newly chosen company with the current search text.
                    loadVisibilityGroups(company.getName());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_visibility_group);
        if (getActionBarCompat() != null) {
            getActionBarCompat().setTitle(getString(R.string.add_visibility_group));
        }

        companyView = (TextView) findViewById(R.id.company_add_visibility_group);
        groupsList = (ListView) findViewById(R.id.visibility_groups_list);
        // Multiple choice lets several groups be checked; onOptionsItemSelected reads them back
        // through isItemChecked.
        groupsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        searchView = (EditText) findViewById(R.id.item_search);
        // searchWatcher, touchListener and serviceConnection are field initializers, so they
        // already exist here even though they are declared lower in the class.
        searchView.addTextChangedListener(searchWatcher);
        searchView.setOnTouchListener(touchListener);
        removeIcon = getResources().getDrawable(R.drawable.icon_remove);
        resultInfoView = (TextView) findViewById(R.id.result_info);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives asynchronously through
        // serviceConnection, so no load is started from onCreate.
        bindService(new Intent(this, DataService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        Bundle extras = getIntent().getExtras();

        company = new Company(getString(R.string.all));
        companyView.setText(company.getName());
        companyView.setOnClickListener(new CompanySelectClickListener(this));

        // get knowledge article from intent
        article = (KnowledgeArticle) IntentDataHelper.get(extras, "knowledge article extra");
        // Falls back to a serializable extra under the same key when IntentDataHelper returns
        // nothing for it.
        if (article == null) {
            article = (KnowledgeArticle) extras.getSerializable("knowledge article extra");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_add_visibility_group, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a binder, loadVisibilityGroups could not have sent a request, so there is
        // nothing to unsubscribe; the service is unbound either way.
        if (dataBinder != null) {
            dataBinder.getProvider().unsubscribe(knowledgeRequest);
        }
        unbindService(serviceConnection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_add == item.getItemId()) {
            ArrayList<KnowledgeVisibility> result = new ArrayList<>();

            // A null adapter means no results have arrived yet. The loop then runs zero times and
            // the empty-selection toast is shown.
            for (int i = 0; groupAdapter != null && i < groupAdapter.getCount(); i++) {
                if (groupsList.isItemChecked(i)) {
                    KnowledgeVisibility visibility = groupAdapter.getItem(i);
                    // Stamps the current company on each checked adapter item, so the returned
                    // groups carry the company they were listed for.
                    visibility.setCompany(company.getName());
                    result.add(visibility);
                }
            }

            // With nothing checked, the screen stays open and shows a toast; otherwise the list is
            // returned under visibility groups result.
            if (result.isEmpty()) {
                MessageToaster.showShortToastRes(R.string.nothing_was_selected);
            } else {
                final Intent intent = new Intent();
                intent.putExtra("visibility groups result", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            if (R.id.action_cancel == item.getItemId()) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public final void loadVisibilityGroups(final String company) {
        // Emptying the old adapter clears the visible list while the new request runs.
        if (groupAdapter != null) {
            groupAdapter.clear();
        }

        // The search field's text at this moment is both sent with the request and remembered in
        // searchText.
        searchText = searchView.getText().toString();
        loadingProgress.setVisibility(View.VISIBLE);

        // Requests a single chunk built as IndexChunkInfo(0, 100); the results listener is given
        // this activity and the company name.
        IndexChunkInfo chunk = new IndexChunkInfo(0, 100);
        knowledgeRequest = dataBinder.getProvider().knowledgeVisibility(company, searchText, chunk,
                new VisibilityGroupResultsListener(this, company));
    }

    public final void populateGroupList(String companyName, KnowledgeVisibility[] visibilities) {
        // A fresh adapter is built for every result set and replaces the previous one on the list.
        groupAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_multiple_choice);

        // A group is hidden when the article already has one with the same company and group name.
        // For example, if the article holds Finance for Acme and the Acme results are Finance and
        // HR, only HR is listed. The same group name under another company is still listed.
        for (KnowledgeVisibility visibility : visibilities) {
            boolean isVisible = false;
            if (article != null && article.getArticleVisibilityGroup() != null) {
                for (KnowledgeVisibility visibilityItem : article.getArticleVisibilityGroup()) {
                    if (visibilityItem.getCompany().equals(companyName) &&
                            visibilityItem.getVisibilityGroupName().equals(visibility.getVisibilityGroupName())) {
                        isVisible = true;
                    }
                }
            }
            if (!isVisible) {
                groupAdapter.add(visibility);
            }
        }

        groupsList.setAdapter(groupAdapter);
    }

    public TextWatcher searchWatcher = new VisibilityGroupSearchWatcher(this);
    public View.OnTouchListener touchListener = new VisibilityGroupClearTouchListener(this);
    public ServiceConnection serviceConnection = new VisibilityGroupServiceConnection(this);

    /**
     * Same effect as showVisibilityGroups. The getters below return the same fields as the earlier
     * accessors; for example, getClearIcon and getRemoveIcon both give removeIcon.
     */
    public static void applyVisibilities(AddVisibilityGroupActivity activity, String companyName, KnowledgeVisibility[] visibilities) { activity.populateGroupList(companyName, visibilities); }
    public static Drawable getClearIcon(AddVisibilityGroupActivity activity) { return activity.removeIcon; }
    public static Company getCustomerCompany(AddVisibilityGroupActivity activity) { return activity.company; }
    public static TextView getInfoMessageView(AddVisibilityGroupActivity activity) { return activity.resultInfoView; }
    public static ProgressBar getProgressView(AddVisibilityGroupActivity activity) { return activity.loadingProgress; }
    public static EditText getSearchEdit(AddVisibilityGroupActivity activity) { return activity.searchView; }

    /**
     * Sets no field; it only reloads the groups for the given company name through
     * requestVisibilityGroups.
     */
    public static void setCustomerName(AddVisibilityGroupActivity activity, String company) { requestVisibilityGroups(activity, company); }
}
