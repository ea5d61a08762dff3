/*
 * Holds a name and an array of question entries; the accessors hand out and store the array
 * reference itself, so callers share it rather than a copy.
 */
package com.zaldetra.myitsm.data.model;

public class KnowledgeAssessmentQuestion {
    public KnowledgeQuestionList[] knowledgeQuestionList;
    public String name;

    public KnowledgeQuestionList[] getKnowledgeQuestionLists() {
        return knowledgeQuestionList;
    }

    public String getName() {
        return name;
    }

    public void setKnowledgeQuestionLists(KnowledgeQuestionList[] knowledgeQuestionList) {
        this.knowledgeQuestionList = knowledgeQuestionList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
