/*
 * Response whose items are SmartReportingItem objects.
 */
package com.zaldetra.myitsm.data.model.response;

public class SmartReportingResponse extends Response<SmartReportingItem> {}
