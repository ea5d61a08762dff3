/*
 * Switches between a progress view and a content view with a fade. The constructor sets the hidden
 * view's alpha to 0 to match the starting state. setState fades progress to 1 for PROGRESS and to
 * 0 otherwise, and content the other way. HIDE_CONTENT hides content at once instead of fading it.
 * Each fade gets a listener built with this object and the direction, and either view may be null.
 */
package com.zaldetra.myitsm.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

import app.icon.ShowToggleAnimationListener;
import app.icon.HideToggleAnimationListener;

public class ProgressShowToggle {

    /**
     * Last state applied; setState returns early when asked for the same one.
     */
    public State state;
    public View progressView;
    public View contentView;

    public Context context;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProgressShowToggle(Context context, View progressView, View contentView, State state) {
        // Context is required because setState reads the animation duration from its resources;
        // the views may be null. A starting state of HIDE_CONTENT changes neither alpha.
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
        this.progressView = progressView;
        this.contentView = contentView;
        if (state == State.PROGRESS && contentView != null) {
            contentView.setAlpha(0f);
        } else if (state == State.CONTENT && progressView != null) {
            progressView.setAlpha(0f);
        }
        this.state = state;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void setState(final State state) {

        // Example: going from CONTENT to PROGRESS fades progress to 1 and content to 0. Going from
        // PROGRESS to HIDE_CONTENT fades progress to 0 and makes content GONE without a fade.
        if (this.state == state) return;
        this.state = state;
        final boolean isProgressShowing = state == State.PROGRESS;

        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        if (progressView != null) {
            // Made visible before every fade, including a fade out, so a fade in from a hidden
            // view can be seen.
            progressView.setVisibility(View.VISIBLE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    isProgressShowing ? 1 : 0).setListener(new ShowToggleAnimationListener(this, isProgressShowing));
        }
        if (contentView != null) {
            if (state == State.HIDE_CONTENT) {
                contentView.setVisibility(View.GONE);
            }
            else {
                contentView.setVisibility(View.VISIBLE);
                contentView.animate().setDuration(shortAnimTime).alpha(
                        isProgressShowing ? 0 : 1).setListener(new HideToggleAnimationListener(this, isProgressShowing));
            }
        }
        if (this.state != State.PROGRESS) {
        }
    }

    /**
     * PROGRESS shows the progress view, CONTENT shows the content view, and HIDE_CONTENT fades
     * progress out and removes content without animating it.
     */
    public enum State {
        PROGRESS,
        CONTENT,
        HIDE_CONTENT
    }
    
}
