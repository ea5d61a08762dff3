/*
 * Builds one row per service request question and picks the editor from the ordinal of the
 * question's format: a free-text field, a numeric range field, date and time labels, or a
 * selection label. Each row shows the stored answer, or failing that the definition's default, and
 * the default is also written back into the question's answer. Text watchers write later edits
 * into the same answer objects, check them against the range or validation pattern, and restore
 * the previous text when a check fails. Tapped labels set the activity's focused question and open
 * its choice, date or time dialogs. When the focused question has dependent questions and its text
 * changes, their answers are cleared and every row is rebuilt.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;
import com.zaldetra.myitsm.data.model.CatalogQuestionFormat;
import com.zaldetra.myitsm.data.model.QuestionDefinition;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestion;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestionChoiceOption;

import app.util2.DateFormatUtils;
import app.util2.ViewStyler;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Renders one row per catalog question and writes defaults and edits into each question's answer.
 * Its context must be a CreateServiceRequestActivity, or activity() fails with ClassCastException.
 */
public abstract class ServiceRequestQuestionAdapter extends ArrayAdapter<ServiceRequestQuestion> {

    /**
     * Created once from the adapter's context and used by getView for every row.
     */
    public final LayoutInflater inflater;

    /**
     * This layout is the same one getView inflates itself, because getView never reuses the
     * recycled view.
     */
    public ServiceRequestQuestionAdapter(final Context context, final List<ServiceRequestQuestion> questions) {
        super(context, R.layout.service_request_question_and_answer_list_item, questions);
        this.inflater = LayoutInflater.from(getContext());
    }

    /**
     * Static forwarders that let the inner watchers reach the adapter's dialog and cursor helpers
     * through ServiceRequestQuestionAdapter.this.
     */
    public static void showErrorOn(final ServiceRequestQuestionAdapter adapter, final String errorMessage) {
        adapter.showErrorDialog(errorMessage);
    }

    public static void moveCursorEndOn(final ServiceRequestQuestionAdapter adapter, final EditText text) {
        adapter.moveCursorToEnd(text);
    }

    /**
     * This adapter is used as the activity's own question adapter; returns that activity.
     */
    private CreateServiceRequestActivity activity() {
        return (CreateServiceRequestActivity) getContext();
    }

    @Override @SuppressLint("ViewHolder")
    public View getView(final int position, final View view, final ViewGroup parent) {
        // A new row is inflated on every call and the passed-in view is ignored, so the listeners
        // added below always land on a fresh view instead of stacking on a reused one.
        View v = inflater.inflate(R.layout.service_request_question_and_answer_list_item, parent, false);
        final QuestionViewHolder viewHolder = new QuestionViewHolder(v);

        final ServiceRequestQuestion item = getItem(position);

        // A null item yields an empty inflated row.
        if (item != null) {
            final QuestionDefinition definition = item.getDefinition();
            String questionHtmlText = "";

            // The label is treated as HTML and gets the red_asterisk string appended when the
            // question is required; a null label leaves only the range text.
            if (definition.getLabel() != null) {
                questionHtmlText = definition.getLabel();
                if (definition.isRequired()) {
                    questionHtmlText = UiHelpers.concatStrings(questionHtmlText, getContext().getString(R.string.red_asterisk));
                }
            }

            // For RANGE_CHOICE questions, show the minimum and maximum values with their labels.
            String rangeValuesText = "";
            if (definition.getFormat() == CatalogQuestionFormat.RANGE_CHOICE) {
                // Each end of the range is formatted with item_label_and_count from its label and
                // its number, turned into a string through a StringBuilder, and the two ends are
                // joined by " - ".
                rangeValuesText = UiHelpers.concatToBuilder(getContext().getString(R.string.item_label_and_count, definition.getRangeMinValueLabel(), UiHelpers.newStringBuilder("").append(definition.getRangeMinValue()).toString()), " - ")
                        .append(getContext().getString(R.string.item_label_and_count, definition.getRangeMaxValueLabel(), UiHelpers.newStringBuilder("").append(definition.getRangeMaxValue()).toString()))
                        .toString();
            }

            // Combine the question label and the range values into one label.
            viewHolder.questionLabel.setText(Html.fromHtml(questionHtmlText + "\n" + rangeValuesText));

            // Instructions
            String html = definition.getInstructions();
            if (TextUtils.isEmpty(html)) {
                viewHolder.instructionsView.setVisibility(View.GONE);
            } else {
                viewHolder.instructionsView.setVisibility(View.VISIBLE);
                // The server URL is used as the base, so relative links and images in the
                // instruction HTML resolve against the server.
                viewHolder.instructionsView.loadDataWithBaseURL(MyITSMApplication.settings.getHttpServerUrlWithPort(), html, "text/html", "utf-8", null);
            }

            // Read-only questions are greyed out here, and each branch below also disables its own
            // editor for them.
            if (definition.isReadOnly()) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                viewHolder.questionLabel.setTextColor(Color.GRAY);
            } else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.questionLabel.setTextColor(Color.parseColor("#003366"));
            }

            // Branches are chosen by the enum's ordinal, so reordering the CatalogQuestionFormat
            // constants changes which editor each format gets; any format without a case falls
            // through to the selection label.
            switch (item.getDefinition().getFormat().ordinal()) {
            // Use a text field.
                case 0:
                    viewHolder.answerView.setVisibility(View.GONE);

                    viewHolder.editTextField.setVisibility(View.VISIBLE);
                    // The field starts as single-line; the block below switches to multiple lines
                    // when getNumLines() is zero or more.
                    viewHolder.editTextField.setSingleLine(true);
                    viewHolder.editTextField.setEnabled(!item.getDefinition().isReadOnly());

                    // Show the 'optional' hint if this field is not required.
                    if (!item.getDefinition().isRequired()) {
                        viewHolder.editTextField.setHint(R.string.optional_field);
                    }

                    EditText sField = viewHolder.editTextField;

                    // Allow several lines; Enter is ignored once the line limit is reached.
                    if (item.getDefinition().getNumLines() >= 0) {
                        // Edits reach the answer only through the PatternTextWatcher. A question
                        // with a negative line count therefore gets neither the watcher nor the
                        // focus handler, and it keeps a single line.
                        viewHolder.editTextField.setSingleLine(false);
                        attachFocusHandler(viewHolder.editTextField, item);
                        sField.addTextChangedListener(new PatternTextWatcher(viewHolder.editTextField, item));
                        viewHolder.editTextField.setOnKeyListener(new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                int numLinesAllowed = item.getDefinition().getNumLines();
                                // Enter is consumed on key down once the field already has
                                // numLines lines. With a limit of 3 and 3 lines shown, Enter
                                // returns true and no fourth line starts; a limit of 0 blocks
                                // Enter every time.
                                return (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN &&
                                        ((EditText) v).getLineCount() >= numLinesAllowed);
                            }
                        });
                    }

                    // Limit the number of characters allowed in the field
                    EditText editText = viewHolder.editTextField;
                    // setFilters replaces any earlier filters with one length cap; a limit of zero
                    // or less leaves input uncapped.
                    if (item.getDefinition().getMaxChars() > 0) {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(item.getDefinition().getMaxChars());
                        editText.setFilters(FilterArray);
                    }

                    // Use the Answer if exists. If not then load the default answer and pick the Answer.
                    EditText editTextField = viewHolder.editTextField;
                    // When getNumLines() is zero or more, both setText calls below go through the
                    // PatternTextWatcher attached above, so the shown text is also written into
                    // the answer.
                    if (item.getAnswer() != null && item.getAnswer().getDisplayValue() != null) {
                        editTextField.setText(item.getAnswer().getDisplayValue());
                    } else {
                        // The default is shown and saved even when it is null, so the answer may
                        // hold a null value.
                        editTextField.setText(item.getDefinition().getDefaultValue());
                        if (item.getAnswer() == null) {
                            // Create an answer if one does not exist.
                            QuestionResponse response = new QuestionResponse(item);
                            item.setAnswer(response);
                        }
                        // Save the default value as the question's answer.
                        item.getAnswer().setValue(item.getDefinition().getDefaultValue());
                        item.getAnswer().setDisplayValue(item.getDefinition().getDefaultValue());
                        // The sort order is stored on the answer every time the answer is written,
                        // both here and in each watcher.
                        item.getAnswer().setOrder(item.getDefinition().getSortOrder());
                    }
                    //move the cursor to end
                    moveCursorToEnd(viewHolder.editTextField);
                    break;
                // Range question: a numeric field.
                case 3:
                    viewHolder.answerView.setVisibility(View.GONE);
                    viewHolder.editTextField.setVisibility(View.GONE);
                    // Only the range field stays visible; the text field is hidden for this
                    // format.
                    viewHolder.rangeField.setVisibility(View.VISIBLE);
                    viewHolder.rangeField.setEnabled(!item.getDefinition().isReadOnly());

                    // Show the 'optional' hint if this field is not required.
                    if (!item.getDefinition().isRequired()) {
                        viewHolder.rangeField.setHint(R.string.optional_field);
                    }

                    EditText rangeField = viewHolder.rangeField;

                    // Use the Answer if exists. If not then load the default answer and pick the Answer.
                    if (item.getAnswer() != null && item.getAnswer().getDisplayValue() != null) {
                        rangeField.setText(item.getAnswer().getDisplayValue());
                    } else if (item.getDefinition().getDefaultValue() != null) {
                        // Unlike the text field, a null default leaves the answer untouched, so an
                        // empty range question gets no answer until the user types.
                        rangeField.setText(item.getDefinition().getDefaultValue());
                        if (item.getAnswer() == null) {
                            // Create an answer if one does not exist.
                            QuestionResponse response = new QuestionResponse(item);
                            item.setAnswer(response);
                        }
                        // Save the default value as the question's answer.
                        item.getAnswer().setValue(item.getDefinition().getDefaultValue());
                        item.getAnswer().setDisplayValue(item.getDefinition().getDefaultValue());
                        item.getAnswer().setOrder(item.getDefinition().getSortOrder());
                    } else {
                        // Default value is null.
                        rangeField.setText(null);
                    }

                    //move cursor to end
                    moveCursorToEnd(viewHolder.rangeField);
                    // The focus handler and the RangeTextWatcher are attached after the text is
                    // set, so filling the field from the answer or the default runs no range check
                    // and shows no error dialog.
                    attachFocusHandler(viewHolder.rangeField, item);
                    viewHolder.rangeField.addTextChangedListener(new RangeTextWatcher(item, viewHolder));
                    break;
                case 8:
                    bindDateAnswer(item, viewHolder.dateView, CatalogQuestionFormat.DATE_ONLY);
                    break;
                case 9:
                    bindTimeAnswer(item, viewHolder.timeView, CatalogQuestionFormat.TIME_ONLY);
                    break;
                // The combined format binds both views from the same answer. It passes DATE_ONLY
                // and TIME_ONLY so that each view opens its own picker, because bindEditClick
                // throws for the combined format.
                case 7:
                    bindDateAnswer(item, viewHolder.dateView, CatalogQuestionFormat.DATE_ONLY);
                    bindTimeAnswer(item, viewHolder.timeView, CatalogQuestionFormat.TIME_ONLY);
                    break;
                default:

                    TextView textView = viewHolder.selectionView;

                    // Show the answer; without one, show the default option and save it as the answer.
                    CatalogQuestionFormat format = item.getDefinition().getFormat();
                    textView.setVisibility(View.VISIBLE);
                    // label_none_set is shown when there is neither an answer display value nor a
                    // default option.
                    String value = getContext().getString(R.string.label_none_set);

                    if (item.getAnswer() != null && item.getAnswer().getDisplayValue() != null) {
                        value = item.getAnswer().getDisplayValue();
                    } else if (item.getDefinition().getChoiceOptions() != null) {
                        // The first option marked as default wins: its label is saved as both
                        // value and display value, and the loop stops.
                        for (ServiceRequestQuestionChoiceOption option : item.getDefinition().getChoiceOptions()) {
                            if (option.isDefault()) {
                                value = option.getLabel();

                                if (item.getAnswer() == null) {
                                    QuestionResponse responseAnswer = new QuestionResponse(item);
                                    item.setAnswer(responseAnswer);
                                }
                                // Save the default option's label as the answer.
                                item.getAnswer().setValue(value);
                                item.getAnswer().setDisplayValue(value);
                                item.getAnswer().setOrder(item.getDefinition().getSortOrder());

                                break;
                            }
                        }
                    }

                    textView.setText(value);
                    // The label opens the format's dialog when tapped, unless the question is
                    // read-only.
                    bindEditClick(item, textView, format);
                    break;
            }
        }

        // The row is returned even when the item was null.
        return v;
    }

    /**
     * This Watcher saves the range field's value as the answer, and reverts the text if the
     * value is less than the range minimum or greater than the range maximum.
     */
    private class RangeTextWatcher implements TextWatcher {
        public final ServiceRequestQuestion question;
        public final QuestionViewHolder holder;
        /**
         * Holds the text as it was before the latest edit. It is captured in beforeTextChanged and
         * restored when the new text is rejected.
         */
        public String previousText;

        public RangeTextWatcher(final ServiceRequestQuestion question, final QuestionViewHolder holder) {
            this.question = question;
            this.holder = holder;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Revert input that exceeds the allowed number of lines.
            if (question.getDefinition().getNumLines() > 0) {
                if (holder.editTextField.getLineCount() > question.getDefinition().getNumLines()) {
                    holder.rangeField.setText(previousText);
                }
            }

            int rangeMin = question.getDefinition().getRangeMinValue();
            int rangeMax = question.getDefinition().getRangeMaxValue();

            String text = null;
            Editable editable = holder.rangeField.getText();
            if (editable != null) {
                text = editable.toString();
            }

            boolean valid;
            // Compare the number with the range unless the text is empty or only a sign
            if (text != null && text.length() > 0 && !"-".equals(text) && !"+".equals(text)) {
                // Worked example with a range of 1 to 10: "7" is valid and saved, "12" fails the
                // bounds, and "99999999999" overflows int, so parseInt throws and the text counts
                // as invalid.
                try {
                    int value = Integer.parseInt(holder.rangeField.getText().toString());
                    valid = value >= rangeMin && value <= rangeMax;
                } catch (NumberFormatException e) {
                    valid = false;
                }
                // Empty text is permitted if not required; a lone sign never is.
            } else valid = !("-".equals(text) || "+".equals(text)) && !question.getDefinition().isRequired();

            // Outcome by text: empty text on an optional question is valid. Empty text on a
            // required question, or a lone "-", falls to the last branch and is still saved as
            // typed. A lone "+" or any invalid number shows the error and reverts.
            if (valid) {
                // Save to item's answer that accompanies in this questions. The default answer may be null here.
                // we must create an answer instead.
                if (question.getAnswer() == null) {
                    // Create an answer if one does not exist.
                    QuestionResponse response = new QuestionResponse(question);
                    question.setAnswer(response);
                }
                String userChoice = holder.rangeField.getText().toString();
                question.getAnswer().setValue(userChoice);
                question.getAnswer().setDisplayValue(userChoice);
                question.getAnswer().setOrder(question.getDefinition().getSortOrder());
                // Asks the activity to rebuild its options menu after the answer changes.
                activity().invalidateOptionsMenu();

                // Dependent answers are cleared only when the subclass reports this question as
                // focused and other questions depend on it. notifyDataSetChanged then rebuilds
                // every row, and attachFocusHandler puts the focus back on this field.
                if (getOnFocusQuestion() != null && question.equals(getOnFocusQuestion()) &&
                        !question.getAffectedQuestionIds().isEmpty()) {
                    activity().serviceRequestInEdit.clearAffectedQuestionAnswer(question);
                    notifyDataSetChanged();
                }
            } else if (text != null && !(text.length() == 0 || "-".equals(text))) {
                // The message gets the range minimum and maximum as its format arguments. The
                // setText that follows runs this watcher again with previousText, which is then
                // checked and saved like any other edit.
                String error = String.format(getContext().getString(R.string.range_validation_message), rangeMin, rangeMax);
                showErrorOn(ServiceRequestQuestionAdapter.this, error);
                //revert back to previous value
                holder.rangeField.setText(previousText);
                //move cursor to end
                moveCursorEndOn(ServiceRequestQuestionAdapter.this, holder.rangeField);
            } else {
                // Save to item's answer that accompanies in this questions. The default answer may be null here.
                // We must create an answer instead.
                if (question.getAnswer() == null) {
                    // Create an answer if one does not exist.
                    QuestionResponse response = new QuestionResponse(question);
                    question.setAnswer(response);
                }
                // No range check applies on this path; whatever text is present becomes the
                // answer.
                question.getAnswer().setValue(holder.rangeField.getText().toString());
                question.getAnswer().setDisplayValue(holder.rangeField.getText().toString());
                question.getAnswer().setOrder(question.getDefinition().getSortOrder());
                activity().invalidateOptionsMenu();
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // Runs before every change, including the reverting setText calls, so it always holds
            // the text as it stood just before the latest edit.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }
    }

    /**
     * This Watcher will prevent changing values if it will not follow the pattern given in validation expression if any.
     */
    private class PatternTextWatcher implements TextWatcher {
        /**
         * Holds the text before the latest edit; it is restored when the line limit or the pattern
         * rejects the new text.
         */
        public String previousText;
        public final EditText editText;
        public final ServiceRequestQuestion question;

        public PatternTextWatcher(final EditText editText, final ServiceRequestQuestion question) {
            this.question = question;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Revert input that exceeds the allowed number of lines.
            if (question.getDefinition().getNumLines() > 0) {
                // A limit of zero skips this check. Otherwise, text with more lines than allowed
                // is replaced by the previous text, which runs the watcher again.
                if (editText.getLineCount() > question.getDefinition().getNumLines()) {
                    editText.setText(previousText);
                }
            }

            // The answer is written before the pattern check, so a rejected value is saved
            // briefly. The revert below then reruns the watcher, which saves previousText.
            if (question.getAnswer() == null) {
                // Create an answer if one does not exist.
                QuestionResponse response = new QuestionResponse(question);
                question.setAnswer(response);
            }
            question.getAnswer().setValue(editText.getText().toString());
            question.getAnswer().setDisplayValue(editText.getText().toString());
            question.getAnswer().setOrder(question.getDefinition().getSortOrder());
            activity().invalidateOptionsMenu();

            // The same dependent-question clearing as in the range watcher, triggered by every
            // edit of the focused question.
            if (getOnFocusQuestion() != null && question.equals(getOnFocusQuestion()) &&
                    !question.getAffectedQuestionIds().isEmpty()) {
                activity().serviceRequestInEdit.clearAffectedQuestionAnswer(question);
                notifyDataSetChanged();
            }

            // Empty text and an empty expression both skip the check, so clearing the field is
            // always accepted here.
            if (!TextUtils.isEmpty(editText.getText()) &&
                    !TextUtils.isEmpty(question.getDefinition().getValidationExpression())) {
                // Pattern.matches requires the whole text to match. With the expression
                // [0-9]{0,4}, typing "12a" fails and the field goes back to "12".
                if (!Pattern.matches(question.getDefinition().getValidationExpression(),
                        editText.getText().toString())) {
                    String error = getContext().getString(R.string.error_validation_message);
                    showErrorOn(ServiceRequestQuestionAdapter.this, error);
                    //revert back to previous value
                    editText.setText(previousText);
                    //move cursor to end
                    moveCursorEndOn(ServiceRequestQuestionAdapter.this, editText);
                }
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }
    }

    /**
     * Shows the answer's millisecond value as a month, day and year, or the dash_dash string when
     * there is no answer or value, then wires the tap that opens the format's picker.
     */
    public final void bindDateAnswer(final ServiceRequestQuestion question, final TextView view, final CatalogQuestionFormat format) {
        view.setVisibility(View.VISIBLE);

        QuestionResponse answer = question.getAnswer();
        String text = getContext().getString(R.string.dash_dash);
        if (answer != null && answer.getValue() != null) {
            text = DateFormatUtils.formatMillis(answer.getValueAsMillis(), "MMM d, yyyy");
        }
        view.setText(text);
        bindEditClick(question, view, format);
    }

    /**
     * Works like bindDateAnswer, but formats the value as a 12-hour clock time with an AM/PM
     * marker.
     */
    public final void bindTimeAnswer(final ServiceRequestQuestion question, final TextView view, final CatalogQuestionFormat format) {
        view.setVisibility(View.VISIBLE);

        QuestionResponse answer = question.getAnswer();
        String text = getContext().getString(R.string.dash_dash);
        if (answer != null && answer.getValue() != null) {
            text = DateFormatUtils.formatMillis(answer.getValueAsMillis(), "hh:mm aa");
        }
        view.setText(text);
        bindEditClick(question, view, format);
    }

    public final void bindEditClick(final ServiceRequestQuestion question, final TextView view, final CatalogQuestionFormat format) {
        // Read-only questions get a disabled view and no click listener, so taps do nothing.
        final boolean isEnabled = !question.getDefinition().isReadOnly();
        view.setEnabled(isEnabled);

        if (isEnabled) {
            view.setOnClickListener(v -> {
                CreateServiceRequestActivity activity = activity();
                // The focused question is stored on the activity before any dialog call, and
                // getFocusedAnswerDate reads the activity after that assignment.
                activity.focusedQuestion = question;

                // These cases also go by ordinal and must agree with the cases in getView; the
                // combined date-time ordinal throws, because getView binds it as separate date and
                // time views.
                switch (format.ordinal()) {
                    case 1:
                    case 4:
                        activity.showSingleChoiceDialog();
                        break;
                    case 2:
                        CreateServiceRequestActivity.showMultiChoiceDialog(activity);
                        break;
                    case 5:
                    case 6:
                        CreateServiceRequestActivity.loadQuestionOptions(activity);
                        break;
                    case 7:
                        throw new IllegalStateException("Expected to be split into 2 views in the adapter, one for date, another for time.");
                    case 8:
                        activity.showDatePicker(CreateServiceRequestActivity.getFocusedAnswerDate(activity));
                        break;
                    case 9:
                        activity.showTimePicker(CreateServiceRequestActivity.getFocusedAnswerDate(activity));
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * Places the caret after the last character; an EditText with no editable text keeps its
     * selection unchanged.
     */
    public final void moveCursorToEnd(final EditText text) {
        Editable editable = text.getText();
        if (editable != null) {
            text.setSelection(editable.toString().length());
        }
    }

    /**
     * For questions that other questions depend on, remembers the question when its field is touched
     * and restores the focus to it.
     */
    public final void attachFocusHandler(final EditText text, final ServiceRequestQuestion question) {
        // Questions with no dependent questions get no focus tracking.
        if (!question.getAffectedQuestionIds().isEmpty()) {
            // Rows are rebuilt after notifyDataSetChanged, so the new field requests focus here if
            // its question was marked as focused before.
            if (question.isOnFocus()) {
                text.requestFocus();
                activity().focusedQuestion = question;
            }
            // Each touch clears any earlier on-focus mark through clearOnFocusQuestion before
            // marking this question. Returning false lets the EditText still handle the touch for
            // the cursor and keyboard.
            text.setOnTouchListener((v, event) -> {
                CreateServiceRequestActivity activity = activity();
                activity.focusedQuestion = question;
                activity.serviceRequestInEdit.clearOnFocusQuestion();
                question.setOnFocus(true);
                return false;
            });
        }
    }

    public final void showErrorDialog(final String errorMessage) {
        // The OK button's listener is empty, so pressing it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(errorMessage)
                .setTitle(getContext().getString(R.string.validation))
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {})
                .show();
        // The title color is set on the returned dialog after show().
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    /**
     * Subclasses report which question currently has focus; both watchers compare against it
     * before clearing dependent answers.
     */
    public abstract ServiceRequestQuestion getOnFocusQuestion();

    public static class QuestionViewHolder {
        public final View itemView;
        public final TextView questionLabel;
        public final WebView instructionsView;
        public final TextView answerView;
        public final EditText editTextField;
        public final EditText rangeField;
        public final TextView selectionView;
        public final TextView dateView;
        public final TextView timeView;

        /**
         * Looks up every editor of the row at once; getView then shows only the ones its format
         * uses.
         */
        public QuestionViewHolder(final View itemView) {
            this.itemView = itemView;
            questionLabel = (TextView) itemView.findViewById(R.id.create_sr_question_question);
            instructionsView = (WebView) itemView.findViewById(R.id.create_sr_question_instructions);
            // The instructions WebView is configured through ViewStyler before getView loads any
            // HTML into it.
            ViewStyler.configureSecureWebView(instructionsView);
            answerView = (TextView) itemView.findViewById(R.id.create_sr_question_answer);
            editTextField = (EditText) itemView.findViewById(R.id.create_sr_question_edit_text);
            rangeField = (EditText) itemView.findViewById(R.id.create_sr_question_range);
            selectionView = (TextView) itemView.findViewById(R.id.create_sr_question_selection);
            dateView = (TextView) itemView.findViewById(R.id.create_sr_question_date);
            timeView = (TextView) itemView.findViewById(R.id.create_sr_question_time);
        }
    }
}
