/*
 * Response typed on ChangeRule, with no members of its own.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.ChangeRule;

public class ChangeRuleResponse extends Response<ChangeRule>
{
}
