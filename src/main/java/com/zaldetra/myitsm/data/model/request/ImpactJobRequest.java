/*
 * Carries one command string, which stays null until setCommand is called.
 */
package com.zaldetra.myitsm.data.model.request;

/**
 * Body of the impact analysis job call.
 */
public class ImpactJobRequest {

    public String command;

    public void setCommand(String command) {
        this.command = command;
    }
}
