package com.zaldetra.myitsm.fragments;

import android.os.Bundle;

import com.zaldetra.myitsm.data.model.Person;

/**
 * Class defining basic interface of the profile details views.
 */
public abstract class ProfileDetailsFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity recreation, such as rotation, so its fields
        // survive.
        setRetainInstance(true);
    }

    /**
     * Method providing information about profile being displayed.
     *
     * @param person <code>Person</code> object describing the profile
     */
    abstract public void showPerson(Person person);

}
