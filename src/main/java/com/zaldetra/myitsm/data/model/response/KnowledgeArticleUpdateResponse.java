package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.KnowledgeArticle;

/**
 * Object representing a response for update method of the KnowledgeArticle object on the backend
 */
public class KnowledgeArticleUpdateResponse extends Response<ResponseObject<KnowledgeArticle>> {
}
