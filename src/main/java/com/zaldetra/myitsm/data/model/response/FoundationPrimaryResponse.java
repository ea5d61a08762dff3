/*
 * Response whose items are FoundationPrimaryItem entries; it adds nothing to Response.
 */
package com.zaldetra.myitsm.data.model.response;

public class FoundationPrimaryResponse extends Response<FoundationPrimaryItem> {
}
