/*
 * Pairs one question definition with its state while the request is edited: the current answer, a
 * focus flag, a show flag, the conditions that can open other questionnaires, and the ids of
 * questions whose answers this one can reset. ServiceRequestInEdit fills the conditions and
 * affected ids. It then asks getQuestionConditionMet which branch to open, and isQuestionActive
 * whether a required check applies.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceRequestQuestion implements Serializable {

    public final QuestionDefinition definition;

    public QuestionResponse answer;

    public final List<String> affectedQuestionIds = new ArrayList<String>();

    public boolean isOnFocus;

    public final ArrayList<ConditionalQuestions> questionConditions = new ArrayList<ConditionalQuestions>();

    public boolean showQuestion; // through questionnaireId indicate whether is visible(true) or not

    public ServiceRequestQuestion(QuestionDefinition definition) {
        this.definition = definition;
    }

    public void addAffectedQuestionIds(String questionId) {
        // Skips the question's own id so that it never lists itself as affected.
        if (!questionId.equals(definition.getId())) {
            affectedQuestionIds.add(questionId);
        }
    }

    public List<String> getAffectedQuestionIds() {
        return affectedQuestionIds;
    }

    public QuestionResponse getAnswer() {
        return answer;
    }

    public QuestionDefinition getDefinition() {
        return definition;
    }

    /**
     * Return question's id.
     * 
     * @return String
     */
    public String getId() {
        return definition.getId();
    }

    public ConditionalQuestions getQuestionConditionMet() {
        // Returns the first condition, in insertion order, that has a questionnaire id and whose
        // condition values equal the answer's value. For example, conditions "Yes" then "No" with
        // the answer "No" return the second. It returns null when there is no answer or nothing
        // matches.
        for (ConditionalQuestions conditionalQuestion : questionConditions) {
            if (this.answer != null) {
                if (conditionalQuestion.getQuestionnaireId() != null) {
                    if (conditionalQuestion.getQuestionConditionValues() != null && conditionalQuestion.getQuestionConditionValues().equals(this.answer.getValue())) {
                        return conditionalQuestion;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<ConditionalQuestions> getQuestionConditionsList() {
        return questionConditions;
    }

    public boolean isOnFocus() {
        return isOnFocus;
    }

    /**
     * Information about state of question (visible/hidden)
     * For question with questionnaireId we cannot rely only on {@link QuestionDefinition}, the showQuestion flag is considered too.
     */
    public boolean isQuestionActive() {
        // Active when the question belongs to no questionnaire, when showQuestion is set, or when
        // its definition is not hidden.
        return (definition.getQuestionnaireId() == null || this.showQuestion || !this.definition.isHidden());
    }

    public void setAnswer(QuestionResponse answer) {
        this.answer = answer;
    }

    public void setOnFocus(boolean isOnFocus) {
        this.isOnFocus = isOnFocus;
    }

    public void setShowQuestion(boolean showQuestion) {
        this.showQuestion = showQuestion;
    }
}
