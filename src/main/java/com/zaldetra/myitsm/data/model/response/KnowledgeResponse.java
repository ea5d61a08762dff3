package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.KnowledgeArticle;

/**
 * Object that represents all knowledge that is returned from the server
 */
public class KnowledgeResponse extends Response<ResponseObjects<KnowledgeArticle>> {
}
