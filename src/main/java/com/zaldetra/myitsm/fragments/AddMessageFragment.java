/*
 * Lets the user write a message and returns it to the host activity under "KNOWLEDGE_ARTICLE" with
 * RESULT_OK. Cancel returns RESULT_CANCELED instead. The fragment assumes its host is an
 * AddMessageActivity and uses that host's flagged state to pick the hint text. It is retained
 * across configuration changes and adds its own post and cancel menu.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.util2.MenuIconHelper;
import app.util2.MessageToaster;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddMessageActivity;
import com.zaldetra.myitsm.components.MentionEditText;

public class AddMessageFragment extends AppBaseFragment {

    public MentionEditText messageEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_note, menu);
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_message, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getView() is already set when onViewCreated runs, so it returns the same root as the
        // view argument.
        messageEditText = (MentionEditText) getView().findViewById(R.id.new_note_text);

        // This cast throws if the fragment is hosted by any other activity.
        AddMessageActivity activity = (AddMessageActivity) getActivity();

        if (activity.isFlagged()) {
            messageEditText.setHint(getString(R.string.unflag_hint));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_post:
                // An empty message only shows a toast, and the screen stays open for more typing.
                if (messageEditText.getText().toString().isEmpty()) {
                    MessageToaster.showShortToastRes(R.string.write_article_message);
                } else {
                    Intent returnIntent = new Intent().putExtra("KNOWLEDGE_ARTICLE", messageEditText.getText().toString());
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
                // The keyboard is hidden whether or not the message was posted.
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
            case R.id.action_cancel:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
