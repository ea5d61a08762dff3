/*
 * Edits which visibility groups a knowledge article has and returns the updated article as the
 * activity result. onCreate reads the user, the article and the starting choice from the intent
 * extras, then fills a single-choice list of four options and a list of concrete groups.
 * updateSelectionUi switches views and list contents as the choice changes. Groups come from the
 * article, from a JSON set stored in preferences, or from AddVisibilityGroupActivity through
 * onActivityResult. On the add menu item, buildSelectedVisibilities turns the checked option into
 * the list written back to the article.
 */
package com.zaldetra.myitsm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeVisibility;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.AccessMapping;

import app.listeners.VisibilityGroupsAdapter;
import app.util2.AppPreferences;
import app.util2.SerializationUtils;
import app.util2.KnowledgeVisibilityListToken;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that allows the user to specify the visibility groups for a KnowledgeArticle and returns the
 * updated article as its result.
 **/
public class VisibilityGroupsEditActivity extends AppBaseActivity {
    // inputs:
    public KnowledgeArticle article;
    public Person user;
    /**
     * Set once in onCreate from the article's access mappings; it decides whether the remove
     * buttons, the add button and the menu appear, and whether the up arrow appears.
     */
    public boolean writable;
    /**
     * Used with separator to build each group row's text.
     */
    public boolean rightToLeft;
    public String separator;

    // views:
    public ListView choicesList;
    public TextView selectionMessage;
    public View specificGroupsLayout;
    /**
     * The declared type is the inner adapter below, because inside this class that simple name
     * shadows the imported class.
     */
    public VisibilityGroupsAdapter groupsAdapter;

    private class VisibilityGroupsAdapter extends ArrayAdapter<KnowledgeVisibility> {
        public VisibilityGroupsAdapter(Context context, List<KnowledgeVisibility> visibilities) {
            super(context, 0, visibilities);
        }

        /**
         * Copies the entries into a new list in display order; buildSelectedVisibilities returns
         * it for choices 2 and 3.
         */
        public ArrayList<KnowledgeVisibility> getAllItems() {
            ArrayList<KnowledgeVisibility> ret = new ArrayList<>();
            for (int j = 0; j < getCount(); j++) {
                ret.add(getItem(j));
            }
            return ret;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret;
            ViewHolder holder;
            // Only a fresh row is inflated and gets its views cached; recycled rows reuse the
            // holder in their tag. Remove-button visibility is set only here, which works because
            // writable is assigned in onCreate before this adapter is created.
            if (convertView == null) {
                ret = LayoutInflater.from(getContext()).inflate(R.layout.visibility_groups_list_item, parent, false);
                holder = new ViewHolder();
                holder.groupNameText = ret.findViewById(R.id.group_name_text);
                holder.removeButton = ret.findViewById(R.id.remove_button);
                holder.removeButton.setVisibility((writable) ? View.VISIBLE : View.GONE);

                ret.setTag(holder);
            } else {
                ret = convertView;
                holder = (ViewHolder) ret.getTag();
            }

            KnowledgeVisibility v = getItem(position);

            // For company C and group G the row reads C, then the separator, then G, with each
            // name wrapped for the current text direction.
            String prettyName = ViewStyler.wrapBidiDirection(v.getCompany(), rightToLeft);
            prettyName += separator;
            prettyName += ViewStyler.wrapBidiDirection(v.getVisibilityGroupName(), rightToLeft);
            holder.groupNameText.setText(prettyName);

            // The listener is set again on every bind; otherwise a recycled row would still remove
            // the item it showed before.
            holder.removeButton.setOnClickListener(click -> {
                // remove this item
                groupsAdapter.remove(v);
            });

            return ret;
        }

        class ViewHolder {
            public TextView groupNameText;
            public TextView removeButton;
        }
    }

    private int getCheckedChoicePosition() {
        return choicesList.getCheckedItemPosition();
    }

    /**
     * Positions follow the order of the four options added in onCreate: 0 everyone, 1 the user's
     * company, 2 the last set, 3 specific groups. With nothing checked the result is an empty
     * list. Choices 2 and 3 both return what the groups list shows, since choosing 2 has already
     * loaded the stored set into it.
     */
    private ArrayList<KnowledgeVisibility> buildSelectedVisibilities() {
        ArrayList<KnowledgeVisibility> ret = null;
        switch (getCheckedChoicePosition()) {
            case AdapterView.INVALID_POSITION:
                ret = new ArrayList<>();
                break;
            case 0:
                ret = new ArrayList<>();
                ret.add(KnowledgeVisibility.all());
                break;
            case 1:
                ret = new ArrayList<>();
                ret.add(KnowledgeVisibility.allInCompany(user.getCompany().getName()));
                break;
            case 2:
            case 3:
                ret = groupsAdapter.getAllItems();
                break;
            default:
                throw new IllegalStateException("Unexpected mChoicesList.getCheckedItemPosition() == " + getCheckedChoicePosition());
        }
        return ret;
    }

    /**
     * Only position 2 changes the groups list: it clears it and loads the stored set, so the
     * groups shown before are replaced. With no stored value the list stays empty. Position 3
     * keeps the current entries, and other positions change nothing.
     */
    private void updateSelectionUi(int newSelectionPosition) {
        switch (newSelectionPosition) {
            case AdapterView.INVALID_POSITION:
                selectionMessage.setVisibility(View.GONE);
                specificGroupsLayout.setVisibility(View.GONE);
                break;
            case 0:
                selectionMessage.setVisibility(View.VISIBLE);
                selectionMessage.setText(getString(R.string.visibility_message_everyone));
                specificGroupsLayout.setVisibility(View.GONE);
                break;
            case 1:
                selectionMessage.setVisibility(View.VISIBLE);
                selectionMessage.setText(String.format(getString(R.string.visibility_message_company_customizable), user.getCompany().getName()));
                specificGroupsLayout.setVisibility(View.GONE);
                break;
            case 2:
                selectionMessage.setVisibility(View.GONE);
                specificGroupsLayout.setVisibility(View.VISIBLE);
                // fill in the previously chosen groups:
                groupsAdapter.clear();
                AppPreferences settings = MyITSMApplication.settings;
                SharedPreferences preferences = settings.preferences;
                ArrayList<KnowledgeVisibility> previousSet = null;
                String json = preferences.getString("KEY_PREVIOUS_SET_VISIBILITY_GROUPS", null);
                if (json != null) {
                    // The token provides the list type Gson needs in order to build
                    // KnowledgeVisibility elements from the JSON.
                    previousSet = SerializationUtils.GSON.fromJson(json, new KnowledgeVisibilityListToken(settings).getType());
                }
                if (previousSet != null) {
                    groupsAdapter.addAll(previousSet);
                }
                break;
            case 3:
                selectionMessage.setVisibility(View.GONE);
                specificGroupsLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visibility_groups_edit);
        this.rightToLeft = ViewStyler.isRtl();
        this.separator = ViewStyler.getRangeSeparator();

        Bundle extras = getIntent().getExtras();
        user = extras.getParcelable("app user extra");
        // This value goes to setItemChecked and updateSelectionUi, so it must be a position in the
        // choice list.
        Integer selection = (Integer) extras.getSerializable("VISIBILITY_GROUPS_SELECTION extra");

        // the article may come as a parcel or as a Serializable:
        article = (KnowledgeArticle) IntentDataHelper.get(extras, "knowledge article extra");
        if (article == null) {
            article = (KnowledgeArticle) extras.getSerializable("knowledge article extra");
        }

        if (article.getArticleVisibilityGroup() == null) {
            // avoid a NullPointerException in groupsAdapter.
            article.setArticleVisibilityGroup(new ArrayList<>());
        }

        writable = AccessMapping.hasWritePermissionDefaultYes(article.getAccessMappings(), AccessMappingId.VISIBILITY_GROUPS);

        getActionBarCompat().setTitle(getString(R.string.visibility_groups));
        // Read-only users leave through the up arrow. Writable users get the add and cancel menu
        // items instead, since the menu is inflated only when writable is true.
        getActionBarCompat().setDisplayHomeAsUpEnabled(!writable);
        if (!writable) {
            setHomeUpIndicator();
        }

        choicesList = findViewById(R.id.choices_list);

        selectionMessage = findViewById(R.id.selection_message_text);

        specificGroupsLayout = findViewById(R.id.specific_groups_layout);
        ListView groupsList = findViewById(R.id.visibility_groups_list);
        groupsAdapter = new VisibilityGroupsAdapter(this, article.getArticleVisibilityGroup());
        groupsList.setAdapter(groupsAdapter);

        choicesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The fully qualified name selects the imported adapter for the option labels, not the
        // inner groups adapter.
        ArrayAdapter<String> adapter = new app.listeners.VisibilityGroupsAdapter(this, this, R.layout.simple_list_item_single_choice);
        adapter.add(getString(R.string.everyone));
        // The order of these four adds fixes the positions that both switch statements rely on.
        adapter.add(String.format(getString(R.string.my_company_customizable), user.getCompany().getName()));
        adapter.add(getString(R.string.the_last_set_of_groups_i_chose));
        adapter.add(getString(R.string.specific_groups_three_dots));

        choicesList.setAdapter(adapter);

        // Checking an item in code does not fire the click listener, so updateSelectionUi is
        // called here directly. A starting selection of 2 therefore replaces the article's groups
        // with the stored set.
        choicesList.setItemChecked(selection, true);
        updateSelectionUi(selection);

        choicesList.setOnItemClickListener((parent, view, position, id) -> updateSelectionUi(position));

        View addButton = findViewById(R.id.add_visibility_group_button);
        addButton.setVisibility(writable ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(click -> {
            Intent intent = new Intent(this, AddVisibilityGroupActivity.class);
            IntentDataHelper.put(intent, article, "knowledge article extra");
            // Request code 1 is the code onActivityResult checks. The article is passed under the
            // same key this activity reads.
            startActivityForResult(intent, 1);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            // newly added groups switch the choice to specific groups
            choicesList.setItemChecked(3, true);
            // updateSelectionUi(3) runs before addAll and leaves the list as it is, so the
            // returned groups are appended to those already shown, without any duplicate check.
            updateSelectionUi(3);
            groupsAdapter.addAll(data.getParcelableArrayListExtra("visibility groups result"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (writable) {
            getMenuInflater().inflate(R.menu.activity_visibility_groups_edit, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.action_add:
                // For example, with position 1 checked the article gets a single all-in-company
                // entry for the user's company, and 1 is returned as the selection.
                ArrayList<KnowledgeVisibility> updatedSet = buildSelectedVisibilities();
                article.setArticleVisibilityGroup(updatedSet);
                Intent data = new Intent();
                IntentDataHelper.put(data, article, "knowledge article result");
                data.putExtra("visibility group selection result", getCheckedChoicePosition());
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.action_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessor for the writable flag set in onCreate.
     */
    public static boolean isEditable(VisibilityGroupsEditActivity activity) { return activity.writable; }
}
