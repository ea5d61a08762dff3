/*
 * Response whose items each wrap one page of PlanItem objects.
 */
package com.zaldetra.myitsm.data.model.response;

public class PlansResponse extends Response<ResponseObjects<PlanItem>> {}
