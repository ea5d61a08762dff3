/*
 * Holds a template preview reply as public fields: a two-level array of templates plus match
 * count, sync time and data source name.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.OtherTemplate;

public class TaskGroupTemplatePreviewResponse {

    public OtherTemplate[][] items;
    public int numMatch;
    public long syncTime;
    public String dataSourceName;

}
