/*
 * Response whose items are Boolean flags for requests made on behalf of someone else.
 */
package com.zaldetra.myitsm.data.model.response;

public class RequestOnBehalfOfResponse extends Response<Boolean> {}
