/*
 * Filter block with two criterion lists: defaults, preset or filled from a model, and additions,
 * built from loaded suggestions or added values. Its checked result is the checked defaults
 * followed by the checked additions, with labels optionally prefixed by the title for API use.
 * Suggestions are set from outside, signalled on one DataSetObservable and moved one at a time
 * into additions, where the new criterion is checked and the block dispatches its change. A second
 * observable is fired by notifyOnDefaultChanged, and the loader and listener fields decide whether
 * the block is searchable or needs text input.
 */
package app.filter.base;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.provider.DataProvider;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class MultiChoiceBlock<UnderlyingType> extends ChoiceBlock<UnderlyingType> {

    /**
     * When false, addAdditional skips a value whose criterion equals one already in additions or
     * defaults.
     */
    public boolean allowDuplication = false;
    public boolean hasRelated;
    public DefaultsViewLoader mDefaultsViewLoader;
    public final DataSetObservable mOnDefaultsChanged = new DataSetObservable();
    public final DataSetObservable mOnSuggestionsLoaded = new DataSetObservable();
    public QueryTextSubmitListener mOnQueryTextSubmitListener;
    public String mSearchText;
    public List<Criterion> mAdditions;
    public List<Criterion> mDefaults;
    public SuggestionsLoader mSuggestionsLoader;
    public List<UnderlyingType> mSuggestions;
    public SuggestionsViewLoader mSuggestionsViewLoader;
    public String pluralSearchHintText;
    public String searchHintText;

    /**
     * Each constructor creates the three lists empty and uses the search hint for the plural hint
     * unless a separate one is given.
     */
    public MultiChoiceBlock(String title, boolean showPrefix, String searchHintText) {
        super(title, showPrefix);

        mDefaults = new ArrayList<>();
        mAdditions = new ArrayList<>();
        mSuggestions = new ArrayList<>();
        this.searchHintText = searchHintText;
        this.pluralSearchHintText = searchHintText;
    }

    public MultiChoiceBlock(int searchHintRes, boolean showPrefix) {
        super(searchHintRes, showPrefix);

        mDefaults = new ArrayList<>();
        mAdditions = new ArrayList<>();
        mSuggestions = new ArrayList<>();
        this.searchHintText = MyITSMApplication.instance.getString(searchHintRes);
        this.pluralSearchHintText = searchHintText;
    }

    /**
     * Here the String is used as both the title and the search hint text, not looked up as a
     * resource.
     */
    public MultiChoiceBlock(String searchHintRes, boolean showPrefix) {
        super(searchHintRes, showPrefix);
        mDefaults = new ArrayList<>();
        mAdditions = new ArrayList<>();
        mSuggestions = new ArrayList<>();
        this.searchHintText = searchHintRes;
        this.pluralSearchHintText = searchHintText;
    }

    public MultiChoiceBlock(int titleRes, boolean showPrefix, int searchHintRes, int pluralHintRes) {
        super(titleRes, showPrefix);

        mDefaults = new ArrayList<>();
        mAdditions = new ArrayList<>();
        mSuggestions = new ArrayList<>();
        this.searchHintText = MyITSMApplication.instance.getString(searchHintRes);
        // Only a positive resource id is looked up; 0 or a negative value reuses the singular
        // hint.
        if(pluralHintRes > 0) {
            this.pluralSearchHintText = MyITSMApplication.instance.getString(pluralHintRes);
        } else {
            this.pluralSearchHintText = searchHintText;
        }
    }

    /**
     * Returns null for a null value; otherwise returns the newly built criterion, even when a
     * duplicate kept it out of mAdditions.
     */
    public Criterion addAdditional(UnderlyingType value) {
        if (value == null) {
            return null;
        }

        // The new criterion starts unchecked, with the value's toString() as its label.
        Criterion c = new Criterion(value);
        boolean toAdd = allowDuplication;
        if (!allowDuplication) {
            toAdd = (!mAdditions.contains(c) && !mDefaults.contains(c));
        }

        if (toAdd) {
            mAdditions.add(c);
        }
        return c;
    }

    public MultiChoiceBlock<UnderlyingType> addDefault(UnderlyingType value) {
        if (value != null) {
            addDefault(new Criterion(value));
        }
        return this;
    }

    /**
     * Appends at the end, with the resource string as label.
     */
    public MultiChoiceBlock<UnderlyingType> addDefault(UnderlyingType value, int strRes) {
        return addDefault(mDefaults.size(), value, MyITSMApplication.instance.getString(strRes));
    }

    /**
     * The whole list becomes one criterion, so fillWithModelValues checks it only when the model
     * holds every one of its values.
     */
    public MultiChoiceBlock<UnderlyingType> addDefaultList(List<UnderlyingType> objects, int strRes) {
        if (objects != null) {
            addDefault(new Criterion(objects, MyITSMApplication.instance.getString(strRes)));
        }
        return this;
    }

    public MultiChoiceBlock<UnderlyingType> addDefault(UnderlyingType object, String name) {
        return addDefault(mDefaults.size(), object, name);
    }

    /**
     * Builds the criterion and inserts it at the given index; a null value adds nothing, and an
     * index outside 0..size throws.
     */
    public MultiChoiceBlock<UnderlyingType> addDefault(int position, UnderlyingType value) {
        if (value != null) {
            addDefault(position, new Criterion(value));
        }

        return this;
    }

    public MultiChoiceBlock<UnderlyingType> addDefault(int position, UnderlyingType value, String name) {
        if (value != null) {
            addDefault(position, new Criterion(value, name));
        }

        return this;
    }

    @Override
    public MultiChoiceBlock<UnderlyingType> registerObserver(ChoiceObserver<UnderlyingType> observer) {
        super.registerObserver(observer);
        return this;
    }

    public void allowDuplication(boolean duplication) {
        allowDuplication = duplication;
    }

    /**
     * Returns the checked criteria of the given list in order. With forApi true and a prefix
     * enabled, each returned criterion's label is overwritten in place by the prefix_title string
     * formatted with the block title and that label, so the change stays on the stored criterion.
     */
    public List<Criterion> checkedRowsAmong(List<Criterion> in, boolean forApi) {
        List<Criterion> checkedRows = new ArrayList<>();
        for (Criterion criterion : in) {
            if (criterion.checked) {
                criterion.label = showPrefix() && forApi
                        ? MyITSMApplication.instance.getResources().getString(R.string.prefix_title, getTitle(), criterion.label)
                        : criterion.label;
                checkedRows.add(criterion);
            }
        }
        return checkedRows;
    }

    public void clearDefaults() {
        if (null != mDefaults) {
            mDefaults.clear();
        }
    }

    public void clearSearchText() {
        mSearchText = "";
    }

    public void clearSuggestions() {
        mSuggestions.clear();
    }

    /**
     * Unlike StaticChoiceBlock, leftover values are appended as new checked defaults and existing
     * defaults are kept. Defaults absent from the input are unchecked.
     */
    public void fillWithModelValues(Collection<UnderlyingType> objects) {
        if (objects == null || objects.isEmpty()) {
            for (Criterion criterion : mDefaults) {
                criterion.checked = false;
            }
            return;
        }

        // The copy lets matched values be removed without touching the caller's collection; what
        // remains is the values no default covers. Example: defaults [A] and [B, C] with input {B,
        // C, D} leave A unchecked, check the second, and append D as a new checked default.
        List<UnderlyingType> objectsBuffer = new ArrayList<>(objects);

        for (Criterion criterion : mDefaults) {
            List<UnderlyingType> buffer = criterion.values;
            // removeAll drops every occurrence, so a value shared by two defaults can only satisfy
            // the first of them.
            if (objectsBuffer.containsAll(buffer)) {
                criterion.checked = true;
                objectsBuffer.removeAll(buffer);
            } else {
                criterion.checked = false;
            }
        }

        for (UnderlyingType value : objectsBuffer) {
            Criterion criterion = new Criterion(value);
            criterion.checked = true;
            mDefaults.add(criterion);
        }
    }

    @Override
    public BaseChoiceDateRangeDialog generateDialog() {
        // The dialog gets this block as its target before it is returned.
        MultiChoiceDialog dialog = new MultiChoiceDialog();
        dialog.targetFilterBlock = this;
        return dialog;
    }

    public Criterion getAdditionalAt(int position) {
        return mAdditions.get(position);
    }

    public int getAdditionalSize() {
        return mAdditions.size();
    }

    @Override
    public List<Criterion> getCheckedCriteria(boolean forApi) {
        List<Criterion> checkedRows = checkedRowsAmong(mDefaults, forApi);
        checkedRows.addAll(checkedRowsAmong(mAdditions, forApi));
        return checkedRows;
    }

    public Criterion getDefaultAt(int position) {
        // A position at or past the end gives null; a negative one makes the list throw.
        if (mDefaults.size() > position) {
            return mDefaults.get(position);
        }
        return null;
    }

    public List<Criterion> getDefaults() {
        return mDefaults;
    }

    public int getDefaultsSize() {
        return mDefaults.size();
    }

    public DefaultsViewLoader getDefaultsViewLoader() {
        return mDefaultsViewLoader;
    }

    public QueryTextSubmitListener getOnQueryTextSubmitListener() {
        return mOnQueryTextSubmitListener;
    }

    public String getPluralSearchHintText() {
        return pluralSearchHintText;
    }

    public String getSearchHintText() {
        return searchHintText;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public UnderlyingType getSuggestionAt(int position) {
        return mSuggestions.get(position);
    }

    public SuggestionsLoader getSuggestionsLoader() {
        return mSuggestionsLoader;
    }

    public int getSuggestionsSize() {
        return mSuggestions.size();
    }

    public SuggestionsViewLoader getSuggestionsViewLoader() {
        return mSuggestionsViewLoader;
    }

    public boolean isEmpty() {
        return true;
    }

    public boolean isHasRelated() {
        return hasRelated;
    }

    public boolean isSearchable() {
        // Searchable only once a suggestions loader is set.
        return mSuggestionsLoader != null;
    }

    public boolean isTextInputRequired() {
        // Text input is required only once a query submit listener is set.
        return mOnQueryTextSubmitListener != null;
    }

    public void moveSuggestionToAdditional(int position) {
        // The suggestion leaves the list, and its new criterion is toggled to checked, which
        // dispatches the change. A null at that position makes addAdditional return null, so the
        // toggle throws NullPointerException.
        addAdditional(mSuggestions.remove(position)).toggle();
    }

    public void notifyOnDefaultChanged() {
        mOnDefaultsChanged.notifyChanged();
    }

    public void notifyOnSuggestionsLoaded() {
        mOnSuggestionsLoaded.notifyChanged();
    }

    public MultiChoiceBlock<UnderlyingType> registerDefaultChangedObserver(DataSetObserver obs) {
        mOnDefaultsChanged.registerObserver(obs);
        return this;
    }

    public MultiChoiceBlock<UnderlyingType> registerSuggestionsLoadedObserver(DataSetObserver obs) {
        mOnSuggestionsLoaded.registerObserver(obs);
        return this;
    }

    public Criterion removeAddition(int position) {
        // Observers are told only when the removed row was checked, since an unchecked row never
        // appears in the checked result.
        Criterion removed = mAdditions.remove(position);
        if (removed.checked) {
            notifyChanged();
        }
        return removed;
    }

    public void setDefaults(List<Criterion> blocks) {
        // Keeps the caller's list itself, so later changes to it show up here; null would make
        // size and get calls throw, which only clearDefaults guards against.
        mDefaults = blocks;
    }

    public MultiChoiceBlock setDefaultsViewLoader(DefaultsViewLoader l) {
        mDefaultsViewLoader = l;
        return this;
    }

    public void setHasRelated(boolean hasRelated) {
        this.hasRelated = hasRelated;
    }

    public MultiChoiceBlock<UnderlyingType> setOnQueryTextSubmitListener(QueryTextSubmitListener l) {
        mOnQueryTextSubmitListener = l;
        return this;
    }

    public void setSearchText(String text) {
        mSearchText = text;
    }

    public void setSuggestions(UnderlyingType[] suggestions) {
        // Arrays.asList gives a fixed-size view, and the list overload copies it into an ArrayList
        // so moveSuggestionToAdditional can remove from it.
        setSuggestions(Arrays.asList(suggestions));
    }

    public MultiChoiceBlock<UnderlyingType> setSuggestionsLoader(SuggestionsLoader l) {
        mSuggestionsLoader = l;
        return this;
    }

    public MultiChoiceBlock setSuggestionsViewLoader(SuggestionsViewLoader l) {
        mSuggestionsViewLoader = l;
        return this;
    }

    public void sortDefaults() {
        // Sorts in place by label; when either side is null the pair counts as equal, and a null
        // label throws.
        Collections.sort(getDefaults(), (l, r) -> {
            if (l != null && r != null) {
                return l.label.compareTo(r.label);
            }
            return 0;
        });
    }

    public MultiChoiceBlock<UnderlyingType> unregisterDefaultChangedObserver(DataSetObserver obs) {
        mOnDefaultsChanged.unregisterObserver(obs);
        return this;
    }

    public MultiChoiceBlock<UnderlyingType> unregisterSuggestionsLoadedObserver(DataSetObserver obs) {
        mOnSuggestionsLoaded.unregisterObserver(obs);
        return this;
    }

    public MultiChoiceBlock<UnderlyingType> addDefault(Criterion data) {
        // Equality here is by values and label, so a criterion with the same content but another
        // checked state is still treated as present.
        if (!mDefaults.contains(data)) {
            mDefaults.add(data);
        }

        return this;
    }

    public MultiChoiceBlock<UnderlyingType> addDefault(int position, Criterion data) {
        if (!mDefaults.contains(data)) {
            mDefaults.add(position, data);
        }

        return this;
    }

    public MultiChoiceBlock<UnderlyingType> addDefault(List<UnderlyingType> objects, String name) {
        if (objects != null) {
            addDefault(new Criterion(objects, name));
        }
        return this;
    }

    public void setSuggestions(List<UnderlyingType> suggestions) {
        // Copies the input and then fires the suggestions-loaded observers.
        mSuggestions = new ArrayList<>(suggestions);
        mOnSuggestionsLoaded.notifyChanged();
    }

    public interface DefaultsViewLoader {
        View createView(Activity context, Object data, View convertView, String userName);
    }

    public interface QueryTextSubmitListener {
        void onSubmitted(String query);
    }

    public interface SuggestionsLoader {
        InProgress<?> load(DataProvider source, String query);
    }

    public interface SuggestionsViewLoader {
        View load(Activity context, Object data, View convertView);
    }
}
