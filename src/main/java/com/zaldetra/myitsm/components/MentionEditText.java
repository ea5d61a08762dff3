/*
 * An edit text that keeps clickable mention spans and reports the text typed after a trigger
 * character to that character's callback. While the view is attached, a single watcher removes
 * mention spans touched by a deleting or replacing edit and passes each one to its handler. After
 * each change it looks for a trigger in the text before the cursor and sends the text after it as
 * the query. Saved state holds the text with spans resolved, and restoring rebuilds the spans with
 * MentionSpannableBuilder.
 */
package com.zaldetra.myitsm.components;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import app.util.SmartItUtils;

import app.icon.SavedStateCreator;
import app.adapters2.SpanTypeHolder;
import app.ui.mention.spans.BaseClickableSpan;
import app.ui.mention.text.MentionSpannableBuilder;
import app.util2.TouchListeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MentionEditText extends SuggestionEditText {

    /**
     * A single instance, so the same watcher can be removed on detach.
     */
    public final MentionTextWatcher watcher = new MentionTextWatcher();
    public Set<SpanTypeHolder> mentionHandlers = new HashSet<>();
    public Map<Character, MentionCallback> mentionCallbacks = new HashMap<>();
    /**
     * Selects the first rather than the last trigger occurrence in onTextChanged.
     */
    public boolean fromSmartRecorder;

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MentionEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        addTextChangedListener(watcher);
        // Runs the query detection once on the existing text, as if the whole text had just been
        // entered, so a pending trigger is reported on attach.
        watcher.onTextChanged(getText(), getText().length(), 0, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        removeTextChangedListener(watcher);
        super.onDetachedFromWindow();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.savedText != null) {
            // Rebuild the mention spans from the saved text.
            CharSequence text = new MentionSpannableBuilder((Activity) getContext(), savedState.savedText);
            setText(text);
            setSelection(text.length());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.savedText = SmartItUtils.resolveSpans(getText());
        return ss;
    }

    public void setIsFromSmartRecorder(boolean fromSmartRecorder) {
        this.fromSmartRecorder = fromSmartRecorder;
    }

    public void addCallback(char token,
                            MentionCallback callback) {
        // One callback per trigger character; adding a token again replaces its callback.
        mentionCallbacks.put(token, callback);
    }

    public boolean addMentionHandler(SpanTypeHolder mentionType) {
        // Returns false when an equal handler is already registered.
        return mentionHandlers.add(mentionType);
    }

    /**
     * Removes the spans of the given type whose text is contained in {@code replace}.
     *
     * @param clazz   span type
     * @param replace text to match the span text against
     */
    public void removeSpans(Class<? extends BaseClickableSpan> clazz, String replace) {
        // Removes only the span, not its text, when the span text is a substring of replace; a
        // span on "@ann" goes when replace is "@ann smith".
        BaseClickableSpan[] spans = getText().getSpans(0, length(), clazz);
        for (BaseClickableSpan span : spans) {
            if (replace.contains(TouchListeners.getSpanText(getText(), span))) {
                getText().removeSpan(span);
            }
        }
    }

    public interface MentionCallback {

        void onQueryChanged(String query);
    }

    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // count > 0 means existing characters are deleted or replaced, while a pure insertion
            // has count 0.
            boolean notNewLine = count > 0;
            // True when the whole text is replaced by text of the same length.
            boolean replacement = count == after && count == s.length();
            // Remove the mention spans in the changed range unless the whole text is replaced
            if (notNewLine && !replacement) {
               dismissPopup();

                for (SpanTypeHolder holder : mentionHandlers) {
                    Editable mediaSpannable = getText();

                    // Get spans in the changed range
                    BaseClickableSpan spans[] = (BaseClickableSpan[]) mediaSpannable.getSpans(start, start + count, holder.spanType);

                    for (BaseClickableSpan span : spans) {
                        mediaSpannable.removeSpan(span);
                        holder.onSpanAttached(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Takes the text up to the end of the inserted part; typing "o" into "hi @j" gives "hi
            // @jo", and lastIndexOf finds @ at 3, so the query is "jo".
            String text = s.subSequence(0, start + count).toString();

            for (Map.Entry<Character, MentionCallback> entry : mentionCallbacks.entrySet()) {
                int indexOf;
                // In smart recorder mode the first occurrence of the trigger is used, otherwise
                // the last one.
                if(fromSmartRecorder) {
                    indexOf = text.indexOf(entry.getKey());
                }
                else{
                    indexOf = text.lastIndexOf(entry.getKey());
                }
                if (indexOf > -1) {
                    text = text.substring(indexOf + 1);
                    MentionCallback callback = mentionCallbacks.get(entry.getKey());
                    callback.onQueryChanged(text);
                    // Only the first trigger found notifies; the order of the HashMap entries
                    // decides which trigger is checked first.
                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Without a network connection the suggestion popup is closed after every edit.
            if (!SmartItUtils.isNetworkAvailable()) {
                dismissPopup();
            }
        }
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        public String savedText;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            savedText = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in the same order the Parcel constructor reads: the super state first, then
            // the text.
            super.writeToParcel(dest, flags);
            dest.writeString(savedText);
        }
    }
}
