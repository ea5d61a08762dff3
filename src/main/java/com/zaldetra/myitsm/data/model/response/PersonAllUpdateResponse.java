/*
 * A Response whose items are ResponseObject wrappers around Person values.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Person;

public class PersonAllUpdateResponse extends Response<ResponseObject<Person>> {
}
