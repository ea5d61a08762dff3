/*
 * Reads the first ResponseObjects entry's objects array, totalMatches and exceedsChunkSize. It
 * falls back to null, 0 and false when items is null or empty.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.OtherTemplate;

public class OtherTemplateResponse extends Response<ResponseObjects<OtherTemplate>> {

	public OtherTemplate[] getObjects() {
		return this.items != null && this.items.length > 0 ? this.items[0].objects : null;
	}
	public int getTotalMatches() {
		return this.items != null && this.items.length > 0 ? this.items[0].totalMatches : 0;
	}
	@Override
	public boolean isExceedsChunkSize() {
		return this.items != null && this.items.length > 0 ? this.items[0].exceedsChunkSize : false;
	}
}
