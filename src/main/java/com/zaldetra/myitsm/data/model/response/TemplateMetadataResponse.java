/*
 * Binds the reply wrapper to typed lists of template metadata objects and adds no members.
 */
package com.zaldetra.myitsm.data.model.response;

public class TemplateMetadataResponse extends Response<ResponseTypes<TemplateMetadataObject>> {
}
