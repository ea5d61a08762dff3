/*
 * Holds one question: its id, text, sequence number, an action label and type, and the answer
 * marked as desirable. All of it sits in public fields with matching getters and setters.
 */
package com.zaldetra.myitsm.data.model;

public class KnowledgeQuestionList {
    public String actionLabel;
    public String actionType;
    public boolean desirableAnswer;
    public String id;
    /**
     * The field name starts with a capital S while its accessors use getSequenceNo and
     * setSequenceNo; as a primitive it reads 0 until set, just as desirableAnswer reads false.
     */
    public int SequenceNo;
    public String text;

    public String getActionLabel() {
        return actionLabel;
    }

    public String getActionType() {
        return actionType;
    }

    public boolean getDesirableAnswer() {
        return desirableAnswer;
    }

    public String getId() {
        return id;
    }

    public int getSequenceNo() {
        return SequenceNo;
    }

    public String getText() {
        return text;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setDesirableAnswer(boolean desirableAnswer) {
        this.desirableAnswer = desirableAnswer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequenceNo(int sequenceNo) {
        SequenceNo = sequenceNo;
    }

    public void setText(String text) {
        this.text = text;
    }
}
