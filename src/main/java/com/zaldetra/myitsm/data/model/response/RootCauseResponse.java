/*
 * Response whose items are string arrays of root cause data.
 */
package com.zaldetra.myitsm.data.model.response;

public class RootCauseResponse extends Response<String[]> {}
