/*
 * Response whose items are strings of status data.
 */
package com.zaldetra.myitsm.data.model.response;

public class StatusDataResponse extends Response<String> {}
