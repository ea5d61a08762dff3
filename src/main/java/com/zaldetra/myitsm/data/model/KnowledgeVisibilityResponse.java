package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.Response;

/**
 * Response typed with an array of visibility groups.
 */
public class KnowledgeVisibilityResponse extends Response<KnowledgeVisibility[]> {
}
