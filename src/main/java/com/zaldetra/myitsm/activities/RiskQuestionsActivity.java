/*
 * Walks the user through a list of risk questions and returns the answers to the caller; each
 * question is answered by picking one option from a static menu. The screen switches between two
 * layouts: a summary list of every question with its current answer, and an answer panel for one
 * question with previous and next links. State lives in public fields, and the listener classes in
 * app.listeners are given this activity. currentIndex and currentQuestion pick the question,
 * selectedIndex holds the chosen option, and answeredIds holds the ids answered so far. Saving
 * writes the selection into the question's QuestionResponse and advances. Once every question is
 * answered, finishWithAnswers returns the questions, responses and ids in the result intent.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.CatalogQuestionFormat;
import com.zaldetra.myitsm.data.model.QuestionDefinition;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestionChoiceOption;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.adapters.ChoiceOptionAdapter;
import app.listeners.RiskQuestionClickListener;
import app.listeners.RiskQuestionsItemClickListener;
import app.listeners.RiskQuestionsNextClickListener;
import app.listeners.RiskQuestionsPrevClickListener;
import app.util.SmartItUtils;

import java.util.ArrayList;

public class RiskQuestionsActivity extends AppBaseActivity {
    public static final String logTag = RiskQuestionsActivity.class.getName();
    /**
     * Index into questions of the question shown in the answer panel.
     */
    public int currentIndex;
    /**
     * Position of the chosen option in the current question's choice options, or -1 when none is
     * chosen.
     */
    public int selectedIndex;
    public ArrayList<ServiceRequestQuestion> questions;
    /**
     * Ids of answered questions. Its size is compared with the size of questions to decide whether
     * everything is answered, so each id must appear only once.
     */
    public ArrayList<String> answeredIds;
    /**
     * Set to 40005 by launchDialog while the answer panel is open, and saved and restored so a
     * recreated activity reopens that panel.
     */
    public int viewMode;
    public ServiceRequestQuestion currentQuestion;
    public boolean isFromEdit;
    public boolean initialized;
    public String parentId;
    public TicketItem ticket;

    public boolean allAnswered;
    public boolean showInfo;

    public TextView infoText;
    public ViewGroup questionsLayout;
    public ViewGroup answersContainer;
    public ViewGroup answerLayout;
    public TextView definitionText;
    public ListView optionsList;
    public TextView previousText;
    public TextView nextText;


    public ChoiceOptionAdapter choiceAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_risk_questions);
        if (getActionBarCompat() != null) {
            getActionBarCompat().setTitle(R.string.ticket_risk_questions);
            getActionBarCompat().setDisplayShowTitleEnabled(true);
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
            setHomeUpIndicator();
        }

        questionsLayout = (ViewGroup) findViewById(R.id.quesAndAnsLayout);
        answersContainer = (ViewGroup) findViewById(R.id.questionsAndAnswersListView);
        infoText = (TextView) findViewById(R.id.riskQuesInfoTextView);
        answerLayout = (ViewGroup) findViewById(R.id.setRiskQuesLayout);
        definitionText = (TextView) findViewById(R.id.riskQuesDefinitionTextView);
        optionsList = (ListView) findViewById(R.id.quesDefinitionOptionsListView);
        previousText = (TextView) findViewById(R.id.previousTextView);
        nextText = (TextView) findViewById(R.id.nextTextView);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ticket = IntentDataHelper.get(extras, "extraTicket");
            isFromEdit = extras.getBoolean("extraIsFromEdit", false);

        }

        // Restored state takes precedence over the intent extras, so answers picked before
        // recreation are not replaced by the caller's originals.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentQuestionIndex");
            viewMode = savedInstanceState.getInt("viewMode");
            questions = (ArrayList<ServiceRequestQuestion>) savedInstanceState
                    .getSerializable("quesDefinitionsList");
            answeredIds = savedInstanceState.getStringArrayList("answeredQuesIds");
            allAnswered = savedInstanceState.getBoolean("areRiskQuesSet");
            currentQuestion = (ServiceRequestQuestion) savedInstanceState
                    .getSerializable("mCurrentQuestion");
        } else if (extras != null) {
            //Get existing questions and answers to map
            questions =
                    (ArrayList<ServiceRequestQuestion>) extras.getSerializable("quesDefinitionsList");
            answeredIds = extras.getStringArrayList("answeredQuesIds");

        }

        // initialized is set true here without condition, so the checks on it below and in
        // openQuestion pass once onCreate has run.
        initialized = true;
        previousText.setOnClickListener(new RiskQuestionsPrevClickListener(this));
        nextText.setOnClickListener(new RiskQuestionsNextClickListener(this));

        // Starts on the summary list; launchDialog below switches to the answer panel when the
        // restored viewMode asks for it.
        questionsLayout.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(View.GONE);

        //Show info if it exists and all questions aren't answered
        if (!allAnswered && initialized) {
            showInfo = true;
        }

        // Building the rows also adds questions that already have an answer to answeredIds and may
        // set allAnswered.
        populateRiskQuestions();

        if (initialized) {
            if (viewMode == 40005) {
                launchDialog();
            }
        }
    }

    public void initSingleChoiceDialog() {
        try {
            // Reset to -1 so a question with no stored answer and no default option starts with
            // nothing selected.
            selectedIndex = -1;
            ArrayList<ServiceRequestQuestionChoiceOption> options;
            QuestionResponse answer;

            answer = currentQuestion.getAnswer();
            options = currentQuestion.getDefinition().getChoiceOptions();

            choiceAdapter = new ChoiceOptionAdapter(this, options);
            int pos = 0;
            choiceAdapter.listener = choiceListener;

            // A stored answer takes precedence. When it has an option id, only the option with
            // that id matches and default flags are ignored; otherwise the first option flagged
            // default is used. Example: for options A, B (default) and C with a stored answer
            // pointing at C, position 2 is selected, not 1.
            for (ServiceRequestQuestionChoiceOption option : options) {
                if (answer != null && answer.getOptionId() != null) //has default value
                {
                    if (option.getId().equals(answer.getOptionId())) {
                        selectedIndex = pos;
                        choiceAdapter.selectedPosition = pos;
                    }

                } else {
                    //set default value
                    if (option.isDefault()) {
                        selectedIndex = pos;
                        choiceAdapter.selectedPosition = pos;
                    }
                }

                // Stops at the first match so the first matching option wins and pos stays at its
                // index.
                if (selectedIndex != -1) {
                    break;
                }
                pos++;

            }

            optionsList.setAdapter(choiceAdapter);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(
                        new StringBuilder().append(logTag).append(", initSingleChoiceDialog()- Exception: ").append(e).toString(),
                        e);
            }
        }
    }

    /**
     * Show answers layout for question
     *
     */
    public final void launchDialog() {
        // Both questions and currentQuestion must be set; otherwise nothing changes and the
        // summary list stays visible.
        if (questions != null && currentQuestion != null) {
            viewMode = 40005;
            questionsLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            definitionText.setText(currentQuestion.getDefinition().getLabel());
            // Re-runs onPrepareOptionsMenu so the save item's enabled state reflects the newly
            // opened question.
            invalidateOptionsMenu();

            int count = questions.size();
            if (count <= 1) {
                //Only 1 question, hide prev & next option
                nextText.setVisibility(View.INVISIBLE);
                previousText.setVisibility(View.INVISIBLE);
            } else {
                //Reset visibility
                nextText.setVisibility(View.VISIBLE);
                previousText.setVisibility(View.VISIBLE);
            }

            //This is last question? then hide next option
            if (currentIndex == (count - 1)) {
                nextText.setVisibility(View.INVISIBLE);
            } else if (currentIndex == 0) {
                previousText.setVisibility(View.INVISIBLE);
            }


            Object format = currentQuestion.getDefinition().getFormat();
            // Only the static menu format gets an option list; any other format is only logged.
            if (format == CatalogQuestionFormat.STATIC_MENU) {
                initSingleChoiceDialog();
            } else {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(new StringBuilder().append(
                            logTag).append(", launchDialog(): Unsupported format type ").append(
                            format.toString()).toString());
                }
            }
        }
    }

    public void finishWithAnswers() {
        // Records the current selection first so the option picked last is included.
        saveQuestionResponse();
        // While any question is unanswered nothing is returned and the activity stays open.
        if (allAnswered) {
            Intent intent = new Intent();
            intent.putExtra("android.intent.action.SYNC", allAnswered);
            ArrayList<QuestionResponse> answeredResponses = new ArrayList<>();

            int ansSize = answeredIds.size();
            int quesSize = questions.size();
            // Responses are collected in answeredIds order, not question order, and the inner
            // break takes the first question with a matching id.
            for (int i = 0; i < ansSize; i++) {
                for (int j = 0; j < quesSize; j++) {
                    if (answeredIds.get(i).equals(questions.get(j).getId())) {
                        QuestionResponse response = questions.get(j).getAnswer();
                        // Create and modify dates are cleared on each response before it is
                        // returned.
                        response.setModifiedDate(null);
                        response.setCreateDate(null);
                        answeredResponses.add(response);
                        break;
                    }
                }
            }

            intent.putExtra("quesDefinitionsList", questions);
            intent.putExtra("answeredResponses", answeredResponses);
            intent.putExtra("answeredQuesIds", answeredIds);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    public void populateRiskQuestions() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            // The list is rebuilt from scratch on each call, so old rows are removed first.
            answersContainer.removeAllViews();

            // With no questions, a single placeholder row is shown and allAnswered is set, leaving
            // nothing to answer.
            if (questions == null || questions.isEmpty()) {
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
                ((TextView) view.findViewById(R.id.labelTextView)).setText(R.string.risk_empty_qa_list);
                view.findViewById(R.id.valueTextView).setVisibility(View.GONE);
                answersContainer.addView(view);
                allAnswered = true;
            } else {
                int size = questions.size();
                QuestionDefinition definition;
                QuestionResponse response;
                for (int i = 0; i < size; i++) {
                    definition = questions.get(i).getDefinition();
                    response = questions.get(i).getAnswer();

                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
                    TextView textView = (TextView) view.findViewById(R.id.labelTextView);
                    textView.setText(definition.getLabel());
                    textView.setDuplicateParentStateEnabled(true);

                    TextView valueTxt = (TextView) view.findViewById(R.id.valueTextView);
                    // A question that already carries an answer counts as answered, so its id is
                    // added once to answeredIds.
                    if (response == null) {
                        valueTxt.setText(R.string.label_no_response);
                    } else {
                        valueTxt.setText(response.getDisplayValue());
                        if (!answeredIds.contains(definition.getId())) {
                            answeredIds.add(definition.getId());
                        }
                    }
                    valueTxt.setDuplicateParentStateEnabled(true);
                    // Both the value text and the whole row get a listener for index i, so tapping
                    // either reaches that question.
                    valueTxt.setOnClickListener(new RiskQuestionsItemClickListener(this, i));
                    view.setOnClickListener(new RiskQuestionClickListener(this, i));
                    answersContainer.addView(view);
                }
            }

            //If answers are already set, set all answered flag
            if (answeredIds != null && questions != null && answeredIds.size() == questions.size()) {
                allAnswered = true;
            }

            //Show the info text while questions are pending or once all are answered
            if (showInfo || allAnswered) {
                infoText.setVisibility(View.VISIBLE);
            } else {
                infoText.setVisibility(View.GONE);
            }
            return;
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(
                        new StringBuilder().append(logTag).append(", populateRiskQuestions()- Exception:").append(e).toString(),
                        e);
            }
        }
    }

    /**
     * Save answer for current question
     *
     */
    public final void saveQuestionResponse() {

        // Nothing to save before a question has been opened.
        if (currentQuestion == null) {
            return;
        }

        Object format = currentQuestion.getDefinition().getFormat();
        if (format == CatalogQuestionFormat.STATIC_MENU) {
            // With no option selected, any existing answer is left unchanged.
            if (selectedIndex != -1) {
                QuestionResponse response = currentQuestion.getAnswer();
                // The first answer for a question creates a QuestionResponse from its definition
                // and attaches it to the question.
                if (response == null) {
                    response = new QuestionResponse(currentQuestion.getDefinition());
                    currentQuestion.setAnswer(response);
                }
                // ticket comes from the "extraTicket" extra and must be present with a company at
                // this point.
                response.setCompany(ticket.getCompany().getName());
                response.setParentId(parentId);

                // selectedIndex indexes the same choice option list the adapter was built from.
                // The option's risk value becomes the response value, and its label becomes the
                // display text shown in the summary rows.
                ServiceRequestQuestionChoiceOption option =
                        currentQuestion.getDefinition().getChoiceOptions().get(selectedIndex);
                response.setValue(option.getRiskValue());
                response.setDisplayValue(option.getLabel());
                response.setOrder(currentQuestion.getDefinition().getSortOrder());
            }
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(new StringBuilder().append(
                        logTag).append(",  saveQuestionResponse(): Unsupported format type ").append(
                        format.toString()).toString());
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable stores a boxed Integer, which onCreate reads back with getInt.
        outState.putSerializable("currentQuestionIndex", currentIndex);
        outState.putSerializable("mCurrentQuestion", currentQuestion);
        outState.putSerializable("viewMode", viewMode);
        outState.putBoolean("areRiskQuesSet", allAnswered);
        outState.putSerializable("quesDefinitionsList", questions);
        outState.putStringArrayList("answeredQuesIds", answeredIds);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit, menu);
        MenuItem cancelMenuItem = menu.findItem(R.id.action_cancel);
        if (cancelMenuItem != null) {
            cancelMenuItem.setVisible(false);
        }
        MenuItem editMenuItem = menu.findItem(R.id.action_edit);
        if (editMenuItem != null) {
            editMenuItem.setVisible(false);
        }
        MenuItem saveMenuItem = menu.findItem(R.id.action_save);
        // Save starts disabled; onPrepareOptionsMenu decides when to enable it.
        saveMenuItem.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_save) {
            //If all answered
            if (answeredIds.size() == questions.size()) {
                finishWithAnswers();
            } else {
                saveQuestionResponse();
                // Example: with 3 questions at currentIndex 1, save opens index 2. At index 2 it
                // calls finishWithAnswers instead, which returns a result only if everything is
                // answered.
                if (currentIndex < (questions.size() - 1)) {
                    //Move to next question
                    currentIndex++;
                    currentQuestion = questions.get(currentIndex);
                    launchDialog();
                } else {
                    //Since this the last question
                    finishWithAnswers();
                }

            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_save);
        // Save is enabled when all questions are answered, when editing with at least one answer,
        // or whenever a question has been opened. It stays disabled only on the summary list with
        // unanswered questions and no edit answers.
        if (answeredIds.size() == questions.size()) {
            menuItem.setEnabled(true);
        } else if (isFromEdit && !answeredIds.isEmpty()) {
            //If editing the ticket and at least one answer has a value, enable save
            menuItem.setEnabled(true);
        } else if (currentQuestion != null) {
            menuItem.setEnabled(true);
        } else {
            menuItem.setEnabled(false);
        }

        return true;
    }

    /**
     * Opens the question at the given index in the answers layout
     *
     */
    public static void openQuestion(RiskQuestionsActivity activity, int index) {
        // Does nothing until onCreate has set initialized, and index must lie within questions.
        if (activity.initialized) {
            activity.currentIndex = index;
            activity.currentQuestion = activity.questions.get(index);
            activity.launchDialog();
        }
    }

    //Listeners for single choice dialog
    public final ChoiceOptionAdapter.ChoiceSelectionListener choiceListener = () -> {
        if (choiceAdapter != null) {
            selectedIndex = choiceAdapter.selectedPosition;
            if (!answeredIds.contains(currentQuestion.getId())) {
                answeredIds.add(currentQuestion.getId());
            }

            // On the last missing answer, showInfo is cleared and the menu is refreshed so save
            // becomes enabled.
            if (answeredIds.size() == questions.size()) {
                allAnswered = true;
                showInfo = false;
                invalidateOptionsMenu();
            }

        }
    };

}
