/*
 * Holds what a draft work order request carries: the customer and contact people plus a template
 * id, template name and summary. The constructor fills every public field, and only the template
 * id has a getter.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Person;

/**
 * Request to create a draft Work Order.
 */

public class WorkOrderDraftRequest {

    public Person customer, contact;

    public String templateId, templateName, summary;

    public WorkOrderDraftRequest(Person person,
                                 Person contact,
                                 String workOrderTemplateId,
                                 String workOrderTemplateName,
                                 String workOrderSummary) {
        this.customer = person;
        this.contact = contact;
        this.templateId = workOrderTemplateId;
        this.templateName = workOrderTemplateName;
        this.summary = workOrderSummary;
    }

    public String getTemplateId() {
        return templateId;
    }
}
