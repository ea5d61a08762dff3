/*
 * Response whose items are ImpactJob entries, with nothing added.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.ImpactJob;

public class ImpactJobResponse extends Response<ImpactJob> {
}
