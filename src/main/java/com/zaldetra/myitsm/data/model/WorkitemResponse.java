/*
 * Binds Response to a payload of ResponseObjects of Ticket, so the generic type is fixed in one
 * named class.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.Response;
import com.zaldetra.myitsm.data.model.response.ResponseObjects;

public class WorkitemResponse extends Response<ResponseObjects<Ticket>> {
}
