/*
 * Mutable, serializable record of one expression. The constructor fixes the expression text, the
 * id of the field it targets and its EXPRESSION_TYPE. Evaluation state, sequence number, action
 * id, field name and evaluation string are filled in later through setters or the public fields.
 */
package com.zaldetra.myitsm.expression;

import java.io.Serializable;

public class ExpressionEntry implements Serializable {
    public EXPRESSION_TYPE expType;
    public String expression;
    public String fieldId;
    /**
     * fieldName has a setter but no getter, so it can only be read through the public field.
     */
    public String fieldName;
    /**
     * Both flags default to false and are set separately, so evaluationResult carries no meaning
     * on its own without isEvaluated.
     */
    public boolean isEvaluated;
    public boolean evaluationResult;
    public String evaluationString;
    /**
     * Left at 0 unless setSequenceNo is called, because the constructor does not take it.
     */
    public int sequenceNo;
    public String actionId;

    public ExpressionEntry(String expression, String fieldId, EXPRESSION_TYPE expType) {
        this.expression = expression;
        this.fieldId = fieldId;
        this.expType = expType;
    }

    public void setEvaluated(boolean evaluated) {
        isEvaluated = evaluated;
    }

    public void setEvaluationResult(boolean result) {
        evaluationResult = result;
    }

    public void setFieldName(String fname) {
        fieldName = fname;
    }

    public String getEvaluationString() {
        return evaluationString;
    }

    public EXPRESSION_TYPE getExpType() {
        return expType;
    }

    public String getExpression() {
        return expression;
    }

    public String getFieldId() {
        return fieldId;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public boolean isEvaluated() {
        return isEvaluated;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setEvaluationString(String evaluationString) {
        this.evaluationString = evaluationString;
    }

    public boolean isEvaluationResult() {
        return evaluationResult;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getActionId() {
        return actionId;
    }

    public enum EXPRESSION_TYPE {
        EXP_IS_REQUIRED, EXP_IS_HIDDEN, EXP_IS_READONLY, EXP_SET_VALUE, EXP_ALL
    }
}
