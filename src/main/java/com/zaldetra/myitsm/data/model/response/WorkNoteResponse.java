/*
 * Binds the reply wrapper to work note status payloads and adds no members.
 */
package com.zaldetra.myitsm.data.model.response;

public class WorkNoteResponse extends Response<WorkNoteStatusResponse> {
}
