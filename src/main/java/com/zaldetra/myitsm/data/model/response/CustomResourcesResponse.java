/*
 * Response typed on CustomFieldLabel, with no members of its own.
 */
package com.zaldetra.myitsm.data.model.response;

public class CustomResourcesResponse extends Response<CustomFieldLabel>
{
}
