/*
 * An autocomplete text field that searches people or assets through a bound data service as the
 * user types, shows the results in a drop-down, and carries a clear icon at its end. Construction
 * wires the item-click listener, the text watcher, the adapter and the touch listener. Attaching
 * to a window binds DataService; detaching unsubscribes both searches and unbinds. Typed text
 * reaches handleOnTextChanged, which starts an asynchronous person or asset search, and
 * showSearchResults pushes the shared results list into the adapter. setFieldType must be called
 * before asset searches, since only it selects asset mode and creates the asset request.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.adapters.SearchResultsAdapter;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import java.util.ArrayList;

public class CustomAutoCompleteTextView extends AutoCompleteTextView{

    final static String TAG = CustomAutoCompleteTextView.class.getName();

    private Context context;
    SearchResultsAdapter adapter;

    protected int selectedPosition;

    /**
     * Trimmed text of the last search; a new search starts only when the trimmed input differs
     * from it.
     */
    String searchText = "";
    //holds either the person search results or asset search results depending on the field type.
    final ArrayList results = new ArrayList();

    String companyName;
    private String fieldType = "person";
    
    private PersonSearchRequest personSearchRequest;
    private AssetSearchRequest assetSearchRequest;
    boolean rightToLeft = false;
    public Drawable clearDrawable;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        initialize(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Called from the constructor body, after all field initializers have run, so
     * itemClickListener, textWatcher and the listener fields are already set here.
     */
    private void initialize(Context context){

        this.context = context;

        clearDrawable = getResources().getDrawable(R.drawable.icon_remove);

        // Read from the configuration once at construction, so later direction changes are not
        // reflected.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rightToLeft = true;
        }

        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        setOnItemClickListener(itemClickListener);

        addTextChangedListener(textWatcher);

        initAdapter();

        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // The relative end position follows the layout direction; the icon starts visible only
        // when the field already holds text.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getText().toString().equals("") ? null : clearDrawable, null);
        setCompoundDrawablePadding(20);

        setOnTouchListener(new ClearButtonTouchListener(this));

    }

    DataService.DataBinder dataBinder;
    private InProgress<PersonResponse[]> personSearchProgress;
    private InProgress<AssetResponse[]> assetSearchProgress;
    private final ServiceConnection serviceConnection = new DataServiceConnection(this);
    private final DataListener<PersonResponse[]> personListener = new PersonSearchListener(this);
    private final DataListener<AssetResponse[]> assetListener = new AssetSearchListener(this);

    /**
     * Exactly "asset" selects asset mode and casts request to AssetSearchRequest; any other string
     * casts it to PersonSearchRequest, so a request of the other class throws ClassCastException.
     * A null request gets a new default one.
     */
    public void setFieldType(final String fieldType, Object request){

        this.fieldType = fieldType;

        if(fieldType.equals("asset")){
            assetSearchRequest = (AssetSearchRequest)request;
            if(assetSearchRequest == null){
                assetSearchRequest = new AssetSearchRequest();
            }
        } else {
            personSearchRequest = (PersonSearchRequest)request;
            if(personSearchRequest == null){
                personSearchRequest = new PersonSearchRequest();
            }

        }
    }

    public void initAdapter(){
        if(adapter == null){
            adapter = new SearchResultsAdapter(context, 0, results);
            setAdapter(adapter);
            // Threshold 3 matches handleOnTextChanged, which searches only when the trimmed text
            // has more than 2 characters.
            setThreshold(3);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Binds only when no binder is held, so re-attaching after a detach binds again.
        if(dataBinder == null){
            Intent serviceIntent = new Intent(context, DataService.class);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dataBinder != null) {
            dataBinder.getProvider().unsubscribe(personSearchProgress);
            dataBinder.getProvider().unsubscribe(assetSearchProgress);
            context.unbindService(serviceConnection);
            // Cleared so the next attach binds again and so text changes while detached start no
            // search.
            dataBinder = null;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    TextWatcher textWatcher = new SearchTextWatcher(this);

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setCompanyName(String companyName){
        this.companyName = companyName;
    }

    public void setSelectedItemPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedItemPosition(){
        return selectedPosition;
    }

    public void handleOnTextChanged(CharSequence constraint, int start, int before, int count) {

        // For example, "ab" has length 2 and starts no search; "abc " trims to "abc", differs from
        // "" and searches; a later trailing space trims to "abc" again and is skipped.
        String filterCriteria = constraint.toString().trim();

        // search only for typed text that is not a Person or AssetItemObject string, has more than 2 chars and has changed
        if (dataBinder != null  //dataBinder can be null if onTextChanged() is called before onAttachedToWindow()
                && !filterCriteria.contains(Person.class.getName()) && !filterCriteria.contains(AssetItemObject.class.getName())
                && filterCriteria.length() > 2 && !filterCriteria.equals(searchText)) {
            Log.d(TAG, "onTextChanged() constraint=" + constraint + ", searchText=" + searchText + ",filterCriteria=" + filterCriteria);
            searchText = constraint.toString().trim();

            // Only the field types "person" and "asset" search; asset mode always has a request
            // because setFieldType created it.
            if("person".equals(fieldType)){
                if(personSearchRequest == null){
                    personSearchRequest = new PersonSearchRequest();
                }
                personSearchRequest.setSearchQuery(searchText);
                if (companyName != null) {
                    personSearchRequest.setCompanyName(companyName);
                }
                personSearchProgress = dataBinder.getProvider().personSearch(personSearchRequest).executeAsync(personListener);

            } else  if("asset".equals(fieldType)){
                assetSearchRequest.setSearchParam(searchText);
                assetSearchProgress = dataBinder.getProvider().assetSearch(assetListener, assetSearchRequest);
            }

        }
    }

    public void clearField(){
        setText("");
        searchText = "";
        // -1 marks that no item is selected.
        selectedPosition = -1;
    }

    public void setImgClearButton(Drawable imgClearButton){
        this.clearDrawable = imgClearButton;
    }
    private OnClearListener defaultClearListener = new ClearListenerImpl(this);
    /**
     * Declared after defaultClearListener, so that field is already set when this initializer
     * copies it.
     */
    OnClearListener onClearListener = defaultClearListener;
    public void setOnClearListener(OnClearListener clearListener){
        this.onClearListener = clearListener;
    }

    // passes the latest results to the adapter and shows the drop down unless the text is the last search text
    static void showSearchResults(CustomAutoCompleteTextView view) {
        try {
            if (view.adapter != null) {
                view.adapter.setListValues(view.results);
                view.adapter.getFilter().filter(view.getText());
            }
            // getText is untrimmed while searchText is trimmed, so text with surrounding spaces
            // counts as different and opens the drop-down; any exception here is printed and
            // swallowed.
            if (!view.getText().toString().equals(view.searchText)) {
                view.showDropDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
