/*
 * Response whose items are plain strings of priority data.
 */
package com.zaldetra.myitsm.data.model.response;

public class PriorityDataResponse extends Response<String> {}
