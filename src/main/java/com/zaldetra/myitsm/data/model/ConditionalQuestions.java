/*
 * Links a conditional question to the parent question and condition values that control it, within
 * a questionnaire and service request definition.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class ConditionalQuestions implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the class's fields are unchanged.
     */
    public static final long serialVersionUID = 408398850263988428L;
    public String id;
    public String parentQuestionId;
    /**
     * A single string; this class does not split or parse it.
     */
    public String questionConditionValues;
    public String questionnaireId;
    public String serviceRequestDefinitionId;

    /**
     * Only getters are defined, so values are written straight to the public fields.
     */
    public String getId() {
        return id;
    }

    public String getParentQuestionId() {
        return parentQuestionId;
    }

    public String getQuestionConditionValues() {
        return questionConditionValues;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public String getServiceRequestDefinitionId() {
        return serviceRequestDefinitionId;
    }

}
