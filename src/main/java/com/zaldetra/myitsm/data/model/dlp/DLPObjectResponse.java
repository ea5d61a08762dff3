/*
 * Binds the generic Response wrapper to DLPObject as its payload type.
 */
package com.zaldetra.myitsm.data.model.dlp;

import com.zaldetra.myitsm.data.model.response.Response;

public class DLPObjectResponse extends Response<DLPObject> {
}
