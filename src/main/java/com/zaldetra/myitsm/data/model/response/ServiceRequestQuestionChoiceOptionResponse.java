package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.ServiceRequestQuestionChoiceOption;

/**
 * Each item wraps a ResponseObjects page of choice options; nothing is added.
 */
public class ServiceRequestQuestionChoiceOptionResponse extends Response<ResponseObjects<ServiceRequestQuestionChoiceOption>> {}
