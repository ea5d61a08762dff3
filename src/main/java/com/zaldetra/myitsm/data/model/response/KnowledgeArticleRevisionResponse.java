package com.zaldetra.myitsm.data.model.response;

/**
 * Object representing a response for Fetch KnowledeArticle Revisions
 */
public class KnowledgeArticleRevisionResponse extends Response<KnowledgeArticleRevision> {
}
