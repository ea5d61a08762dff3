package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.Response;

/**
 * Object that represents response for getting list of Tasks
 * 
 */
public class TaskResponse extends Response<TaskItem> {

}
