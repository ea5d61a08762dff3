/*
 * Smoothly scrolls the MultiChoiceDialog's view vertically to the search view's top offset, with
 * the horizontal position kept at zero.
 */
package app.filter.dialog.block.listeners;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

public class ScrollToTopRunnable implements Runnable {

    public final MultiChoiceDialog dialog;

    public ScrollToTopRunnable(MultiChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        MultiChoiceDialog.getDialogView(dialog).smoothScrollTo(0, MultiChoiceDialog.getSearchView(dialog).getTop());
    }
}
