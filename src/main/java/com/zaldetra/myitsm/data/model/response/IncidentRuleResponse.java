/*
 * Response whose items are IncidentRule entries, adding no members.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.IncidentRule;

public class IncidentRuleResponse extends Response<IncidentRule> {
}
