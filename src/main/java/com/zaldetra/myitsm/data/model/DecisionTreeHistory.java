/*
 * Records the decision-tree choices in the order they were made, so the last one can be undone.
 */
package com.zaldetra.myitsm.data.model;

import java.util.ArrayList;

public class DecisionTreeHistory {
    public ArrayList<DecisionTreeChoice> choices;

    public DecisionTreeHistory() {
        choices = new ArrayList<DecisionTreeChoice>();
    }

    public void addChoice(DecisionTreeChoice choice) {
        choices.add(choice);
    }

    /**
     * Throws IndexOutOfBoundsException when position is negative or greater than the current size.
     */
    public void addChoiceAt(int position, DecisionTreeChoice choice) {
        choices.add(position, choice);
    }

    /**
     * Returns the live list, so changes made by the caller change this history.
     */
    public ArrayList<DecisionTreeChoice> getChoicesHistory() {
        return choices;
    }

    /**
     * Removes the most recent choice. On an empty history, remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void pop(){
        choices.remove(choices.size()-1);
    }
}
