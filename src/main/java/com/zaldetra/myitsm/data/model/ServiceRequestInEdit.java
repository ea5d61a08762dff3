/*
 * Turns a service request into an editable form and builds its question tree. The constructor
 * copies the header fields from the request and then calls initQuestions. initQuestions sorts the
 * definitions by sort order and wraps each one in a question. It then attaches the existing
 * responses, hangs each conditional questionnaire on its parent question, and links each
 * dynamic-menu question to the questions it names as related. updateVisibleQuestions must run
 * after initQuestions: it groups the questions by questionnaire, then walks from "root" to fill
 * visibleQuestions. getQuestionResponses and isAllRequiredQuestionsAnswered read only
 * visibleQuestions, so their results reflect the last update.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Class holds most of things from model which is requierd when user is editing (creating new) edit request
 * ServiceRequestInEdit class.
 * 
 */
public class ServiceRequestInEdit implements Serializable {

    // information from ServiceRequest
    public String id;

    public String title; // requestTemplateTitle

    public String displayId;

    public String summary;

    public Person customer;

    public String requestTemplateId;

    public String requestTemplateTitle;

    /**
     * Set to 1 when the object is built from a request, whatever the request held; only
     * setQuantity changes it afterwards.
     */
    public int quantity;

    /**
     * Copied from the request's price.
     */
    public Float priceForOne;

    public Long expectedDate;

    public String[] hideAttributes;

    public String instructions;

    public Integer turnaroundTime;

    public String turnaroundTimeUnits;

    // description
    public String description;

    public ArrayList<Person> mentionedPersons;

    public Person contact;

    public Long requiredDate;

    // ALL questions including conditional
    public final List<ServiceRequestQuestion> questions = new ArrayList<ServiceRequestQuestion>();

    // List of questions, key is questionnaireId, value is list of question belonging
    public final Map<String, List<ServiceRequestQuestion>> questionsByQuestionnaire = new HashMap<String, List<ServiceRequestQuestion>>();

    // Only visible questions
    public List<ServiceRequestQuestion> visibleQuestions = new ArrayList<ServiceRequestQuestion>();

    // define what set of IDs should be displayed depends on the user selection.
    public HashSet<String> allConditionQuestionIds;

    /**
     * Create list of questions which should be displayed.
     * 
     * @param questionnaireId
     */
    private void addVisibleQuestion(String questionnaireId) {
        // A questionnaire with no grouped questions gives null here, which ends this branch of the
        // walk.
        final List<ServiceRequestQuestion> questions = this.questionsByQuestionnaire.get(questionnaireId);
        if (questions != null) {
            for (ServiceRequestQuestion question : questions) {
                // A hidden question is skipped, and so is any conditional questionnaire its answer
                // would open.
                if (!question.getDefinition().isHidden()) {
                    this.visibleQuestions.add(question);
                    // add to list questions which should be set.
                    ConditionalQuestions questionConditionMet = question.getQuestionConditionMet();
                    // Recurses right after adding the parent, so a branch's questions sit directly
                    // after their parent. Example: root holds [A, B] and A's answer meets a
                    // condition opening [C]; the result is A, C, B.
                    if (questionConditionMet != null) {
                        addVisibleQuestion(questionConditionMet.getQuestionnaireId());
                    }
                }
            }
        }
    }

    /**
     * Collect the questionnaire ids of all conditional questions and attach each condition to its parent question.
     * 
     * @param conditionalQuestions
     */
    private void initializeQuestionConditions(List<ConditionalQuestions> conditionalQuestions) {
        final HashSet<String> questionnaireIds = new HashSet<String>();
        if (conditionalQuestions != null) {
            for (ConditionalQuestions conditionQuestion : conditionalQuestions) {
                questionnaireIds.add(conditionQuestion.getQuestionnaireId());
                // Attaches the condition to its parent question so the parent can later report
                // which questionnaire its current answer opens.
                final ServiceRequestQuestion q = getQuestion(conditionQuestion.getParentQuestionId());
                final ArrayList<ConditionalQuestions> list = q.getQuestionConditionsList();
                list.add(conditionQuestion);
            }
        }
        // Replaces the field with a fresh set on each call. updateVisibleQuestions uses it to tell
        // conditional questionnaires apart from those filed under root.
        allConditionQuestionIds = questionnaireIds;
    }

    /**
     * Set for main question with ID affectedQuestionIds questions their value
     * which should be change based on results of the main question.
     * Use for question format DYNAMIC_MENU
     */
    private void processDynamicQueryQuestions() {
        for (ServiceRequestQuestion question : questions) {
            if (question.getDefinition().getFormat() == CatalogQuestionFormat.DYNAMIC_MENU) {
                final String[] relatedQuestionIds = question.getDefinition().getRelatedQuestionIds();
                if (relatedQuestionIds == null || relatedQuestionIds.length == 0) {
                    continue;
                }
                for (String relatedQuestionId : relatedQuestionIds) {
                    // Records this dynamic-menu question's id on each related question. Calling
                    // clearAffectedQuestionAnswer on that related question then resets the menu's
                    // answer. Related ids that match no question are skipped.
                    final ServiceRequestQuestion q = getQuestion(relatedQuestionId);
                    if (q != null) {
                        q.addAffectedQuestionIds(question.getId());
                    }
                }
            }
        }
    }

    /**
     * Builds a placeholder whose definition is marked hidden, so addVisibleQuestion never adds it
     * to visibleQuestions.
     */
    private ServiceRequestQuestion requestedForQuestion() {
        QuestionDefinition questionDefinition = new QuestionDefinition();
        questionDefinition.setHidden(true);
        return new ServiceRequestQuestion(questionDefinition);
    }

    /**
     * With a null request, every field keeps its default and no questions are built, not even the
     * placeholder.
     */
    public ServiceRequestInEdit(ServiceRequest sr) {
        if (sr != null) {
            id = sr.getId();
            title = sr.getRequestTemplateTitle();
            displayId = sr.getDisplayId();
            summary = sr.getSummary();
            if (sr.getCustomer() != null) {
                customer = sr.getCustomer();
            }
            requestTemplateId = sr.getRequestTemplateId();
            requestTemplateTitle = sr.getRequestTemplateTitle();

            // set values who are changing in edit
            quantity = 1;
            priceForOne = sr.getPrice();
            expectedDate = sr.getExpectedDate();
            hideAttributes = sr.getHideAttributes();
            instructions = sr.getInstructions();
            if (sr.getTurnaroundTime() != null) {
                turnaroundTime = sr.getTurnaroundTime();
            }
            turnaroundTimeUnits = sr.getTurnaroundTimeUnits();

            // Builds questions, conditions and dynamic links but leaves visibleQuestions empty;
            // updateVisibleQuestions has to be called after this.
            initQuestions(sr.getQuestionDefinitions(), sr.getQuestionResponses(), sr.getConditionalQuestions());
        }
    }

    public void clearAffectedQuestionAnswer(ServiceRequestQuestion question) {
        // Sets to null the answer of each question listed in the given question's
        // affectedQuestionIds; ids that match no question are ignored.
        List<String> ids = question.getAffectedQuestionIds();
        for (String id : ids) {
            ServiceRequestQuestion q = this.getQuestion(id);
            if (q != null) {
                q.setAnswer(null);
            }
        }
    }

    public void clearOnFocusQuestion() {
        // Clears the focus flag on every question, hidden ones included.
        for (ServiceRequestQuestion question : questions) {
            if (question.isOnFocus()) {
                question.setOnFocus(false);
            }
        }
    }

    public Person getContact() {
        return contact;
    }

    public Person getCustomer() {
        return customer;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Long getExpectedDate() {
        return expectedDate;
    }

    public String[] getHideAttributes() {
        return hideAttributes;
    }

    public String getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    public ArrayList<Person> getMentionedPersons() {
        return mentionedPersons;
    }

    public Float getPriceForOne() {
        return priceForOne;
    }

    public int getQuantity() {
        return quantity;
    }

    public ServiceRequestQuestion getQuestion(String id) {
        ServiceRequestQuestion question = null;
        // A linear scan with no early exit: if ids repeat, the last match wins, and the method
        // returns null when nothing matches.
        for (ServiceRequestQuestion q : this.questions) {
            if (q.getId().equals(id)) {
                question = q;
            }
        }
        return question;
    }

    /**
     * Create list off replies where is fullfiled answers.
     * 
     * @return {QuestionResponse}
     */
    public List<QuestionResponse> getQuestionResponses() {
        List<QuestionResponse> answers = new ArrayList<QuestionResponse>();
        // Only visible questions count, so an answered question inside a branch that is not open
        // contributes nothing. The answer objects themselves are returned, not new ones.
        for (ServiceRequestQuestion question : visibleQuestions) {
            if (question.getAnswer() != null && question.getAnswer().getValue() != null) {
                answers.add(question.getAnswer());
            }
        }
        return answers;
    }

    public List<ServiceRequestQuestion> getQuestions() {
        return questions;
    }

    public String getRequestTemplateId() {
        return requestTemplateId;
    }

    public String getRequestTemplateTitle() {
        return requestTemplateTitle;
    }

    public Long getRequiredDate() {
        return requiredDate;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTurnaroundTime() {
        return turnaroundTime;
    }

    public String getTurnaroundTimeUnits() {
        return turnaroundTimeUnits;
    }

    public List<ServiceRequestQuestion> getVisibleQuestions() {
        return visibleQuestions;
    }

    /**
     * Create list of questions were can be answered.
     * 
     * @param srQuestions
     * @param srQuestionResponses
     * @param conditionalQuestions
     */
    public void initQuestions(final List<QuestionDefinition> srQuestions, List<QuestionResponse> srQuestionResponses, List<ConditionalQuestions> conditionalQuestions) {
        // The placeholder goes first, ahead of the sorted definitions.
        questions.add(0, requestedForQuestion());
        if (srQuestions != null) {
            final Comparator<QuestionDefinition> comp = new Comparator<QuestionDefinition>() {

                @Override
                public int compare(QuestionDefinition lhs, QuestionDefinition rhs) {
                    return lhs.getSortOrder().compareTo(rhs.getSortOrder());
                }
            };
            // Collections.sort orders the caller's list in place, so the list passed in is
            // reordered too.
            Collections.sort(srQuestions, comp);
            for (QuestionDefinition questionDefinition : srQuestions) {
                final ServiceRequestQuestion question = new ServiceRequestQuestion(questionDefinition);
                questions.add(question);
            }
            if (srQuestionResponses != null) {
                for (QuestionResponse questionResponse : srQuestionResponses) {
                    final QuestionResponse answer = new QuestionResponse(questionResponse);
                    // Responses are matched only after every definition has been wrapped, so any
                    // question id can be found here.
                    final ServiceRequestQuestion question = getQuestion(questionResponse.getQuestionId());
                    question.setAnswer(answer);
                }
            }
            // Both steps look questions up by id, so they run after the list is complete; neither
            // runs when srQuestions is null.
            initializeQuestionConditions(conditionalQuestions);
            processDynamicQueryQuestions();
        }
    }

    public boolean isAllRequiredQuestionsAnswered() {
        // Checks only visible questions that are both required and active; an empty visible list
        // gives true.
        for (ServiceRequestQuestion question : visibleQuestions) {
            if (question.getDefinition().isRequired() && question.isQuestionActive()) {
                if (question.getAnswer() == null || question.getAnswer().getValue() == null) {
                    return false;
                } else if (question.getDefinition().getFormat() == CatalogQuestionFormat.TEXT && question.getAnswer().getValue().length() == 0) {
                    return false;
                } else if (question.getDefinition().getFormat() == CatalogQuestionFormat.RANGE_CHOICE
                        && (question.getAnswer().getValue().equals("-") || question.getAnswer().getValue().equals("+") || question.getAnswer().getValue().equals(""))) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setContact(Person contact) {
        this.contact = contact;
    }

    public void setCustomer(Person customer) {
        this.customer = customer;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpectedDate(Long expectedDate) {
        this.expectedDate = expectedDate;
    }

    public void setMentionedPersons(ArrayList<Person> mentionedPersons) {
        this.mentionedPersons = mentionedPersons;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRequiredDate(Long requiredDate) {
        this.requiredDate = requiredDate;
    }

    public void setTurnaroundTime(Integer turnaroundTime) {
        this.turnaroundTime = turnaroundTime;
    }

    public void setTurnaroundTimeUnits(String turnaroundTimeUnits) {
        this.turnaroundTimeUnits = turnaroundTimeUnits;
    }

    public void setVisibleQuestions(List<ServiceRequestQuestion> visibleQuestions) {
        // updateVisibleQuestions later clears and refills whatever list is set here, in place.
        this.visibleQuestions = visibleQuestions;
    }

    /**
     * Method checks which questions are needed to be displayed in current "state".
     */
    public void updateVisibleQuestions() {
        // The grouping is built only on the first call, while the map is empty. Later calls reuse
        // it, so questions added after that are never regrouped.
        if (questionsByQuestionnaire.size() == 0) {
            String questionnaireId;
            for (ServiceRequestQuestion question : questions) {
                questionnaireId = question.getDefinition().getQuestionnaireId();
                // Ids that no condition names, null included, are filed under "root". For example,
                // a question in questionnaire "q7" goes to root when no condition points at "q7".
                if (!allConditionQuestionIds.contains(questionnaireId)) {
                    questionnaireId = "root";
                }
                if (!questionsByQuestionnaire.containsKey(questionnaireId)) {
                    questionsByQuestionnaire.put(questionnaireId, new ArrayList<ServiceRequestQuestion>());
                }
                questionsByQuestionnaire.get(questionnaireId).add(question);
            }
        }
        // Cleared in place, so a list supplied through setVisibleQuestions is refilled rather than
        // replaced.
        this.visibleQuestions.clear();
        addVisibleQuestion("root");
    }
}
