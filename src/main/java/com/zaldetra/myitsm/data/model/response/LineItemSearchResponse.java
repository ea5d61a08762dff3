/*
 * Returns the first ResponseObjects entry's objects, or null when items is null or empty.
 */
package com.zaldetra.myitsm.data.model.response;

public class LineItemSearchResponse  extends Response<ResponseObjects<LineItemObject>> {

	public LineItemObject[] getObjects() {
		return this.items != null && this.items.length > 0 ? this.items[0].objects : null;
	}
}
