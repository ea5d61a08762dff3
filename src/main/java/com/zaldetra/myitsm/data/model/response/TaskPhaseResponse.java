/*
 * Binds the generic reply wrapper to task phase items and adds no members of its own.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.TaskPhaseItem;

public class TaskPhaseResponse extends Response<TaskPhaseItem> {
}
