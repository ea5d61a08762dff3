/*
 * Edit text with a list popup anchored to it, showing suggestions below a header that holds a
 * progress bar and a message. showLoading fills the popup with an empty list and shows the
 * spinner. setSuggestionsAdapter swaps in a real adapter, watches it with a data set observer and
 * shows that adapter's results message. Each swap inflates a fresh header, so progressBar and
 * headerText refer to the header of the latest swap.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.icon.SuggestionDataObserver;
import app.icon.SuggestionItemClickListener;
import app.adapters2.MentionSource;

import com.zaldetra.myitsm.R;
import com.devspark.robototextview.widget.RobotoEditText;

public class SuggestionEditText extends RobotoEditText {

    public ListPopupWindow popupWindow;
    public TextView headerText;
    public ProgressBar progressBar;


    public View popupHeader;
    public ListAdapter adapter;
    public MentionSource suggestionsAdapter;
    /**
     * Registered on the current adapter only; the old adapter is unregistered before a new one
     * replaces it.
     */
    public final DataSetObserver adapterObserver = new SuggestionDataObserver(this);

    public SuggestionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPopup();
    }

    public SuggestionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPopup();
    }

    public SuggestionEditText(Context context) {
        super(context);
        initPopup();
    }

    public static ListPopupWindow getPopupWindow(SuggestionEditText text) {
        return text.popupWindow;
    }

    public static MentionSource getMentionSource(SuggestionEditText text) {
        return text.suggestionsAdapter;
    }

    @Override
    public void onDetachedFromWindow() {
        // The popup is dismissed before the view leaves the window, so it does not outlive its
        // anchor.
        popupWindow.dismiss();
        super.onDetachedFromWindow();
    }


    /**
     * Called from every constructor, so the popup exists before any other method uses it.
     */
    public final void initPopup() {
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setOnItemClickListener(new SuggestionItemClickListener(this));
    }

    private void setPopupAdapterInternal(ListAdapter adapter) {

        // The popup's list view exists only after show(), so the popup is shown before its header
        // is changed.
        popupWindow.show();

        popupWindow.getListView().removeHeaderView(popupHeader);
        popupHeader = LayoutInflater.from(getContext()).inflate(R.layout.suggestion_edittext_popup_header, null);
        progressBar = (ProgressBar) popupHeader.findViewById(R.id.header_progress);
        headerText = (TextView) popupHeader.findViewById(R.id.header_text);

        // The adapter is cleared before the header is added, because older ListView versions
        // reject addHeaderView once an adapter is set; the header is added as not selectable. The
        // second show() lays out the popup again for its new contents.
        popupWindow.getListView().setAdapter(null);
        popupWindow.getListView().addHeaderView(popupHeader, null, false);
        popupWindow.getListView().setAdapter(adapter);
        popupWindow.show();
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public void refreshPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.show();
        }
    }

    /**
     * Shows the popup with only the header and its spinner, with headerText hidden. progressBar
     * and headerText stay null until this method or setSuggestionsAdapter has run.
     */
    public void showLoading() {
        setPopupAdapterInternal(new EmptySuggestionsAdapter());
        progressBar.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.GONE);
    }

    /**
     * Does the same as setSuggestionsAdapter. When isLimitResults is true, it then replaces the
     * header message with the string resource headerLimitedResults, formatted with queryHint.
     */
    public <T extends ListAdapter & MentionSource> void setSuggestionsAdapterWithHeader(T suggestionsAdapter, String queryHint, boolean isLimitResults, int headerLimitedResults) {
        if (suggestionsAdapter == null) {
            throw new IllegalArgumentException("suggestionsAdapter == null");
        }

        setSuggestionsAdapter(suggestionsAdapter, queryHint);
        if (isLimitResults) {
            headerText.setText(getResources().getString(headerLimitedResults, queryHint));
        }
    }

    public <T extends ListAdapter & MentionSource> void setSuggestionsAdapter(T suggestionsAdapter, String queryHint) {
        if (suggestionsAdapter == null) {
            throw new IllegalArgumentException("suggestionsAdapter == null");
        }
        // The observer moves to the new adapter. setPopupAdapterInternal rebuilds the header, so
        // visibility and text are set only after that call.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
        }
        adapter = suggestionsAdapter;
        adapter.registerDataSetObserver(adapterObserver);
        this.suggestionsAdapter = suggestionsAdapter;
        setPopupAdapterInternal(adapter);
        progressBar.setVisibility(View.GONE);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(suggestionsAdapter.getResultsMessage(queryHint));
    }

    /**
     * Has zero rows, so while loading the popup list shows only the header.
     */
    private static class EmptySuggestionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
