/*
 * Binds the generic Response to PlanItem, giving a concrete response type for plan item lists.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.PlanItem;
import com.zaldetra.myitsm.data.model.response.Response;

public class PlanResponse extends Response<PlanItem> {
}
