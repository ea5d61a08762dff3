/*
 * Lets a type expose its custom fields as a map keyed by string.
 */
package com.zaldetra.myitsm.data.model;

import java.util.Map;

public interface ICustomizable {

    public Map<String, Object> getCustomFields();

}
