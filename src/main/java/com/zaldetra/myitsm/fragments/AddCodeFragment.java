/*
 * Shows a single text field and returns its text to the calling activity as Intent.EXTRA_TEXT with
 * RESULT_OK when the user saves. Save is enabled only while the field is non-empty, checked each
 * time the options menu is built, and AddCodeTextWatcher is attached to the field.
 * onCreateOptionsMenu reads codeEditText, so it depends on onViewCreated having run first.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.ui.listeners.AddCodeTextWatcher;
import app.util2.MenuIconHelper;

import com.zaldetra.myitsm.R;

public class AddCodeFragment extends AppBaseFragment {

    public EditText codeEditText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called and there is no save action.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_add_code, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        codeEditText = (EditText) view.findViewById(R.id.codeEditView);
        codeEditText.addTextChangedListener(new AddCodeTextWatcher(AddCodeFragment.this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.view_save, menu);

        // Despite the variable's name, this is the save item.
        MenuItem searchItem = menu.findItem(R.id.action_save);

        // Hide the Cancel menu item
        menu.findItem(R.id.action_cancel).setVisible(false);
        // An empty field disables save, so an empty code is never returned.
        searchItem.setEnabled(!TextUtils.isEmpty(codeEditText.getText().toString()));

        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(Intent.EXTRA_TEXT, codeEditText.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
            // Hides the soft keyboard after finishing, but only while both the activity and the
            // view are still present.
            if (getActivity() != null && getView() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
