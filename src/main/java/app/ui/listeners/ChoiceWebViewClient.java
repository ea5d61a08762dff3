/*
 * Web view client for a ChoiceSelectionFragment. When a page finishes loading it restores the row
 * chosen earlier at the next depth, and follows a goto node if the current choice has one. Clicked
 * links are routed through ViewStyler.openExternalUrl.
 */
package app.ui.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldetra.myitsm.fragments.ChoiceSelectionFragment;

import app.util2.MetadataRepository;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

public class ChoiceWebViewClient extends WebViewClient {

    public final ChoiceSelectionFragment fragment;

    public ChoiceWebViewClient(ChoiceSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The choice history holds one checked index per depth; the entry just after the current
        // depth is restored if it exists, otherwise -1. Example: depth 1 with history [2,0,3]
        // gives 3, while a history of size 2 gives -1.
        int newIndex = (ChoiceSelectionFragment.getDepth(fragment) + 1) < ChoiceSelectionFragment.getChoiceHistory(fragment).size()
                ? ChoiceSelectionFragment.getChoiceHistory(fragment).get(ChoiceSelectionFragment.getDepth(fragment) + 1)
                : -1;
        // A current choice that has no choice of its own but has a goto node is replaced by the
        // node that MetadataRepository.goToNode finds from the root. This happens before the
        // checked position is set.
        if (ChoiceSelectionFragment.getCurrentChoice(fragment).getChoice() == null
                && ChoiceSelectionFragment.getCurrentChoice(fragment).getGotoNode() != null)
            ChoiceSelectionFragment.setCurrentChoice(fragment,
                    MetadataRepository.goToNode(ChoiceSelectionFragment.getRootChoice(fragment), ChoiceSelectionFragment.getCurrentChoice(fragment).getGotoNode()));
        ChoiceSelectionFragment.setCheckedPosition(fragment, newIndex);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{}, shouldOverrideUrlLoading : url={}",
                    ChoiceSelectionFragment.class.getSimpleName(), url);
        // The boolean returned decides whether the web view skips loading the URL itself.
        return ViewStyler.openExternalUrl(view, url);
    }
};
