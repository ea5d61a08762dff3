/*
 * Runs the risk step of a change ticket. The user either picks a risk level from a list or answers
 * risk questions in RiskQuestionsActivity, and the outcome is written onto both `ticket` and
 * `updatedAttrs`. `viewState` selects one of four layouts, and `updateViewState` turns it into
 * view visibility. The flags `riskLevelSet`, `noQuestionsAnswered` and `questionsPending` record
 * progress and are checked by `isRiskComplete` and `hasRequiredRiskFields` before a save is
 * allowed. `onCreate` must run first: it sets the starting state and binds `loader`. The
 * `onServiceBound` override then asks for question definitions for the ticket's company and
 * categorizations, and the answers are posted later through the same provider.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.adapters.ChoiceOptionAdapter;
import app.callbacks.BundleCallback;
import app.callbacks.IconListener;
import app.text.UiHelpers;
import app.ui.listeners.ChangeRiskQuestionsListener;
import app.ui.listeners.ChangeRiskSaveListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.TicketFormBuilder;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.RiskQuestionsActivity;
import com.zaldetra.myitsm.components.WizardProgressBar;
import com.zaldetra.myitsm.components.widget.FlyWidget;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.QuestionDefinition;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.request.ChangeRequest;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.QuestionDefinitionResponse;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.MyITSMConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


/**
 * Also acts as the listener for the discard-changes dialog opened by handleBack, through
 * onConfirmed.
 */
public class ChangeRiskQuestionFragment extends ChangeOptionsBaseFragment implements ConfirmationDialog.ConfirmationListener
{
    public static final String TAG = ChangeRiskQuestionFragment.class.getCanonicalName();
    /**
     * Request code for RiskQuestionsActivity; onActivityResult ignores any result that does not
     * carry this code.
     */
    private static final int REQUEST_ANSWER_RISK = 90348;

    /**
     * STATE_EDIT_VIEW shows the two choice rows. STATE_MANUAL_MAPPING shows only the risk level
     * list. The two read-only states show the current risk and differ only in whether the question
     * and answer list is visible.
     */
    private static final int STATE_EDIT_VIEW = 40001;
    private static final int STATE_MANUAL_MAPPING = 40002;
    private static final int STATE_READONLY_CALCULATED = 40003;
    private static final int STATE_READONLY_UNCALCULATED = 40004;

    public ViewGroup riskOptionsLayout;
    public TextView currentRiskText;
    public ViewGroup manualRiskLayout;
    public ListView manualRiskList;
    public ViewGroup customRiskPanel;
    public ViewGroup currentRiskLayout;
    public ViewGroup setRiskRow;
    public ViewGroup answerRiskRow;
    public ImageView setRiskIcon;
    public ImageView answerRiskIcon;
    public TextView riskQuestionsHeader;
    public ViewGroup qaListLayout;
    public TextView currentRiskValue;

    /**
     * Set when answers are expected but not yet received. While it is true and noQuestionsAnswered
     * is false, hasRequiredRiskFields fails.
     */
    public boolean questionsPending;
    public boolean riskLevelSet;
    public boolean noQuestionsAnswered;
    public boolean answersChanged;
    public boolean canEdit;
    public boolean isFromEdit;
    /**
     * Set true just before the definitions request goes out. While it is set, tapping the answer
     * row shows a please-wait toast instead of opening the questions activity.
     */
    public boolean definitionsRequested;
    /**
     * Set by saveRiskResponses and cleared only through clearLoading. While it is true, handleSave
     * returns false.
     */
    public boolean isLoading;

    public int viewState;

    /**
     * Filled from the ticket only when editing an existing ticket.
     */
    public ArrayList<QuestionResponse> existingResponses;
    /**
     * answeredResponses and answeredQuestionIds are replaced by the extras returned from
     * RiskQuestionsActivity. questionDefinitions starts empty so that it can be sent to that
     * activity before any result comes back.
     */
    public ArrayList<QuestionResponse> answeredResponses;
    public ArrayList<ServiceRequestQuestion> questionDefinitions = new ArrayList<ServiceRequestQuestion>();
    public ArrayList<String> answeredQuestionIds = new ArrayList<String>();

    public ChoiceOptionAdapter riskLevelAdapter;
    /**
     * The level currently chosen or loaded. Null means no user-chosen level, and applyRiskLevel
     * then clears the level on the ticket.
     */
    public TicketMetadataItem selectedRiskLevel;
    public ArrayList<TicketMetadataItem> riskLevels;
    public DataServiceConnection loader;

    /**
     * Handle of the latest definitions request. It is unsubscribed before each new request and in
     * onDestroy, so only one request is watched at a time.
     */
    public InProgress<QuestionDefinitionResponse[]> riskRequest;
    public final DataListener<QuestionDefinitionResponse[]> definitionsListener = new ChangeRiskQuestionsListener(this);

    /**
     * Runs when a row in the manual list is tapped. It resolves the tapped position to a metadata
     * item, enables Continue, and clears the RISK marker on the host's progress bar.
     */
    public final ChoiceOptionAdapter.ChoiceSelectionListener riskLevelSelectedListener = new ChoiceOptionAdapter.ChoiceSelectionListener()
    {
        @Override
        public void onSelected()
        {
            if (riskLevelAdapter != null) {
                selectedRiskLevel = MetadataRepository.findItemByIndex(riskLevels, riskLevelAdapter.selectedPosition);
                setSaveButtonState(true, R.string.continue_text);

                IconListener iconListener = panelHost;
                if (iconListener != null) {
                    iconListener.setIconMarked(WizardProgressBar.IconType.RISK, false);
                }
            }
        }
    };

    /**
     * Static accessors that take the fragment as a parameter, so that code outside the fragment,
     * such as its listeners, can reach this state.
     */
    public static ArrayList getAnsweredResponses(ChangeRiskQuestionFragment fragment)
    {
        return fragment.answeredResponses;
    }

    public static ArrayList getQuestionDefinitions(ChangeRiskQuestionFragment fragment)
    {
        return fragment.questionDefinitions;
    }

    public static ArrayList getExistingResponses(ChangeRiskQuestionFragment fragment)
    {
        return fragment.existingResponses;
    }

    public static ArrayList getAnsweredQuestionIds(ChangeRiskQuestionFragment fragment)
    {
        return fragment.answeredQuestionIds;
    }

    public static void requestTicketAction(ChangeRiskQuestionFragment fragment, String action)
    {
        fragment.sendTicketAction(action);
    }

    /**
     * A step counts as complete once a level was set or the noQuestionsAnswered flag was raised,
     * which happens when the questions activity returns it or when the definitions list is empty.
     */
    public boolean isRiskComplete()
    {
        return riskLevelSet || noQuestionsAnswered;
    }

    /**
     * In the edit view, Back asks before discarding changes, and onConfirmed finishes the activity
     * on the positive button. In the manual list, Back returns to the edit view. In the read-only
     * states, Back only redraws the current layout.
     */
    public void handleBack()
    {
        if (riskOptionsLayout.getVisibility() == View.VISIBLE) {
            ConfirmationDialog.createForFragment(this, 0, R.string.confirm_cancel_changes, null).showDialog();
        } else {
            if (viewState == STATE_MANUAL_MAPPING) {
                viewState = STATE_EDIT_VIEW;
            }
            updateViewState();
            setCancelButtonState(true, R.string.label_back);
        }
    }

    /**
     * Moves from a read-only state into editing. The custom panels are rebuilt with readOnly
     * false, and the options menu is invalidated so it can change to match.
     */
    public void enableEditing()
    {
        canEdit = true;
        viewState = STATE_EDIT_VIEW;
        addCustomPanels(getView(), !canEdit);
        updateViewState();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * A press in the manual list commits the pick, returns to the edit view and returns true
     * without saving to the server. A press in the edit view saves only when editing an existing
     * ticket and the step is complete. For example, on an existing ticket with riskLevelSet true
     * and valid required fields, the "saveToServer" action is sent and the method returns true.
     */
    public boolean handleSave()
    {
        boolean result = false;
        boolean isOverlappingView = false;

        // A response post is still running, so the press is refused and reported as not handled.
        if (isLoading) {
            MessageToaster.showLongToastRes(R.string.please_wait);
            return result;
        }

        if (riskOptionsLayout.getVisibility() == View.VISIBLE) {
            isOverlappingView = true;
        } else if (viewState == STATE_MANUAL_MAPPING) {
            // The pick counts as a set level from here on, and clearing noQuestionsAnswered makes
            // the manual choice the one shown as active.
            result = true;
            viewState = STATE_EDIT_VIEW;
            riskLevelSet = true;
            noQuestionsAnswered = false;
            updateViewState();
            updateCurrentRiskDisplay();
            updateRiskStatusIcons();
            if (isFromEdit) {
                setSaveButtonState(true, R.string.save);
            }
            applyRiskLevel(null, true);
        }

        // For a new ticket, a press in the edit view always reaches here with isFromEdit false and
        // returns false.
        if (isFromEdit && isOverlappingView && isRiskComplete()) {
            if (hasRequiredRiskFields()) {
                // When noQuestionsAnswered is set, the question responses are posted first.
                // Otherwise the ticket is saved directly through the host activity.
                if (isFromEdit && noQuestionsAnswered) {
                    saveRiskResponses(ticketId);
                } else {
                    sendTicketAction("saveToServer");
                }
            } else {
                UiHelpers.showStringToast(this, R.string.risk_missing_required_fields, getActivity());
            }
            result = true;
        }

        return result;
    }

    public void clearLoading()
    {
        isLoading = false;
    }

    /**
     * Rebuilds the read-only question and answer list from questionDefinitions, one row per
     * question with its label and its answer's display value, or a no-response text. An empty or
     * null list shows a single placeholder row and also sets noQuestionsAnswered, which makes
     * isRiskComplete true. Any exception is swallowed and logged only when logging is enabled.
     */
    public void populateRiskQuestions()
    {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            qaListLayout.removeAllViews();

            if (questionDefinitions == null || questionDefinitions.isEmpty()) {
                // The placeholder row shows only its label; the value column is hidden.
                LinearLayout qAndARow = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
                TextView labelTextView = (TextView) qAndARow.findViewById(R.id.labelTextView);
                labelTextView.setText(R.string.risk_empty_qa_list);
                TextView valueTextView = (TextView) qAndARow.findViewById(R.id.valueTextView);
                valueTextView.setVisibility(View.GONE);
                qaListLayout.addView(qAndARow);
            } else {
                for (int i = 0; i < questionDefinitions.size(); i++) {
                    QuestionDefinition questionDef = questionDefinitions.get(i).getDefinition();
                    QuestionResponse response = questionDefinitions.get(i).getAnswer();
                    LinearLayout qAndARow = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
                    TextView labelTextView = (TextView) qAndARow.findViewById(R.id.labelTextView);
                    String question = questionDef.getLabel();
                    labelTextView.setText(question);
                    TextView valueTextView = (TextView) qAndARow.findViewById(R.id.valueTextView);
                    // A question with no answer still gets a row, so every definition is listed.
                    if (response == null) {
                        valueTextView.setText(R.string.label_no_response);
                    } else {
                        valueTextView.setText(response.getDisplayValue());
                    }
                    qaListLayout.addView(qAndARow);
                }
            }

            if (questionDefinitions == null || questionDefinitions.isEmpty()) {
                noQuestionsAnswered = true;
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, ", populateRiskQuestions()- Exception: ", SmartItUtils.logger, ex);
            }
        }
    }

    /**
     * Clears both question flags so the manual path alone decides completeness. Save stays
     * disabled until riskLevelSelectedListener runs on a row tap.
     */
    public final void showManualRiskLevel()
    {
        questionsPending = false;
        noQuestionsAnswered = false;
        viewState = STATE_MANUAL_MAPPING;
        riskOptionsLayout.setVisibility(View.GONE);
        manualRiskLayout.setVisibility(View.VISIBLE);
        customRiskPanel.setVisibility(View.GONE);
        currentRiskLayout.setVisibility(View.GONE);
        setSaveButtonState(false, R.string.continue_text);
        setCancelButtonState(true, R.string.label_back);
        setActionBarTitle(R.string.manually_set_risk_level);
    }

    /**
     * The manual-level branch applies when questions are not flagged and the ticket is either a
     * new one built from a template or already has a user-specified risk. Only the "checked" image
     * is set here. Unchecking happens in the row click handlers.
     */
    public final void updateRiskStatusIcons()
    {
        // Check the appropriate risk level mode depending on whether one was set or not
        if (!noQuestionsAnswered && ((!isFromEdit && ticket.getTemplateId() != null) || ticket.isRiskUserSpecified())) {
            if (riskLevelSet) {
                setRiskIcon.setImageResource(R.drawable.ic_checked);
                TextView labelTextView = (TextView) setRiskRow.findViewById(R.id.labelTextView);
                labelTextView.setText(Html.fromHtml(buildRiskLabel()));
            }
        } else if (noQuestionsAnswered) {
            answerRiskIcon.setImageResource(R.drawable.ic_checked);
            TextView labelTextView = (TextView) answerRiskRow.findViewById(R.id.labelTextView);
            labelTextView.setText(Html.fromHtml(buildAnswerLabel()));
        }
    }

    /**
     * Entering the edit view also re-applies selectedRiskLevel to the ticket and delivers
     * "refreshRiskLevel". When editing an existing ticket, Save starts disabled until something
     * changes; a new ticket gets an enabled Next button.
     */
    public final void updateViewState()
    {
        if (viewState == STATE_EDIT_VIEW) {
            riskOptionsLayout.setVisibility(View.VISIBLE);
            manualRiskLayout.setVisibility(View.GONE);
            customRiskPanel.setVisibility(View.VISIBLE);
            currentRiskLayout.setVisibility(View.GONE);
            applyRiskLevel(null, true);
            if (isFromEdit) {
                setSaveButtonState(false, R.string.save);
            } else {
                setSaveButtonState(true, R.string.next);
            }
            setCancelButtonState(true, R.string.label_back);
            setActionBarTitle(R.string.request_change);
        } else if (viewState == STATE_MANUAL_MAPPING) {
            // Delegates to showManualRiskLevel, which also sets the buttons and the title.
            showManualRiskLevel();
        } else if (viewState == STATE_READONLY_UNCALCULATED) {
            riskOptionsLayout.setVisibility(View.GONE);
            manualRiskLayout.setVisibility(View.GONE);
            customRiskPanel.setVisibility(View.GONE);
            currentRiskLayout.setVisibility(View.VISIBLE);
            riskQuestionsHeader.setVisibility(View.VISIBLE);
            qaListLayout.setVisibility(View.VISIBLE);
        } else if (viewState == STATE_READONLY_CALCULATED) {
            riskOptionsLayout.setVisibility(View.GONE);
            manualRiskLayout.setVisibility(View.GONE);
            customRiskPanel.setVisibility(View.GONE);
            currentRiskLayout.setVisibility(View.VISIBLE);
            riskQuestionsHeader.setVisibility(View.GONE);
            qaListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Besides drawing, a non-null selection also sets riskLevelSet to true. With no selection, the
     * grey "calculated" text is shown and currentRiskValue is left as it was.
     */
    public final void updateCurrentRiskDisplay()
    {
        if (selectedRiskLevel != null) {
            riskLevelSet = true;
            int colorRes = MetadataRepository.getIndexColor(selectedRiskLevel);
            // A color resource of 0 means the level has no mapped color, and the existing text
            // color is kept.
            if (colorRes != 0) {
                currentRiskText.setTextColor(getResources().getColor(colorRes));
                currentRiskValue.setTextColor(getResources().getColor(colorRes));
            }
            currentRiskText.setText(String.format(getResources().getString(
                    R.string.current_risk_level),
                    selectedRiskLevel.getLabel()
            ));
            currentRiskValue.setText(selectedRiskLevel.getLabel());
        } else {
            currentRiskText.setTextColor(getResources().getColor(R.color.dusty_gray));
            currentRiskText.setText(R.string.risk_ques_calculated);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for this request code with an Intent.ACTION_SYNC extra is taken. That
        // extra carries the noQuestionsAnswered flag, and the other three extras replace the
        // stored answers and definitions.
        if (resultCode == Activity.RESULT_OK && REQUEST_ANSWER_RISK == requestCode && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null && data.hasExtra(Intent.ACTION_SYNC)) {
                noQuestionsAnswered = extras.getBoolean(Intent.ACTION_SYNC);
                // Marks answers as expected, so hasRequiredRiskFields passes only if
                // noQuestionsAnswered was returned true.
                questionsPending = true;
                answeredResponses = extras.getParcelableArrayList("answeredResponses");
                questionDefinitions = (ArrayList<ServiceRequestQuestion>) extras.getSerializable("quesDefinitionsList");
                answeredQuestionIds = extras.getStringArrayList("answeredQuesIds");
                if (isFromEdit) {
                    setSaveButtonState(true, R.string.save);
                }
                updateRiskStatusIcons();

                IconListener iconListener = panelHost;
                if (iconListener != null) {
                    iconListener.setIconMarked(WizardProgressBar.IconType.RISK, false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // New tickets are editable at once. Edits of an existing ticket start read-only until
        // enableEditing runs.
        Bundle extras = UiHelpers.getIntentExtras(this);
        if (extras != null) {
            isFromEdit = extras.getBoolean("extraIsFromEdit", false);
        }
        setHasOptionsMenu(true);
        if (!isFromEdit) {
            canEdit = true;
        }

        if (ticket != null && isFromEdit) {
            existingResponses = (ArrayList<QuestionResponse>) ticket.getQuestionResponses();
        }

        // An existing ticket with a user-specified risk opens without the question list; any other
        // existing ticket opens showing it.
        if (isFromEdit) {
            if (ticket != null && ticket.isRiskUserSpecified()) {
                viewState = STATE_READONLY_CALCULATED;
            } else {
                viewState = STATE_READONLY_UNCALCULATED;
            }
        } else {
            viewState = STATE_EDIT_VIEW;
        }

        // The connection is given this fragment, whose onServiceBound override sends the
        // definitions request.
        loader = new DataServiceConnection(getActivity(), this);
        loader.bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.change_risk_level, null);

        riskOptionsLayout = (ViewGroup) view.findViewById(R.id.changeRiskOptionsLayout);
        currentRiskText = (TextView) view.findViewById(R.id.currentRiskTextView);
        manualRiskLayout = (ViewGroup) view.findViewById(R.id.setManualRiskLayout);
        manualRiskList = (ListView) view.findViewById(R.id.setManualRiskListView);
        customRiskPanel = (ViewGroup) view.findViewById(R.id.customRiskPanel);
        currentRiskLayout = (ViewGroup) view.findViewById(R.id.currentRiskLayout);
        currentRiskValue = (TextView) view.findViewById(R.id.currentRiskValueTextView);
        riskQuestionsHeader = (TextView) view.findViewById(R.id.riskQuesHeader);
        qaListLayout = (ViewGroup) view.findViewById(R.id.questionsAndAnswersListView);

        // The two choice rows are inflated from the shared row layout with the value column
        // hidden, and they are added to riskOptionsLayout in a fixed order: set level first, then
        // answer questions.
        setRiskRow = (ViewGroup) inflater.inflate(R.layout.create_edit_row_layout, null);
        TextView labelTextView = (TextView) setRiskRow.findViewById(R.id.labelTextView);
        labelTextView.setText(R.string.label_set_risk_level);
        setRiskIcon = (ImageView) setRiskRow.findViewById(R.id.leftIconImageView);
        setRiskIcon.setVisibility(View.VISIBLE);
        TextView hiddenTextView = (TextView) setRiskRow.findViewById(R.id.valueTextView);
        hiddenTextView.setVisibility(View.GONE);

        answerRiskRow = (ViewGroup) inflater.inflate(R.layout.create_edit_row_layout, null);
        labelTextView = (TextView) answerRiskRow.findViewById(R.id.labelTextView);
        labelTextView.setText(R.string.label_answer_risk_ques);
        answerRiskIcon = (ImageView) answerRiskRow.findViewById(R.id.leftIconImageView);
        answerRiskIcon.setVisibility(View.VISIBLE);
        hiddenTextView = (TextView) answerRiskRow.findViewById(R.id.valueTextView);
        hiddenTextView.setVisibility(View.GONE);

        riskOptionsLayout.addView(setRiskRow);
        riskOptionsLayout.addView(answerRiskRow);
        setRiskRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only go into risk mapping mode if fully editable
                if (canEdit) {
                    // Entering manual mode marks the set-level row as chosen and puts the asterisk
                    // logic on its label, while the answer row goes back to its plain label.
                    showManualRiskLevel();

                    ImageView iconSet = (ImageView) setRiskRow.findViewById(R.id.leftIconImageView);
                    iconSet.setImageResource(R.drawable.ic_checked);

                    ImageView iconAns = (ImageView) answerRiskRow.findViewById(R.id.leftIconImageView);
                    iconAns.setImageResource(R.drawable.ic_unchecked);
                    TextView labelTextView = (TextView) setRiskRow.findViewById(R.id.labelTextView);
                    labelTextView.setText(Html.fromHtml(buildRiskLabel()));

                    TextView labelTextViewTwo = (TextView) answerRiskRow.findViewById(R.id.labelTextView);
                    labelTextViewTwo.setText(R.string.label_answer_risk_ques);
                }
            }
        });
        answerRiskRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only go into risk question mode if fully editable
                if (canEdit) {
                    if (definitionsRequested) {
                        MessageToaster.showLongToastRes(R.string.please_wait);
                    } else {
                        // Dropping the manual choice before starting the activity lets
                        // applyRiskLevel clear the ticket's risk level, so the answers alone
                        // decide the risk. The checkmarks are still switched even when the
                        // please-wait branch runs.
                        riskLevelSet = false;
                        selectedRiskLevel = null;
                        Intent intent = new Intent(getActivity(), RiskQuestionsActivity.class);
                        IntentDataHelper.put(intent, ticket, "extraTicket");
                        intent.putExtra("quesDefinitionsList", questionDefinitions);
                        intent.putExtra("extraIsFromEdit", isFromEdit);
                        intent.putExtra("answeredQuesIds", answeredQuestionIds);
                        startActivityForResult(intent, REQUEST_ANSWER_RISK);
                        applyRiskLevel(null, true);
                    }

                    ImageView iconSet = (ImageView) setRiskRow.findViewById(R.id.leftIconImageView);
                    iconSet.setImageResource(R.drawable.ic_unchecked);

                    ImageView iconAns = (ImageView) answerRiskRow.findViewById(R.id.leftIconImageView);
                    iconAns.setImageResource(R.drawable.ic_checked);
                    TextView labelTextView = (TextView) setRiskRow.findViewById(R.id.labelTextView);
                    labelTextView.setText(R.string.label_set_risk_level);

                    TextView labelTextViewTwo = (TextView) answerRiskRow.findViewById(R.id.labelTextView);
                    labelTextViewTwo.setText(Html.fromHtml(buildAnswerLabel()));
                }
            }
        });

        // The ticket's stored risk name is looked up in the "change" metadata. A match makes
        // updateCurrentRiskDisplay set riskLevelSet.
        ArrayList<TicketMetadataItem> items = (ArrayList<TicketMetadataItem>) MetadataRepository.getTicketMetadataByType("change").getRiskLevels();
        selectedRiskLevel = MetadataRepository.findItemByName(
                items,
                (ticket != null) ? ticket.getRiskLevel() : null
        );
        updateCurrentRiskDisplay();

        // The panels are built read-only unless canEdit is already true.
        addCustomPanels(view, !canEdit);

        try {
            // List of available risk level choices
            riskLevels = (ArrayList<TicketMetadataItem>) MetadataRepository.getTicketMetadataByType(ticketType).getRiskLevels();
            if (riskLevels != null) {
                riskLevelAdapter = new ChoiceOptionAdapter(getActivity(), riskLevels);
                riskLevelAdapter.listener = riskLevelSelectedListener;

                if (selectedRiskLevel != null) {
                    int riskIndex = riskLevelAdapter.indexOfName(selectedRiskLevel.getName());
                    riskLevelAdapter.selectedPosition = riskIndex;
                }

                manualRiskList.setAdapter(riskLevelAdapter);
            }
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, ", initAndPopulateManualRiskLevels()- Exception:", ex), ex);
        }

        // Runs only after every view field above is assigned, because updateViewState touches them
        // all.
        updateViewState();

        // A new ticket with no template needs answers or a manual level before
        // hasRequiredRiskFields passes.
        if (!isFromEdit && ticket.getTemplateId() == null) {
            questionsPending = true;
        }

        updateRiskStatusIcons();

        // add templated risk section panel view
        if (isNewTicketFlag()) {
            // The templated risk section is added to customRiskPanel only for new tickets.
            initRiskSection(view);
        }

        return view;
    }

    @Override
    public void onDestroy()
    {
        // The outstanding definitions request is dropped before the service is unbound.
        if (loader != null && loader.isBound()) {
            loader.getProvider().unsubscribe(riskRequest);
            loader.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Coming back to this page while the manual list is open returns to the edit view instead.
        if (isVisibleToUser && viewState == STATE_MANUAL_MAPPING) {
            viewState = STATE_EDIT_VIEW;
            updateViewState();
        }
    }

    /**
     * Appends a red asterisk when ticketType requires riskLevel and neither path is complete. For
     * example, with riskLevelSet and noQuestionsAnswered both false, the label gets the asterisk.
     * The result is passed through Html.fromHtml by the callers.
     */
    public final String buildRiskLabel()
    {
        Resources resources = getResources();

        String result = resources.getString(R.string.label_set_risk_level);

        if (ViewStyler.isRequiredField(ticketType, "riskLevel")) {
            if (!noQuestionsAnswered && !riskLevelSet) {
                result = UiHelpers.concatStrings(result, resources.getString(R.string.red_asterisk));
            }
        }

        return result;
    }

    /**
     * Uses the same rule as buildRiskLabel, applied to the answer-questions label, so both rows
     * show the marker together.
     */
    public final String buildAnswerLabel()
    {
        Resources resources = getResources();

        String result = resources.getString(R.string.label_answer_risk_ques);
        if (ViewStyler.isRequiredField(ticketType, "riskLevel")) {
            if (!noQuestionsAnswered && !riskLevelSet) {
                result = UiHelpers.concatStrings(result, resources.getString(R.string.red_asterisk));
            }
        }

        return result;
    }

    /**
     * Checks in order. Pending answers fail first. With MyITSMConstants.enabled on a new ticket,
     * the host form pushes its field edits and decides validity. Otherwise the custom "Risks"
     * panel is validated, and the check passes when no such panel exists.
     */
    public boolean hasRequiredRiskFields()
    {
        if (questionsPending && !noQuestionsAnswered) {
            return false;
        } else if (MyITSMConstants.enabled) {
            // Field edits are sent before isFormValid so that validation sees the latest values.
            if (isNewTicketFlag()) {
                if (((DrawerActivity) getActivity()).getFormView() != null) {
                    ((DrawerActivity) getActivity()).getFormView().sendFieldEdits();
                }

                return ((DrawerActivity) getActivity()).getFormView().isFormValid();
            }
        }

        CustomViewBuilder customBuilder = getCustomViewBuilder();
        CustomViewMetaData customViewMetaData = MetadataRepository.getLayoutMetadata(customBuilder.formType);
        if (customViewMetaData != null && customViewMetaData.getPanels() != null) {
            for (CustomPanelMetadata panel : customViewMetaData.getPanels()) {
                if (panel.getName().equals("Risks")) {
                    return customBuilder.validatePanel(panel);
                }
            }
        }

        return true;
    }

    public boolean isEditMode()
    {
        return viewState == STATE_EDIT_VIEW;
    }

    /**
     * The title is changed only while editing an existing ticket with editing enabled. Both the
     * AppCompat and the platform action bar are handled.
     */
    public final void setActionBarTitle(int titleRes)
    {
        if (isFromEdit && canEdit) {
            Activity activity = getActivity();

            if (activity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(titleRes);
                }
            } else {
                if (activity.getActionBar() != null) {
                    activity.getActionBar().setTitle(titleRes);
                }
            }
        }
    }

    /**
     * Works on a clone of the "createchange" layout rather than on the instance the repository
     * returned. Only the first panel named "riskSection" is rendered into customRiskPanel.
     * currentPanelId is set before addScreenLayout is called.
     */
    public void initRiskSection(View view)
    {
        ScreenLayout panels = MetadataRepository.getScreenLayout("createchange");
        try {
            panels = (ScreenLayout) panels.clone();

            ArrayList<ScreenLayout> panelsList = new ArrayList<ScreenLayout>(Arrays.asList(panels.getPanels()));
            for (ScreenLayout panel : panelsList) {
                if ("riskSection".equalsIgnoreCase(panel.getName())) {
                    TicketFormBuilder formBuilder = ((DrawerActivity) getActivity()).getFormView();
                    LinearLayout panelLayout = (LinearLayout) customRiskPanel;
                    formBuilder.currentPanelId = "riskSection";
                    formBuilder.addScreenLayout(panelLayout, panel, false);
                    break;
                }
            }

            // Set listeners for added views so they behave properly
            Map<String, FlyWidget> widgetMap = ((DrawerActivity) getActivity()).getFormView().widgetsById;
            Iterator<Map.Entry<String, FlyWidget>> it = widgetMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, FlyWidget> entry = it.next();
                FlyWidget widget = entry.getValue();
                widget.addTextWatcher();
            }
        } catch (CloneNotSupportedException ex) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error(TAG, ex);
        }
    }

    /**
     * Returns true when a definition's questionnaire id matches no response, compared without
     * case. For example, definitions "A" and "B" with one response "a" give true because of "B".
     * Null or empty inputs on either side give false.
     */
    public static boolean hasUnansweredDefinitions(List<QuestionResponse> responses, QuestionDefinition[] definitions)
    {
        if (responses == null || responses.isEmpty() || definitions == null || definitions.length == 0) {
            return false;
        }

        for (QuestionDefinition def : definitions) {
            String defId = def.getQuestionnaireId();
            boolean hasDef = false;
            for (int i = 0; i < responses.size(); i++) {
                if (defId.equalsIgnoreCase(responses.get(i).getQuestionnaireId())) {
                    hasDef = true;
                    break;
                }
            }
            if (!hasDef) {
                return true;
            }
        }

        return false;
    }

    /**
     * The post runs in the background with isLoading set, so handleSave refuses further presses
     * until clearLoading is called.
     */
    public void saveRiskResponses(final String ticketId)
    {
        // Nothing to save without responses: go on as after a save
        if (answeredResponses == null) {
            sendTicketAction("finishActivity");
            return;
        }

        isLoading = true;
        loader.getProvider().postRiskResponses(ticketId, answeredResponses, new ChangeRiskSaveListener(this));
    }

    /**
     * Writes the level and the user-specified flag to both ticket and updatedAttrs. The item goes
     * into the bundle only when a level exists. With no level and no bundle passed in,
     * "refreshRiskLevel" is delivered with null data, and the display falls back to the calculated
     * text.
     */
    public void applyRiskLevel(Bundle data, boolean sendResult)
    {
        if (selectedRiskLevel != null) {
            ticket.setRiskLevel(selectedRiskLevel.getName());
            updatedAttrs.setRiskLevel(selectedRiskLevel.getName());
            ticket.setIsRiskUserSpecified(true);
            updatedAttrs.setIsRiskUserSpecified(true);

            if (data == null) {
                data = new Bundle();
            }
            data.putSerializable("extraRiskLevelItem", selectedRiskLevel);
        } else {
            ticket.setRiskLevel(null);
            updatedAttrs.setRiskLevel(null);
            ticket.setIsRiskUserSpecified(false);
            updatedAttrs.setIsRiskUserSpecified(false);

            updateCurrentRiskDisplay();
        }

        if (sendResult) {
            super.deliverResult("refreshRiskLevel", data);
        }
    }

    /**
     * The custom field edits are copied into updatedAttrs first so that the action carries them.
     * The host activity is cast to BundleCallback.
     */
    public final void sendTicketAction(String action)
    {
        updatedAttrs.setCustomFields(customViewBuilder.modifiedValues);

        Bundle data = new Bundle();
        data.putSerializable("extraParams", ticket);
        data.putSerializable("extraModifiedTicket", updatedAttrs);
        ((BundleCallback) getActivity()).onResult(action, data);
    }

    /**
     * pendingFlag is cleared for every action, even when data is null.
     */
    @Override
    public void onResult(String action, Bundle data)
    {
        pendingFlag = false;

        if (data != null) {
            if ("refreshTicketData".equals(action)) {
                restoreState(data);
            } else if ("saveTicketData".equals(action)) {
                // Adds the current risk level to the incoming save bundle and passes it on.
                applyRiskLevel(data, true);
            }
        }
    }

    /**
     * A new categorization makes earlier answers stale. It is stored on both ticket objects, and
     * the definitions are fetched again through onServiceBound.
     */
    public void applyCategorization(Bundle data)
    {
        if (data == null) {
            return;
        }

        answersChanged = true;
        
        noQuestionsAnswered = false;

        Categorization categorization = data.getParcelable("extraParams");
        if (categorization != null) {
            ticket.setCategorization(categorization);
            updatedAttrs.setCategorization(categorization);
            onServiceBound();
        }
    }

    @Override
    public void onServiceBound()
    {
        // A request is sent only when the loader is bound and the ticket has a company and
        // categorizations; otherwise the old request is still dropped.
        if (loader != null && loader.isBound()) {
            loader.getProvider().unsubscribe(riskRequest);
            ChangeRequest criteria = new ChangeRequest();

            if (ticket != null && ticket.getCompany() != null && ticket.getCategorizations() != null) {
                definitionsRequested = true;
                criteria.setCompanies(new Company[] {ticket.getCompany()});
                criteria.setCategorizations(ticket.getCategorizations().toArray(new Categorization[1]));
                riskRequest = loader.getProvider().getRiskQuestionDefinitions(definitionsListener, criteria);

                // Answers given before this request are thrown away and marked pending, so the
                // user must answer again against the new definitions.
                if (!answeredQuestionIds.isEmpty()) {
                    answeredQuestionIds.clear();
                    noQuestionsAnswered = false;
                    questionsPending = true;
                } else {
                    answersChanged = false;
                }
            }
        }
    }

    @Override
    public void onConfirmed(DialogInterface dialog, int resultCode, Parcelable data)
    {
        dialog.dismiss();
        // Only the positive button leaves the screen; other buttons just close the dialog.
        if (resultCode == DialogInterface.BUTTON_POSITIVE) {
            getActivity().finish();
        }
    }

    /**
     * Orders question definitions by their sort order, ascending.
     */
    public static class SortOrderComparator implements Comparator<QuestionDefinition>
    {
        @Override
        public int compare(QuestionDefinition o1, QuestionDefinition o2)
        {
            return o1.getSortOrder().compareTo(o2.getSortOrder());
        }
    }
}
