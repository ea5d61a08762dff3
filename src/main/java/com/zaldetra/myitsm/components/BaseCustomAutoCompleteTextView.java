package com.zaldetra.myitsm.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.resources.DrawableIds;
import app.icon.AutoCompleteItemClickListener;
import app.icon.AutoCompleteTextWatcher;
import app.icon.AutoCompleteDismissListener;
import app.icon.AutoCompleteHandler2;

import java.util.ArrayList;

/**
 * Base auto complete text view with a clear button and a loading indicator.
 */

public abstract class BaseCustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /** Log category */
    public static final String TAG = BaseCustomAutoCompleteTextView.class.getName();

    /** Search text variable is used to compare against change */
    public String searchText = "";

    /** Selected Position */
    public int selectedPosition = -1;

    /** Items dropdown data */
    public ArrayList dropDownValues = new ArrayList<>();

    /** Indicates whether the layout direction is right to left */
    public boolean rightToLeft = false;

    /** Variable to hold the applicable field type for search */
    public String fieldType;

    /**
     * Listener interface for clearing the autocompleteview
     */
    public interface OnClearListener {
        void onClear();
    }

    /**
     * Member variables
     */
    public Context context;
    public ArrayAdapter adapter;
    public ProgressBar loadingIndicator;
    public Object selectedItem;
    /**
     * Loaded when the field is initialized; setupClearButton sizes it to its intrinsic bounds.
     */
    public Drawable imgClearButton = getResources().getDrawable(DrawableIds.icon_remove);

    public OnClearListener clearListener;
    // use to store the default clear listener implementation
    public OnClearListener defaultClearListener = new AutoCompleteDismissListener(this);

    public AdapterView.OnItemClickListener itemClickListener = new AutoCompleteItemClickListener(this);

    /** Text watcher to be attached to the text view search input field */
    public TextWatcher textWatcher = new AutoCompleteTextWatcher(this);

    /**
     * Handler bound to this view
     */
    public Handler handler = new AutoCompleteHandler2(this);

    /**
     * Constructors
     */
    public BaseCustomAutoCompleteTextView(Context ctxt) {
        super(ctxt);
        // init is overridable and runs here, before subclass field initializers; overrides may
        // only use base-class state and fields without initializers.
        init(ctxt);
    }

    public BaseCustomAutoCompleteTextView(Context ctxt, AttributeSet attrs) {
        // Passes the appcompat auto-complete style as the default, so XML-inflated views are
        // styled like other auto-complete fields.
        super(ctxt, attrs, androidx.appcompat.R.attr.autoCompleteTextViewStyle);
        init(ctxt);
    }

    public BaseCustomAutoCompleteTextView(Context ctxt, AttributeSet attrs, int defStyle) {
        super(ctxt, attrs, defStyle);
        init(ctxt);
    }

    public void init(Context ctxt) {
        this.context = ctxt;

        // Direction is read once at init; rightToLeft decides which side the clear-button hit test
        // checks.
        if (this.context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            this.rightToLeft = true;
        }

        setInputType(android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // The default clear listener stays in place until setOnClearListener replaces it.
        clearListener = defaultClearListener;

    }

    public void detachTextWatcher() {
        removeTextChangedListener(this.textWatcher);
    }

    public void attachTextWatcher() {
        addTextChangedListener(this.textWatcher);
    }

    public void setupClearButton() {
        this.imgClearButton.setBounds(0, 0, this.imgClearButton.getIntrinsicWidth(), this.imgClearButton.getIntrinsicHeight());

        updateClearButton();

        // Padding value is in pixels.
        this.setCompoundDrawablePadding(20);
    }

    public void setupTouchListener() {
        setupClearButton();
        setOnTouchListener((v, event) -> {
            // Index 2 is the end drawable in relative order; null means the clear button is
            // hidden, so the touch is ignored.
            if (getCompoundDrawablesRelative()[2] == null) {
                return false;
            }

            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            // In RTL the end drawable sits on the left, just inside paddingStart. In LTR, a width
            // of 600, right padding 16 and icon 48 give a hit area of x > 536.
            if (rightToLeft) {
                if ((event.getX() > getPaddingStart())
                        && (event.getX() < getPaddingStart() + imgClearButton.getIntrinsicWidth())) {
                    BaseCustomAutoCompleteTextView.this.clearListener.onClear();
                }
            } else if (event.getX() > getWidth() - getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                BaseCustomAutoCompleteTextView.this.clearListener.onClear();
            }

            // Always false, so the view still handles the touch normally (cursor, keyboard) after
            // onClear.
            return false;
        });
    }

    public Context getCtxt() {
        return this.context;
    }

    public int getSelectedItemPosition() {
        return this.selectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        this.selectedPosition = position;
    }

    public Drawable getImgClearButton() {
        return this.imgClearButton;
    }

    public void setImgClearButton(Drawable imgClearButton) {
        this.imgClearButton = imgClearButton;
    }

    /**
     * Shows the clear button only while the text is not empty
     */
    public void updateClearButton() {
        // The end drawable is set only for non-empty text, which the touch listener's null check
        // relies on.
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                getText().toString().equals("") ? null : this.imgClearButton, null);
    }

    public void hideClearButton() {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    /**
     * Called when an item is chosen from the drop down
     */
    public abstract void onItemChosen(Object item);

    public abstract void scheduleFilter(CharSequence constraint, int start, int before, int count);

    /**
     * Set progress bar to show and hide the loading view based on process
     */
    public void setLoadingIndicator(ProgressBar mProgressBar) {
        this.loadingIndicator = mProgressBar;
    }

    /**
     * Replaces the view's own filtering: typing only shows the loading indicator. The adapter
     * filter runs only through performDefaultFiltering or explicit adapter calls.
     */
    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        if (this.loadingIndicator != null) {
            this.loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the default filtering of the text view, which performFiltering here does not do.
     */
    public static void performDefaultFiltering(BaseCustomAutoCompleteTextView view, CharSequence text, int keyCode) {
        view.superPerformFiltering(text, keyCode);
    }

    /**
     * Private bridge because a static method cannot call super.
     */
    private void superPerformFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }


    @Override
    public void onFilterComplete(int count) {
        // Hides the indicator before the superclass uses the count to show or dismiss the
        // dropdown.
        if (this.loadingIndicator != null) {
            this.loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    public void setSearchText(String text) {
        this.searchText = text;
    }

    /**
     * Returns to the no-selection state (-1, null item, empty searchText) that isValidSelection
     * treats as valid.
     */
    public void reset() {
        this.setText("");

        this.searchText = "";
        this.selectedPosition = -1;
        this.selectedItem = null;
    }

}
