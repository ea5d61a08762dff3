package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.KnowledgeArticle;

/**
 * Object representing the Knowledge Article JSON returned from the server for fetch method
 */
public class KnowledgeArticleResponse extends Response<KnowledgeArticle> {
}
