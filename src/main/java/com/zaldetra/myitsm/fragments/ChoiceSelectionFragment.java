/*
 * Walks a decision tree of DecisionTreeChoice nodes one question at a time inside a WebView and
 * returns the path of answers to the hosting activity. onViewCreated picks the root and the start
 * node and seeds choiceHistory with answers passed in. updateUI pushes the current node's
 * description and a radio-button form into the loaded asset page through JavaScript. Clicks in the
 * page arrive through JsCallback, which sets checkedPosition on the handler's thread and refreshes
 * the previous/next views and the Done item. Next, navigateBack and finishWithResult all move
 * depth and rewrite choiceHistory through recordChoice, so the entry at each depth names the node
 * shown there.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.DecisionTreeChoice;
import com.zaldetra.myitsm.data.network.HttpClientManager;
import com.devspark.robototextview.widget.RobotoTextView;
import com.google.gson.Gson;

import app.text.UiHelpers;
import base.common.feature.callbacks.ChoiceCallback;
import app.ui.listeners.ChoiceSelectionChromeClient;
import app.ui.listeners.ChoiceWebViewClient;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Stack;

public class ChoiceSelectionFragment extends AppBaseFragment implements ChoiceCallback {

    /**
     * Fallback root used by onViewCreated when the arguments carry no "decision_tree" entry; being
     * static, it is shared by every instance.
     */
    public static DecisionTreeChoice initialChoice;
    /**
     * Node ids along the current path, indexed by depth: entry 0 is the start node and each later
     * entry is the node chosen or jumped to at that level; finishWithResult returns it from bottom
     * to top.
     */
    public Stack<Integer> choiceHistory = new Stack<>();
    /**
     * Index of the selected option among currentChoice's children, or -1 when none is selected;
     * updateUI may set it while restoring an earlier answer.
     */
    public int checkedPosition = -1;
    /**
     * Read by onPrepareOptionsMenu to hide the Done item and recomputed by refreshOptionsMenu.
     */
    public boolean doneDisabled = false;
    public WebView webView;
    public TextView previousTextView;
    public TextView nextTextView;
    /**
     * Index into choiceHistory of the node currently shown, with 0 being the start node.
     */
    public int depth;
    public DecisionTreeChoice currentChoice;
    public DecisionTreeChoice rootChoice;
    public RobotoTextView showAllAnswersView;
    /**
     * Node ids of earlier answers from the "extraParams" argument, copied into choiceHistory so a
     * path can be resumed.
     */
    public ArrayList<Integer> extraParams = new ArrayList<>();

    /**
     * Created when the fragment is constructed, so its posts run on that thread's looper;
     * JsCallback uses it to leave the WebView's JavaScript thread.
     */
    public Handler handler = new Handler();

    // Static accessors for the fragment's state
    public static int getDepth(ChoiceSelectionFragment fragment) {
        return fragment.depth;
    }

    public static Stack<Integer> getChoiceHistory(ChoiceSelectionFragment fragment) {
        return fragment.choiceHistory;
    }

    public static DecisionTreeChoice getCurrentChoice(ChoiceSelectionFragment fragment) {
        return fragment.currentChoice;
    }

    public static DecisionTreeChoice getRootChoice(ChoiceSelectionFragment fragment) {
        return fragment.rootChoice;
    }

    public static Handler getHandler(ChoiceSelectionFragment fragment) {
        return fragment.handler;
    }

    public static int getCheckedPosition(ChoiceSelectionFragment fragment) {
        return fragment.checkedPosition;
    }

    public static DecisionTreeChoice setCurrentChoice(ChoiceSelectionFragment fragment, DecisionTreeChoice choice) {
        fragment.currentChoice = choice;
        return choice;
    }

    public static void updateUI(ChoiceSelectionFragment fragment, Integer pageIdForItem) {
        fragment.updateUI(pageIdForItem);
    }

    public static int setCheckedPosition(ChoiceSelectionFragment fragment, int position) {
        fragment.checkedPosition = position;
        return position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu and onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cancel_next, menu);

        // Tint menu icons
        MenuIconHelper.tintMenuIcons(menu, getResources().getColor(R.color.actionBarTextColorHex), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.decision_choice_view, container, false);

        webView = (WebView) view.findViewById(R.id.descriptionWebView);
        previousTextView = (TextView) view.findViewById(R.id.previousTextView);
        nextTextView = (TextView) view.findViewById(R.id.nextTextView);
        showAllAnswersView = (RobotoTextView) view.findViewById(R.id.show_all_answers);

        // Lets secure and insecure content mix in the page; the setting only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Remote debugging of the page is switched on only when app logging is enabled.
        if (SmartItUtils.loggingEnabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.setBackgroundColor(0x00000000);

        // Remove the accessibility JavaScript interfaces from the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        webView.setWebChromeClient(new ChoiceSelectionChromeClient(this));
        webView.setWebViewClient(new ChoiceWebViewClient(this));
        // Exposes JsCallback to page script as the object ScriptEventListener, so its
        // onChoiceClicked method can be called from JavaScript.
        webView.addJavascriptInterface(new JsCallback(), "ScriptEventListener");

        // The app's stored cookies are synced before the page loads, and on API 21 and later the
        // WebView also accepts third-party cookies.
        HttpClientManager.syncCookiesToAppCookieManager(MyITSMApplication.settings.getCookies());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // The RTL variant of the asset page is used when the configuration's layout direction is
        // right-to-left.
        String fileToRead = ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) ?
                "knowledge-editor/decision_tree_view_rtl.html" : "knowledge-editor/decision_tree_view.html";
        // The asset base URL lets relative references inside the HTML resolve against the app's
        // assets; node content only reaches the page later, when updateUI calls setDescription and
        // setChoices.
        webView.loadDataWithBaseURL("file:///android_asset/", MetadataRepository.readAssetHtml(getActivity(), fileToRead), "text/html", "utf-8", null);

        previousTextView.setOnClickListener(moveToPreviousChoice -> navigateBack());
        nextTextView.setOnClickListener(moveToNextChoice -> {
            // Nothing happens until an option is checked. depth is advanced before the child is
            // read, so the child is recorded one level below its parent.
            if (checkedPosition >= 0 && currentChoice != null) {
                ++depth;
                DecisionTreeChoice oldChoice = currentChoice.getChoice()[checkedPosition];
                if (oldChoice == null) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error("{} moveToNextChoice: Current choice is null", ChoiceSelectionFragment.class.getSimpleName());
                    }
                    return;
                }
                // A child with its own options becomes the current node, and the id stored at
                // depth+1 from an earlier pass is handed on so updateUI re-checks that option;
                // e.g. history [3,7,12], node 3 shown and child 7 checked gives depth 1 and
                // pageIdForItem 12.
                if (oldChoice.getChoice() != null && oldChoice.getChoice().length > 0) {
                    currentChoice = oldChoice;
                    recordChoice(depth, oldChoice);
                    int pageIdForItem = -1;
                    if (depth + 1 < choiceHistory.size()) {
                        pageIdForItem = choiceHistory.get(depth + 1);
                    }
                    // Cleared before updateUI, which sets it again only when an option matches
                    // pageIdForItem.
                    checkedPosition = -1;
                    updateUI(pageIdForItem);
                } else {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.info("{},  currentChoice.getGotoNode()= {}"
                                , ChoiceSelectionFragment.class.getSimpleName(), oldChoice.getGotoNode());
                    }
                    // A child without options is still recorded, so the history keeps that answer
                    // even when it only redirects elsewhere.
                    recordChoice(depth, oldChoice);
                    if (oldChoice.getGotoNode() != null) {
                        // gotoNode names a node anywhere under rootChoice; the target takes the
                        // next depth, so one step yields two entries: the answer at depth and the
                        // target at depth+1.
                        currentChoice = MetadataRepository.goToNode(rootChoice, oldChoice.getGotoNode());
                        if (currentChoice != null) {
                            ++depth;
                            int pageIdForItem = -1;
                            if (depth + 1 < choiceHistory.size()) {
                                pageIdForItem = choiceHistory.get(depth + 1);
                            }
                            checkedPosition = -1;
                            updateUI(pageIdForItem);
                            togglePreviousNextButton();
                            refreshOptionsMenu();

                            // Recorded after updateUI, so the answer restored there was read from
                            // the history as it stood before this entry.
                            recordChoice(depth, currentChoice);
                        } else {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.error("ChoiceSelectionFragment Could not find any matching choice");
                            }
                        }
                    } else {
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("ChoiceSelectionFragment,  This is definitely leaf node");
                        }
                        // A plain leaf becomes the current node and is shown with an empty form;
                        // with nothing checked, refreshOptionsMenu then sees a node with no
                        // options and no gotoNode and shows Done.
                        checkedPosition = -1;
                        currentChoice = oldChoice;
                        updateUI(-1);
                        togglePreviousNextButton();
                        refreshOptionsMenu();
                    }
                }
            }
        });

        // Returns the path chosen so far, exactly as the Done item does.
        showAllAnswersView.setOnClickListener(v -> finishWithResult());

        // On first creation currentChoice is still null here, so Done starts hidden.
        refreshOptionsMenu();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;

            case R.id.action_done:
                finishWithResult();
                break;

        }

        // Both handled items still fall through to the superclass, whose return value is passed
        // back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem doneMi = menu.findItem(R.id.action_done);
        doneMi.setVisible((!doneDisabled));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();
        // setRootChoice also makes the root the current node until the start node below replaces
        // it.
        final DecisionTreeChoice mDecisionTreeChoice = (DecisionTreeChoice)arguments.getSerializable("decision_tree");
        setRootChoice(mDecisionTreeChoice);

        extraParams = (ArrayList<Integer>) arguments.getSerializable("extraParams");
        if(extraParams == null) {
            extraParams = new ArrayList<>();
        }

        // Without a tree in the arguments the static initialChoice becomes the root.
        if(mDecisionTreeChoice == null) {
            setRootChoice(initialChoice);
        }

        // A missing "extraId" reads as 0, which goToNode then looks up under the root.
        int startPoint = arguments.getInt("extraId");
        currentChoice = MetadataRepository.goToNode(rootChoice, startPoint);
        depth = 0;

        choiceHistory.addAll(extraParams);
        // The start node is recorded at depth 0 (kept when the earlier answers begin with it), so
        // each depth holds the node shown there and going back never reads below the start.
        recordChoice(depth, currentChoice);

    }

    /**
     * Builds the activity result from choiceHistory; if an option is still checked, it is first
     * recorded one level below the current node, so the final answer is included without pressing
     * next.
     */
    public final void finishWithResult() {
        if (checkedPosition >= 0) {
            ++depth;
            DecisionTreeChoice oldChoice = currentChoice.getChoice()[checkedPosition];
            recordChoice(depth, oldChoice);
        }

        // The choice history is returned as an int array
        int[] backChoiceHistory = new int[choiceHistory.size()];

        int si = 0; // stack iterator
        // A Stack iterates from bottom to top, so the array runs from the start node to the
        // deepest answer.
        for (int i : choiceHistory) {
            backChoiceHistory[si] = i;
            si++;
        }

        int action = getArguments().getInt("extraAction");
        Intent intent = new Intent();
        intent.putExtra("extraParams", backChoiceHistory);
        intent.putExtra("extraAction", action);
        // Result code 1000 carries the path as "extraParams" and echoes the "extraAction"
        // argument, which is 0 when absent.
        getActivity().setResult(1000, intent);
        getActivity().finish();
    }

    /**
     * Steps one level up the recorded path and shows that node with the answer given there
     * pre-checked. Returns false when already on the root with nothing to undo or when the stored
     * id does not resolve; at depth 0 on a start node other than the root it shows the root
     * instead.
     */
    public boolean navigateBack() {
        --depth;
        if (choiceHistory.isEmpty() || (depth < 0)) {
            depth = 0;
            if (currentChoice.getId() == rootChoice.getId()) {
                return false;
            }
            currentChoice = rootChoice;
            recordChoice(depth, rootChoice);
            updateUI(-1);
            return true;
        }
        Integer previousChoiceId = choiceHistory.get(depth);
        currentChoice  = MetadataRepository.goToNode(rootChoice, previousChoiceId);

        // An entry with no options but a gotoNode is a redirect answer that was never shown as a
        // page, so back skips to its parent question; e.g. history [1,5,9] at depth 2, where 5
        // jumps to 9, ends at depth 0 on node 1 with 5 pre-checked.
        if (currentChoice.getChoice() == null && currentChoice.getGotoNode() != null) {
            --depth;
            previousChoiceId = choiceHistory.get(depth);
            currentChoice  = MetadataRepository.goToNode(rootChoice, previousChoiceId);
        }
        int pageIdForItem = -1;
        if (depth + 1 < choiceHistory.size()) {
            pageIdForItem = choiceHistory.get(depth + 1);
        }
        if (currentChoice != null) {
            updateUI(pageIdForItem);
        } else {
            return false;
        }
        return true;
    }

    public void onChoiceSelected() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("ChoiceSelectionFragment, onItemClick ");
        }
        togglePreviousNextButton();
        refreshOptionsMenu();
    }

    /**
     * Previous shows whenever depth is above 0; next shows only when the checked index lies within
     * the current node's options. INVISIBLE keeps the layout space of a hidden view.
     */
    public final void togglePreviousNextButton() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("ChoiceSelectionFragment,  togglePreviousNextButton()");
        }

        boolean allowMoveToNext = checkedPosition >= 0 && currentChoice.getChoice() != null
                && checkedPosition < currentChoice.getChoice().length;
        boolean allowMoveToPrevious = depth > 0;

        if (allowMoveToPrevious) {
            previousTextView.setVisibility(View.VISIBLE);
        } else {
            previousTextView.setVisibility(View.INVISIBLE);
        }

        if (allowMoveToNext) {
            nextTextView.setVisibility(View.VISIBLE);
        } else {
            nextTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Done is offered only where the path would end: with an option checked, that option must be a
     * leaf with neither options nor gotoNode; with none checked, the current node itself must be
     * such a leaf. invalidateOptionsMenu then leads to onPrepareOptionsMenu applying doneDisabled.
     */
    public final void refreshOptionsMenu() {
        if (checkedPosition >= 0) {
            if (currentChoice.getChoice() != null
                    && currentChoice.getChoice().length > checkedPosition) {
                DecisionTreeChoice nextChoice = currentChoice.getChoice()[checkedPosition];
                doneDisabled = (nextChoice == null
                        || nextChoice.getChoice() != null
                        || nextChoice.getGotoNode() != null);
            } else {
                doneDisabled = true;
            }
        } else {
            doneDisabled = (currentChoice == null
                    || currentChoice.getChoice() != null
                    || currentChoice.getGotoNode() != null);
        }
        getActivity().invalidateOptionsMenu();
    }

    public void setRootChoice(DecisionTreeChoice rootChoice) {
        this.rootChoice = rootChoice;
        currentChoice = this.rootChoice;
    }


    /**
     * Renders currentChoice into the page. When pageIdForItem matches an option's id, that option
     * is checked and becomes the selection; -1 or an unknown id leaves checkedPosition as it was.
     */
    public final void updateUI(Integer pageIdForItem) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug("updateUI()");
        }

        // Nodes without a description show their title instead.
        String description = currentChoice.getDescription();
        if(TextUtils.isEmpty(description)) {
            description = currentChoice.getTitle();
        }

        DecisionTreeChoice[] choices = currentChoice.getChoice();
        StringBuilder data = UiHelpers.newStringBuilder("<form><br>");
        if (choices != null) {
            for (int i = 0; i < choices.length; i++)
            {
                data.append("<input type=\"radio\" name=\"choice\" ");
                data.append(" id=\"").append(choices[i].getId()).append("\"");
                data.append(" value=\"").append(choices[i].getId()).append("\"");
                // Each radio reports its array index rather than its id, so checkedPosition
                // indexes currentChoice.getChoice().
                data.append(" onClick='onChoiceClicked(").append(i).append(")'");
                if(pageIdForItem != null && pageIdForItem == choices[i].getId()) {
                    data.append("checked");
                    checkedPosition = i;
                    onChoiceSelected();
                }
                data.append(">");
                String title = choices[i].getTitle();
                // Titles are HTML-encoded before going into the label, while ids are written as
                // they are.
                data.append("<label class=\"choiceLabel\" for=\"").append(choices[i].getId()).append("\">").append(title == null ? null : TextUtils.htmlEncode(title)).append("</label>");
                data.append("<br>");
            }
        }
        data.append("</form>");

        String choicesString = data.toString();

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("ChoiceSelectionFragment,  visualizeDescription ");
        }

        // Gson writes the HTML as a JSON string, which is also a JavaScript string literal, so
        // quotes and line breaks in the content cannot end the call's argument.
        String javascript = UiHelpers.concatThree("javascript:setDescription(", new Gson().toJson(MetadataRepository.fixRelativeUrls(description)), ")");
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  javascript={}",  ChoiceSelectionFragment.class.getSimpleName(), javascript);
        }
        webView.evaluateJavascript(javascript, null);
        javascript = UiHelpers.concatThree("javascript:setChoices(", new Gson().toJson(MetadataRepository.fixRelativeUrls(choicesString)), ")");
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{},  javascript={}",  ChoiceSelectionFragment.class.getSimpleName(), javascript);
        }
        webView.evaluateJavascript(javascript, null);
        togglePreviousNextButton();
        refreshOptionsMenu();
    }

    /**
     * Stores a node id at the given depth: past the end it is appended, a different id at that
     * depth cuts the path from there before appending, and the same id leaves it as is; e.g.
     * history [10,20,30] with recordChoice(1, node 25) gives [10,25].
     */
    public void recordChoice(int depth, DecisionTreeChoice oldChoice) {
        if(depth >= choiceHistory.size()) {
            choiceHistory.add(oldChoice.getId());

        } else if(choiceHistory.get(depth) != oldChoice.getId()) {
            ArrayList<Integer> tmp = new ArrayList<>(choiceHistory.subList(depth, choiceHistory.size()));
            choiceHistory.removeAll(tmp);
            choiceHistory.add(oldChoice.getId());
        } else {
            choiceHistory.set(depth, oldChoice.getId());
        }
    }

    /**
     * The WebView calls these methods on its own background thread, so the work is posted to
     * handler before it touches fragment state or views.
     */
    public class JsCallback {
        @JavascriptInterface
        public void onChoiceClicked(final int checkedItemPosition) {
            handler.post(() -> {
                checkedPosition = checkedItemPosition;
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{},  checkedItemPosition={}", ChoiceSelectionFragment.class.getSimpleName(), checkedPosition);
                }
                onChoiceSelected();
            });
        }
    }
}
