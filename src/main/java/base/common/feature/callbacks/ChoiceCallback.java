/*
 * Single-method callback signalling that a choice was made, carrying no data.
 */
package base.common.feature.callbacks;

/**
 * Implemented by a decision tree screen; told when the user has picked a choice.
 */
public interface ChoiceCallback {
    void onChoiceSelected();
}
