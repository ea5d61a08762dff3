/*
 * Response whose items each wrap a page of QuestionDefinition objects.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.QuestionDefinition;

public class QuestionDefinitionResponse extends Response<ResponseObjects<QuestionDefinition>> {}
