/*
 * A HashMap from string keys to arrays of StatusInfoResponse.
 */
package com.zaldetra.myitsm.data.model.response;

import java.util.HashMap;

public class MultipleStatusResponse extends HashMap<String, StatusInfoResponse[]> {
}
