package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.KnowledgeAssessmentQuestion;

/**
 * Object representing all of the questions for the article assessment
 */
public class KnowledgeAssessmentQuestionResponse extends Response<KnowledgeAssessmentQuestion> {
}
