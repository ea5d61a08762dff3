/*
 * Stand-in (stubs/) for the chips library's RecipientEditText (not served by any registry): a
 * MultiAutoCompleteTextView whose finished entries become recipient chips (recipients.RecipientChipSpan).
 * A person picked from the suggestions, or added with a(person, ...), becomes a PersonRecipient; a
 * typed address closed by the tokenizer becomes an EmailRecipient. The chips survive a restart
 * through SavedState.
 */
package com.android.chips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import app.util2.TicketTextHelper;

import com.zaldetra.myitsm.data.model.Person;

import java.util.ArrayList;
import java.util.List;

import recipients.RecipientChipSpan;
import recipients.RecipientStateRestorer;
import recipients.SavedStateCreator;

public class RecipientEditText extends MultiAutoCompleteTextView {

    public RecipientEditText(Context context) {
        super(context);
    }

    public RecipientEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipientEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a chip for the person; in collision mode its address is not checked. */
    public void a(Person person, boolean isCollision) {
        try {
            addChip(new PersonRecipient(person, isCollision), getText().length(), getText().length());
        } catch (IllegalArgumentException e) {
            setError(e.getMessage());
        }
    }

    /** The text typed after the last chip, not yet made a recipient. */
    public String getTail() {
        Editable text = getText();
        RecipientChipSpan[] chips = text.getSpans(0, text.length(), RecipientChipSpan.class);
        int end = 0;
        for (RecipientChipSpan chip : chips) {
            end = Math.max(end, text.getSpanEnd(chip));
        }
        return text.subSequence(end, text.length()).toString().replace(",", "").trim();
    }

    public List<Recipient> getAllRecipients() {
        Editable text = getText();
        RecipientChipSpan[] chips = text.getSpans(0, text.length(), RecipientChipSpan.class);
        List<Recipient> recipients = new ArrayList<>();
        for (RecipientChipSpan chip : chips) {
            recipients.add(chip.recipient);
        }
        return recipients;
    }

    public List<Person> getPersonRecipients() {
        List<Person> persons = new ArrayList<>();
        for (Recipient recipient : getAllRecipients()) {
            if (recipient instanceof PersonRecipient) {
                persons.add(((PersonRecipient) recipient).getPerson());
            }
        }
        return persons;
    }

    public List<String> getPlainEmailRecipients() {
        List<String> emails = new ArrayList<>();
        for (Recipient recipient : getAllRecipients()) {
            if (recipient instanceof EmailRecipient) {
                emails.add(recipient.getEmail());
            }
        }
        return emails;
    }

    /** A suggestion that is a Person becomes a person chip in place of the typed token. */
    @Override
    protected void replaceText(CharSequence text) {
        Object item = getAdapter() != null && getListSelection() >= 0
                ? getAdapter().getItem(getListSelection()) : null;
        if (item instanceof Person) {
            int end = getSelectionEnd();
            int start = tokenStart(end);
            a((Person) item, false);
            getText().delete(start, end);
        } else {
            super.replaceText(text);
        }
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    /** A typed address closed by a comma becomes an e-mail chip. */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Here only a typed comma turns an address into a chip, while the chips library also
        // commits the typed text when Enter is pressed.
        if (lengthAfter == 1 && lengthBefore == 0 && text.charAt(start) == ',') {
            int tokenStart = tokenStart(start);
            String address = text.subSequence(tokenStart, start).toString().trim();
            if (TicketTextHelper.isValidEmail(address)) {
                post(() -> addChip(new EmailRecipient(address), tokenStart, Math.min(start + 1, getText().length())));
            }
        }
    }

    private int tokenStart(int end) {
        Editable text = getText();
        int start = end;
        while (start > 0 && text.charAt(start - 1) != ',') {
            start--;
        }
        RecipientChipSpan[] chips = text.getSpans(0, end, RecipientChipSpan.class);
        for (RecipientChipSpan chip : chips) {
            start = Math.max(start, text.getSpanEnd(chip));
        }
        return start;
    }

    private void addChip(Recipient recipient, int start, int end) {
        String label = TextUtils.isEmpty(recipient.getDisplayName()) ? recipient.getEmail() : recipient.getDisplayName();
        SpannableStringBuilder chipText = new SpannableStringBuilder(label + ", ");
        ColorDrawable background = new ColorDrawable(Color.LTGRAY);
        // The chip here is only a light-grey rectangle as wide as the label plus 16 pixels, while
        // the chips library draws the recipient's name into the chip, with a contact photo where
        // there is one.
        background.setBounds(0, 0, (int) getPaint().measureText(label) + 16, getLineHeight());
        RecipientChipSpan chip = new RecipientChipSpan(background, recipient);
        chip.setText(label);
        chipText.setSpan(chip, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().replace(start, end, chipText);
        setSelection(getText().length());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.recipients = new ArrayList<>(getAllRecipients());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        getViewTreeObserver().addOnGlobalLayoutListener(new RecipientStateRestorer(this, saved));
    }

    /** Puts back the chips of a saved state. */
    public static void a(RecipientEditText editText, SavedState savedState) {
        editText.setText("");
        if (savedState.recipients != null) {
            for (Recipient recipient : savedState.recipients) {
                editText.addChip(recipient, editText.getText().length(), editText.getText().length());
            }
        }
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
        public ArrayList<Recipient> recipients;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @SuppressWarnings("unchecked")
        public SavedState(Parcel source, ClassLoader loader) {
            super(source);
            recipients = (ArrayList<Recipient>) source.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(recipients);
        }
    }
}
