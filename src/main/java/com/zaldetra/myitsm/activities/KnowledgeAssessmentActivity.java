/*
 * Shows a knowledge article's assessment questions as toggle rows in a sliding panel, and saves
 * the answers. onCreate adds a KnowledgeFragment flagged for assessment, sizes the panel and binds
 * a DataServiceConnection whose callback receives this activity. Static helpers let listener
 * classes read and write the activity's fields. showQuestions builds the rows and records which
 * row handles duplicates, and collectDuplicates and showDuplicate fill that row from the article's
 * relations. The save item is enabled only after questions have been shown, and onDestroy
 * unsubscribes pending requests before unbinding.
 */
package com.zaldetra.myitsm.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.KnowledgeActionClickListener;
import app.listeners.KnowledgeAssessmentCallback;
import app.listeners.KnowledgeQuestionsListener;
import app.listeners.KnowledgeRelationsListener2;
import app.listeners.KnowledgeStatusListener2;
import app.listeners.RelationRemoveListener;
import app.text.UiHelpers;
import app.util2.DataServiceConnection;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.KnowledgeQuestionList;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssessmentRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.response.KnowledgeAssessmentQuestionResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;
import com.devspark.robototextview.widget.RobotoSwitch;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class KnowledgeAssessmentActivity extends AppBaseActivity {
    /**
     * loadQuestions and the save action both read the article through this fragment, so it must
     * have loaded its article before either runs.
     */
    public KnowledgeFragment fragment;
    public DataServiceConnection serviceConnector;
    public InProgress<KnowledgeAssessmentQuestionResponse[]> questionsRequest;
    public InProgress<StatusInfoResponse> saveRequest;
    public KnowledgeQuestionList[] questions;
    public InProgress<StatusInfoResponse> statusRequest;
    /**
     * onPrepareOptionsMenu reads this flag to enable save. showQuestions and showEmptyQuestions
     * set it and then invalidate the menu so the change takes effect.
     */
    public boolean hasQuestions = false;
    /**
     * Created empty in onCreate. onActivityResult replaces it with the list returned by the
     * duplicate picker.
     */
    public ArrayList<Relation> duplicateRelations;
    public ArrayList<String> duplicateTitles;
    /**
     * Child index in the sliding panel of the CHECK_DUPLICATE row. showQuestions sets it to -1
     * when there is no such row; before showQuestions runs it keeps the int default of 0.
     */
    public int duplicateIndex;
    /**
     * One listener instance is reused for every getRelations call made by loadRelations.
     */
    public final DataListener<RelationsResponse[]> relationsListener = new KnowledgeRelationsListener2(this);

    public static KnowledgeQuestionList[] setQuestions(KnowledgeAssessmentActivity activity,
                                                       KnowledgeQuestionList[] questions) {
        activity.questions = questions;
        return questions;
    }

    public static KnowledgeQuestionList[] getQuestions(KnowledgeAssessmentActivity activity) {
        return activity.questions;
    }

    public static DataServiceConnection getServiceConnector(KnowledgeAssessmentActivity activity) {
        return activity.serviceConnector;
    }

    /**
     * Returns the live list itself, as a raw type.
     */
    public static ArrayList getDuplicateRelations(KnowledgeAssessmentActivity activity) {
        return activity.duplicateRelations;
    }

    public static InProgress getStatusRequest(KnowledgeAssessmentActivity activity) {
        return activity.statusRequest;
    }

    public static InProgress setStatusRequest(KnowledgeAssessmentActivity activity, InProgress progress) {
        activity.statusRequest = progress;
        return progress;
    }

    public static KnowledgeFragment getFragment(KnowledgeAssessmentActivity activity) {
        return activity.fragment;
    }

    /**
     * Empties both lists. joinTitles of an empty list gives "", so showDuplicate hides the
     * duplicate block and unchecks its switch.
     */
    public static void clearDuplicates(KnowledgeAssessmentActivity activity) {
        activity.duplicateTitles.clear();
        activity.duplicateRelations.clear();
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.sliding_panel);
        activity.showDuplicate(activity.joinTitles(activity.duplicateTitles), layout);

    }

    /**
     * Does nothing until the service is bound. The article id comes from the intent extra
     * "extraId", and results go to relationsListener.
     */
    public void loadRelations() {
        if (this.serviceConnector != null && this.serviceConnector.isBound()) {
            Intent activityIntent = this.getIntent();
            String articleId = activityIntent.getStringExtra("extraId");
            TicketType ticketType = TicketType.KNOWLEDGE_ARTICLE;
            String ticketTypeName = ticketType.getRaw();
            this.serviceConnector.getProvider().getRelations(new RelationsRequest(ticketTypeName, articleId),
                    relationsListener);
        }
    }

    /**
     * Collect relationships from given relations array and search for duplicates ones
     * to be saved into the activity's fields.
     *
     * @param activity  Activity to save the duplicates into.
     * @param relations Relations array to collect duplicates from.
     */
    public static void collectDuplicates(KnowledgeAssessmentActivity activity, Relation[] relations) {
        // Clearing first means repeated calls replace the duplicates instead of adding to them.
        activity.duplicateTitles.clear();
        activity.duplicateRelations.clear();
        for (Relation item : relations) {

            // Only DUPLICATE_OF relations are kept. Titles and relations are appended together, so
            // index i in each list refers to the same relation.
            if (item.getRelationshipType() != null
                    && item.getRelationshipType() == RelationshipType.DUPLICATE_OF) {
                activity.duplicateTitles.add(item.getRealObject().getTitle());
                activity.duplicateRelations.add(item.asSectionItem().asRelation());
            }
        }
    }

    /**
     * ViewGroup.getChildAt returns null for an out-of-range index such as -1, so nothing changes
     * when no duplicate row exists. A null or empty list hides the block and unchecks the switch.
     * Otherwise the text is shown and the switch is checked; for example, titles A and B display
     * as "A\nB\n".
     */
    public final void showDuplicate(String duplicatelist, LinearLayout scrollablePanel) {
        View duplicateLayout = scrollablePanel.getChildAt(duplicateIndex);
        if (duplicatelist == null || duplicatelist.equalsIgnoreCase("") || duplicateLayout == null) {
            if (duplicateLayout != null) {
                RobotoSwitch toggle = (RobotoSwitch) UiHelpers.setVisibilityAndFindView(duplicateLayout,
                        R.id.duplicate_layout, View.GONE, R.id.toggle_btn);
                toggle.setChecked(false);
            }
        } else {
            TextView titletv = (TextView) duplicateLayout.findViewById(R.id.txt_duplicate_value);
            titletv.setText("");
            duplicateLayout.findViewById(R.id.duplicate_layout).setVisibility(View.VISIBLE);
            TextView duplicateLabel = (TextView) duplicateLayout.findViewById(R.id.txt_duplicate_value);
            duplicateLabel.setText(duplicatelist);
            RobotoSwitch duplicateSwitch = (RobotoSwitch) duplicateLayout.findViewById(R.id.toggle_btn);
            duplicateSwitch.setChecked(true);
        }
    }

    /**
     * Every title is followed by a newline, including the last one. An empty list yields "", which
     * showDuplicate treats as "no duplicates".
     */
    public final String joinTitles(ArrayList<String> arr) {
        StringBuilder builder = new StringBuilder();
        for (String item : arr) {
            builder.append(item + "\n");
        }
        return builder.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_assesment_layout);
        setTitle(R.string.aqi_assessment);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);

        setHomeUpIndicator();

        this.fragment = new KnowledgeFragment();
        Bundle extras = getIntent().getExtras();
        // A launch without extras gives null here, so a new Bundle is made to carry the assessment
        // flag.
        if (extras == null)
            extras = new Bundle();
        // The fragment always receives key_assesment=true alongside whatever extras the intent
        // carried.
        extras.putBoolean("key_assesment", true);
        this.fragment.setArguments(extras);
        FragmentManager fragmentMan = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentMan.beginTransaction();
        fragmentTransaction
                .add(R.id.main_container, this.fragment, KnowledgeFragment.className)
                .commit();
        // These lists must exist before binding, because clearDuplicates and collectDuplicates
        // call clear() on them.
        duplicateTitles = new ArrayList<>();
        duplicateRelations = new ArrayList<>();
        SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel is sized only when the sliding layout is present in the inflated layout.
        if (layout != null) {
            layout.setDragView(R.id.drag);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            View linearlayout = findViewById(R.id.scrollview);
            // The scroll view gets 70% of the screen height; for example, 1920 px tall gives
            // (int)(1920*0.7) = 1344 px.
            double heightFraction = 0.7;
            linearlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT,
                    (int) (metrics.heightPixels * heightFraction)));
        }
        // Binding is started last. loadQuestions and loadRelations do nothing until isBound() is
        // true.
        this.serviceConnector = new DataServiceConnection(this, new KnowledgeAssessmentCallback(this));
        this.serviceConnector.bind();
    }

    /**
     * Sends the author's company name, or null when the author has no company, together with the
     * organization. The returned handle is kept so onDestroy can unsubscribe it. This assumes the
     * fragment already holds an article with an author.
     */
    public static void loadQuestions(KnowledgeAssessmentActivity activity) {
        if (activity.serviceConnector != null && activity.serviceConnector.isBound()) {
            Person contact = activity.fragment.getKnowledgeArticle().getAuthor();
            String company = contact.getCompany() == null ? null : contact.getCompany()
                    .getName();
            String organization = contact.getOrganization();
            activity.questionsRequest = activity.serviceConnector.getProvider().getKnowledgeAssessmentQue(company,
                    organization, new KnowledgeQuestionsListener(activity));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.knowledge_assessment, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Each pending request is unsubscribed before unbinding. If the service was never bound,
        // this whole step is skipped.
        if (this.serviceConnector != null && this.serviceConnector.isBound()) {
            this.serviceConnector.getProvider().unsubscribe(this.questionsRequest);
            this.serviceConnector.getProvider().unsubscribe(this.saveRequest);
            this.serviceConnector.getProvider().unsubscribe(this.statusRequest);
            this.serviceConnector.unbind();
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // The dialog goes to KnowledgeStatusListener2 together with the save request.
                ProgressDialog progressDialog = ProgressDialog
                        .show(this, "", getString(R.string.please_wait));
                AssessmentRequest request = new AssessmentRequest();
                LinearLayout scrollablePanel = (LinearLayout) findViewById(R.id.sliding_panel);
                AssessmentRequest.AnswerList[] list = null;
                // One answer slot is made per panel row. A row without a toggle leaves its slot
                // null, and an empty panel leaves list null.
                if (scrollablePanel.getChildCount() > 0) {
                    list = new AssessmentRequest.AnswerList[scrollablePanel.getChildCount()];
                    for (int i = 0; i < scrollablePanel.getChildCount(); i++) {

                        View view = scrollablePanel.getChildAt(i);
                        RobotoSwitch toggle = (RobotoSwitch) view.findViewById(R.id.toggle_btn);
                        if (toggle != null) {
                            // showQuestions stored the question id as the toggle's tag, so the
                            // answer is keyed by that id.
                            String itemID = toggle.getTag().toString();
                            list[i] = request.getAnswerList(itemID, toggle.isChecked());
                        }
                    }
                }
                request.setQuestionList(list);
                request.setArticleId(this.fragment.getKnowledgeArticle().getArticleId());
                // The handle is stored so onDestroy can unsubscribe it.
                this.saveRequest = this.serviceConnector.getProvider().saveKnowledgeAssessment(
                        request, new KnowledgeStatusListener2(this, progressDialog));
                break;

            // Home and cancel both close the screen without saving.
            case android.R.id.home:
            case R.id.action_cancel:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Rebuilds the panel from questions. Each row shows the question text and a toggle tagged with
     * the question id and preset to the desirable answer. Rows with an action type get a clickable
     * action label. Null or empty questions only clear hasQuestions and leave the panel as it is.
     */
    public static void showQuestions(KnowledgeAssessmentActivity activity) {
        if (activity.questions != null && activity.questions.length > 0) {
            //enable the save menu item
            activity.hasQuestions = true;
            LinearLayout scrollablePanel = (LinearLayout) activity.findViewById(R.id.sliding_panel);
            scrollablePanel.removeAllViews();
            // Resets the index so it cannot point into an earlier set of rows. With no
            // CHECK_DUPLICATE row, showDuplicate then finds no row and does nothing.
            activity.duplicateIndex = -1;
            for (int i = 0; i < activity.questions.length; i++) {
                KnowledgeQuestionList item = activity.questions[i];
                View view = LayoutInflater.from(activity).inflate(R.layout.assessment_question_item, null);
                TextView txt = (TextView) view.findViewById(R.id.textView);
                txt.setText(item.getText());

                RobotoSwitch toggle = (RobotoSwitch) view.findViewById(R.id.toggle_btn);
                toggle.setTag(item.getId());
                // The preset happens before RelationRemoveListener is attached below, so setting
                // the initial state does not fire that listener.
                toggle.setChecked(item.getDesirableAnswer());
                if (!TextUtils.isEmpty(item.getActionType())) {//show action label if it's available
                    TextView actionTxt = (TextView) view.findViewById(R.id.action_text);
                    actionTxt.setText(item.getActionLabel());

                    if (item.getActionType().equalsIgnoreCase("CHECK_DUPLICATE")) {
                        //save duplicate index
                        activity.duplicateIndex = i;
                        toggle.setOnCheckedChangeListener(new RelationRemoveListener(activity));

                    }
                    actionTxt.setOnClickListener(new KnowledgeActionClickListener(activity, item));
                }

                scrollablePanel.addView(view);

            }
            //show duplicate list
            activity.showDuplicate(activity.joinTitles(activity.duplicateTitles), scrollablePanel);
        } else {
            activity.hasQuestions = false;
        }
        activity.invalidateOptionsMenu();
    }

    /**
     * Save is disabled, and the panel is replaced by a centered message row. That row has no
     * toggle, so it holds no answers.
     */
    public static void showEmptyQuestions(KnowledgeAssessmentActivity activity) {
        activity.hasQuestions = false;
        activity.invalidateOptionsMenu();

        //show empty message when no questions available
        LinearLayout scrollablePanel = (LinearLayout) activity.findViewById(R.id.sliding_panel);
        scrollablePanel.removeAllViews();
        TextView txt = new TextView(activity);
        txt.setTextAppearance(activity, R.style.RegularAlmostBlack14TextView);
        txt.setText(R.string.msg_empty_questions);
        txt.setPadding(10, 10, 10, 10);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        scrollablePanel.addView(txt, params);

    }

    /**
     * Only request code 1203 with RESULT_OK is handled, and null data is ignored.
     * duplicateRelations is replaced outright rather than merged, and duplicateTitles is left
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //update the duplicate relations from the result
        if (resultCode == Activity.RESULT_OK && requestCode == 1203) {
            if (data != null) {
                String duplicateList = data.getStringExtra("duplicatelist");
                this.duplicateRelations = (ArrayList<Relation>) data.getSerializableExtra("duplicaterelationlist");
                LinearLayout layout = (LinearLayout) findViewById(R.id.sliding_panel);
                showDuplicate(duplicateList, layout);
            }
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after invalidateOptionsMenu, so the save item follows the current hasQuestions
        // value.
        MenuItem item = menu.findItem(R.id.action_save);
        item.setEnabled(this.hasQuestions);
        return true;

    }
}
