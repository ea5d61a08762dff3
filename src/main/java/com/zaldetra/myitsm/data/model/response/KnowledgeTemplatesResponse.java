package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.KnowledgeTemplate;

/**
 * Object representing the response for template(s)
 */
public class KnowledgeTemplatesResponse extends Response<ResponseObjects<KnowledgeTemplate>> {
}
