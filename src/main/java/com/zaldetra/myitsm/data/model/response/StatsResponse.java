/*
 * Response whose items wrap pages of StatsMetrics objects.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.StatsMetrics;

public class StatsResponse extends Response<ResponseObjects<StatsMetrics>> {}
