/*
 * A Response typed directly to Person items, adding no members.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Person;

public class PersonResponse extends Response<Person> {
}
