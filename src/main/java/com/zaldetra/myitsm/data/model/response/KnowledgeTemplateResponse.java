package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.KnowledgeTemplate;

/**
 * Object representing the Response for a specific KnowledgeTemplate
 */
public class KnowledgeTemplateResponse extends Response<KnowledgeTemplate> {
}
