/*
 * Holds an article id and an array of per-question true/false answers.
 */
package com.zaldetra.myitsm.data.model.request;

public class AssessmentRequest {

	public String articleId;
	public AnswerList[] answerList;

	/**
	 * Returns one new answer without adding it to answerList; callers gather these into an array
	 * and pass it to setQuestionList.
	 */
	public AnswerList getAnswerList(String questionId, boolean answer) {
		AnswerList list = new AnswerList();
		list.questionId = questionId;
		list.answer = answer;
		return list;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public void setQuestionList(AnswerList[] answerList) {
		this.answerList = answerList;
	}

	public class AnswerList {
		public String questionId;
		public boolean answer;
	}

}
