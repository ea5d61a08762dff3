/*
 * Shows the path taken through a decision tree as a history table in a WebView. onActivityCreated
 * reads the tree from the arguments, seeds the history with the tree's root choice, and loads an
 * asset page, picking an RTL variant for right-to-left layouts. The page calls back through
 * JsCallback, registered as "ScriptEventListener", to read the title, the leaf text and the
 * history rows. A row click posts a ChoiceHistoryRunnable, and launchChoiceActivity opens
 * ChoiceSelectionActivity for a result. onActivityResult trims the history at the returned index,
 * walks the returned choice ids and asks the page to refresh.
 */
package com.zaldetra.myitsm.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChoiceSelectionActivity;
import com.zaldetra.myitsm.data.model.DecisionTree;
import com.zaldetra.myitsm.data.model.DecisionTreeChoice;
import com.zaldetra.myitsm.data.model.DecisionTreeHistory;
import com.zaldetra.myitsm.data.network.HttpClientManager;

import app.ui.listeners.ChoiceHistoryRunnable;
import app.ui.listeners.DecisionTreeChromeClient;
import app.ui.listeners.DecisionTreeWebViewClient;
import app.util2.MetadataRepository;

import java.util.ArrayList;

public class DecisionTreeHistoryFragment extends NestedFragment {
	
	public static final String TAG = DecisionTreeHistoryFragment.class.getName();
	public WebView webView;
	/**
	 * Taken from the "extraData" argument; its root choice seeds the history and supplies the
	 * title given to the page.
	 */
	public DecisionTree tree;
	/**
	 * Ordered list of the choices made, root first; the JavaScript callbacks read it, and
	 * onActivityResult and resetHistory rewrite it.
	 */
	public DecisionTreeHistory history;
	/**
	 * The handler is created with the fragment, so row clicks from JavaScript are posted to the
	 * looper of the thread that built the fragment rather than run on the JavaScript bridge
	 * thread.
	 */
	public Handler handler = new Handler();
	public LinearLayout container;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		history = new DecisionTreeHistory();
		// Without arguments no tree or web view is set up, and the history stays empty.
		if (getArguments() != null) {
			tree = (DecisionTree)getArguments().getSerializable("extraData");
    		
			DecisionTreeChoice choice = tree.getChoice();
			if(choice!=null ){
				history.addChoice(choice);
			}
			
			container = (LinearLayout)getView().findViewById(R.id.container);
			
        	webView = new WebView(getActivity());
        	
    		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    			 webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    		 }
        	if(SmartItUtils.loggingEnabled) { 	
     	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 	
     	            WebView.setWebContentsDebuggingEnabled(true); 	 		
     	        } 	 			
     	    } 	 			
        	webView.getSettings().setJavaScriptEnabled(true);
        	webView.getSettings().setAllowFileAccess(false);
        	webView.getSettings().setSupportZoom(true);
        	webView.setBackgroundColor(Color.TRANSPARENT);
        	webView.removeJavascriptInterface("accessibility");
        	webView.removeJavascriptInterface("accessibilityTraversal");
        	webView.getSettings().setUseWideViewPort(true);
        	webView.getSettings().setLoadWithOverviewMode(true);;
   	        webView.setBackgroundColor(Color.TRANSPARENT);
        	webView.setWebChromeClient(new DecisionTreeChromeClient(this));
        	webView.setWebViewClient(new DecisionTreeWebViewClient(this));
        	// The page reaches the callbacks below under the name ScriptEventListener.
        	webView.addJavascriptInterface(new DecisionTreeHistoryFragment.JsCallback(), "ScriptEventListener");
        	HttpClientManager.syncCookiesToAppCookieManager(MyITSMApplication.settings.getCookies());
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {            		
            		android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
        	
        	String path;
			if ((getResources().getConfiguration().screenLayout & 
			        Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == 
			           Configuration.SCREENLAYOUT_LAYOUTDIR_RTL) {
				path = "knowledge-editor/decision_tree_table_view_rtl.html";
			}else {
			    path = "knowledge-editor/decision_tree_table_view.html";
			} 
			
			// The assets base URL lets relative references in the loaded HTML resolve to files
			// under the app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/", MetadataRepository.readAssetHtml(getActivity(), path),
					"text/html", "utf-8", null);
		
			container.addView(webView);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only results from launchChoiceActivity that come back with result code 1000.
		if (resultCode == 1000 && REQUEST_INNER_SELECT_CHOICE == requestCode) {
			
			if (data!=null&& data.getExtras() != null) {
				int [] choiceIndex= data.getExtras().getIntArray("extraParams");
				int index = data.getExtras().getInt("extraAction");
				// Example: with five history entries and index 2, entries 2 to 4 are removed.
				// Choice, the old entry 2, is where the walk starts that re-adds the returned ids.
				DecisionTreeChoice choice=history.getChoicesHistory().get(index);
				
				if(index>=0){
					ArrayList<DecisionTreeChoice> sublist= new ArrayList(history.getChoicesHistory().subList(
							index, history.getChoicesHistory().size()));
				
					// Clearing the subList view removes those entries from the history list
					// itself.
					history.getChoicesHistory().subList(index, history.getChoicesHistory().size()).clear();
				}
				DecisionTreeChoice selchoice = null;
				// Each entry of choiceIndex walks one level deeper from the current choice; the
				// first is the id of the choice at that position, which is appended again. If the
				// current choice has a goto node, the lookup starts again from the root. Indices
				// that match nothing are skipped, and the walk stays where it was.
				for (int k=0;k<choiceIndex.length; k++) {
					if(choice!=null){
						if(choice.getGotoNode()==null){
							selchoice = MetadataRepository.goToNode(choice,choiceIndex[k]);
							if(selchoice==null){
								continue;
							}
							choice =selchoice;
							history.addChoice(choice);
						} else {
							selchoice = MetadataRepository.findChoiceById(tree.getChoice(),choiceIndex[k]);
							if(selchoice==null){
								continue;
							}
							choice =selchoice;
							history.addChoice(choice);
						}
					}
				}
				// The page is refreshed even when no index matched.
				refreshPage();
			}
		}
	}
	
	private static final int REQUEST_INNER_SELECT_CHOICE = 109;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_decision_tree_history, container, false);
	}

	
	public class JsCallback {

		public final DecisionTreeHistoryFragment fragment = DecisionTreeHistoryFragment.this;
		
		/**
		 * JavaScript bridge calls arrive off the main thread, so the click is handed to the
		 * handler together with this JsCallback and the row index.
		 */
		@JavascriptInterface
        public void onRowClick(final int index){
			handler.post(new ChoiceHistoryRunnable(this,index));
		}
		
		@JavascriptInterface
        public String  getTitle(){
			if(SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG+"jscallback getTitle");}
			return getCurrentTitle();
		}
		
		@JavascriptInterface
        public String getLeafNode(){
				if(SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG+"jscallback getLeafNode");}
				return getLeafNodeText();
		}
		
		@JavascriptInterface
		public int getHistorySize(){
			if(SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG+"jscallback getHistorySize");}
			if(history!=null && history.getChoicesHistory()!=null){
				return history.getChoicesHistory().size();
			}else{
				return 0;
			}
		}
		
		@JavascriptInterface
		public String getHistory(){
			if(SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG+"jscallback getHistory");}
			return buildHistoryHtml();
		}
		
		/**
		 * The result comes back to onActivityResult under REQUEST_INNER_SELECT_CHOICE. The choice
		 * id, the action and the index list go in as "extraId", "extraAction" and "extraParams",
		 * and the tree root is left in the static ChoiceSelectionFragment.initialChoice.
		 */
		public final void launchChoiceActivity(DecisionTreeChoice choice, int action, ArrayList<Integer> choiceIndex ) {
			if (SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG + "launchChoiceActivity "+action);}
			Intent intent = new Intent(getActivity(), ChoiceSelectionActivity.class);
			Bundle args = new Bundle();
			ChoiceSelectionFragment.initialChoice = tree.getChoice();
	        intent.putExtra("extraId", choice.getId());
	        intent.putExtra("extraAction", action);
	        intent.putExtra("extraTitle",getArguments().getString("extraTitle"));
	        intent.putExtra("extraParams", choiceIndex);
	        intent.putExtras(args);
	        DecisionTreeHistoryFragment.this.startActivityForResult(intent, REQUEST_INNER_SELECT_CHOICE);
		}
	}
	
	
	/**
	 * Builds one row per history entry whose getChoice() is non-null. The question is the entry's
	 * description, or its title when the description is empty. The answer is the next entry's
	 * title, or the no-response label for the last entry. Example: for root, A and leaf B, row 0
	 * pairs root with A's title, row 1 pairs A with B's title, and B adds no row. Each row's click
	 * passes its history index, and the joined HTML is escaped once more on return.
	 */
	public final String buildHistoryHtml(){
		StringBuffer htmlcontent = new StringBuffer();
	    String htmlHistoryRow ,question,answer;
		ArrayList<DecisionTreeChoice> hist = history.getChoicesHistory();
		// When the layout-direction bits equal 128, the answer cell comes first and carries the
		// click; otherwise the question comes first and the answer cell carries it.
		if (128 == (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK)) {
			htmlHistoryRow = "<div class='divRow'> <div class='cellContainer'><div class='divCell1'  onClick='onRowClick(#N#)'>#answer#</div></div> <div class='cellContainer'><div class='divCell2' >#question#</div> </div></div> <hr/>";
		} else {
			htmlHistoryRow = "<div class='divRow'> <div class='cellContainer'> <div class='divCell1'  >#question#</div> </div> <div class='cellContainer'><div class='divCell2'  onClick='onRowClick(#N#)'>#answer#</div> </div></div> <hr/>";
		}
		
		for (int i=0; i<hist.size(); i++) {
		 DecisionTreeChoice choice = hist.get(i);
			if(choice.getChoice()==null && choice.getGotoNode()==null){
					if(!TextUtils.isEmpty(choice.getDescription())){
						question = choice.getDescription();
					}else{
						question = choice.getTitle();
					}
					if(SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG+"Got leaf node . This should be  displayed at top  id="+choice.getId());}
				 }else if (choice.getChoice() != null || choice.getGotoNode() == null) {
						if (!TextUtils.isEmpty(choice.getDescription())) {
							question = choice.getDescription();
						} else {
							question = choice.getTitle();
						}

						if (i + 1 < hist.size() && (hist.get(i + 1) != null)) {
							answer = (hist.get(i + 1)).getTitle();
						} else {
							answer = getActivity().getString(R.string.label_no_response);
						}

						question = MetadataRepository.escapeForScript(question);
						answer = MetadataRepository.escapeForScript(answer);
						htmlcontent.append(htmlHistoryRow.replace("#question#",question)
														 .replace("#answer#",answer)
														 .replace("#N#", ""+i));
			}
		}
			
		return MetadataRepository.escapeForScript(htmlcontent.toString());
	}
	
	public final void refreshPage(){
		
		if(SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG+"refreshHtmlPage   ");}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Below KitKat the page is not refreshed at all.
			webView.evaluateJavascript("javascript:refreshPage();", null);
		}
	
	}
	
	/**
	 * Returns the history to just the tree's root choice and refreshes the page; does nothing when
	 * the history or its list is null.
	 */
	public void resetHistory() {
		if(history!= null && history.getChoicesHistory()!=null) {
			history.getChoicesHistory().clear();
			DecisionTreeChoice choice = tree.getChoice();
			if (choice != null) {
				history.addChoice(choice);
			}
			refreshPage();
		}
	}
	
	/**
	 * Scans the whole history and keeps the last entry with neither getChoice() nor a goto node;
	 * when there is no such entry, null is passed to escapeForScript.
	 */
	private String getLeafNodeText(){
		String leafnode=null;
		for (int i=0; i<history.getChoicesHistory().size(); i++) {
			DecisionTreeChoice choice = history.getChoicesHistory().get(i);
			if(choice.getChoice()==null && choice.getGotoNode()==null){
					if(!TextUtils.isEmpty(choice.getDescription())){
						leafnode = choice.getDescription();
					}else{
						leafnode = choice.getTitle();
					}
					if(SmartItUtils.loggingEnabled){SmartItUtils.logger.info(TAG+"Got leaf node . This should be  displayed at top  id="+choice.getId());}
				}
			}
		return MetadataRepository.escapeForScript(leafnode);
	}
	
	/**
	 * Always the root choice's title, whatever the current history holds.
	 */
	private String getCurrentTitle(){
		return MetadataRepository.escapeForScript(tree.getChoice().getTitle());
	}

    public static void refreshFragment(DecisionTreeHistoryFragment fragment) { fragment.refreshPage(); }
    public static DecisionTreeHistory getDecisionHistory(DecisionTreeHistoryFragment fragment) { return fragment.history; }
}
