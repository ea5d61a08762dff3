/*
 * Keeps an ordered list of filter blocks and answers questions about them as a whole: lookups by
 * position or id, whether any criterion is checked, and whether a search listener is attached.
 * Adding or removing a block fires that block's own change dispatch unless mShouldNotifyBlock has
 * been turned off. The manager's notifyChanged tells its DataSetObservers and turns that flag back
 * on. The static helpers flatten checked or default criteria across many blocks, and subclasses
 * supply the FilterModel conversion in both directions.
 */
package app.filter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterManager<FB extends ChoiceBlock<?>> {

    /**
     * These four labels are read through the application instance when the class is first
     * initialized, so that instance must already be set by then.
     */
    public static final String STATUS = MyITSMApplication.instance.getString(R.string.status);
    public static final String RECORD_TYPE = MyITSMApplication.instance.getString(R.string.record_type);
    public static final String ALL_OPEN = MyITSMApplication.instance.getString(R.string.all_open);
    public static final String ALL_CLOSED = MyITSMApplication.instance.getString(R.string.all_closed);

    public SearchViewSubmitListener mOnSearchViewSubmitListener;
    public final DataSetObservable mObservable = new DataSetObservable();
    /**
     * When false, adding or removing blocks skips the block's own notifyChanged; it stays false
     * until setShouldNotifyBlock(true) or the manager's notifyChanged.
     */
    public boolean mShouldNotifyBlock = true;

    /**
     * Concatenates the checked criteria of each block in list order; forQuery is passed through as
     * the block's flag, which MultiChoiceBlock uses to add the title prefix to labels.
     */
    public static List<ChoiceBlock.Criterion> allChecked(List<? extends ChoiceBlock<?>> blocks,
                                                         boolean forQuery) {
        List<ChoiceBlock.Criterion> criteria = new ArrayList<>();
        for (ChoiceBlock block : blocks) {
            criteria.addAll(block.getCheckedCriteria(forQuery));
        }
        return criteria;
    }

    /**
     * Collects every default criterion, checked or not, from each block in order.
     */
    public static List<ChoiceBlock.Criterion> allDefaults(List<? extends MultiChoiceBlock<?>> blocks) {
        List<ChoiceBlock.Criterion> defaults = new ArrayList<>();
        for (MultiChoiceBlock<?> block : blocks) {
            for (int i = 0, query = block.getDefaultsSize(); i < query; i++) {
                defaults.add(block.getDefaultAt(i));
            }
        }
        return defaults;
    }

    public List<FB> mFilterBlocks;

    public FilterManager() {
        mFilterBlocks = new ArrayList<>();
    }

    public void addFilterBlock(FB filterBlock) {
        if (null != filterBlock) {
            mFilterBlocks.add(filterBlock);
            if (mShouldNotifyBlock) {
                filterBlock.notifyChanged();
            }
        }
    }

    /**
     * Unlike addFilterBlock there is no null check, and a position outside 0..size makes the list
     * add throw.
     */
    public void addFilterBlockAtPosition(FB filterBlock, int position) {
        mFilterBlocks.add(position, filterBlock);
        if (mShouldNotifyBlock) {
            filterBlock.notifyChanged();
        }
    }

    public FB getFilterBlockAt(int position) {
        if (null == mFilterBlocks) {
            return null;
        }
        if (position < 0 || position >= mFilterBlocks.size()) {
            return null;
        }
        return mFilterBlocks.get(position);
    }

    /**
     * Returns the first block whose id equals the argument, or null when none does.
     */
    public FB getFilterBlockById(String id) {
        if (null == mFilterBlocks) {
            return null;
        }
        for (ChoiceBlock block : mFilterBlocks) {
            if (block.getId().equals(id)) {
                return (FB) block;
            }
        }
        return null;
    }

    public List<FB> getFilterBlocks() {
        return mFilterBlocks;
    }

    public SearchViewSubmitListener getOnSearchViewSubmitListener() {
        return mOnSearchViewSubmitListener;
    }

    public abstract FilterModel getModel();

    public int getTitle() {
        return R.string.filter;
    }

    /**
     * True when no block has any checked criterion; passing false keeps labels unprefixed during
     * the check.
     */
    public boolean isEmpty() {
        return allChecked(getFilterBlocks(), false).size() == 0;
    }

    public boolean isSearchable() {
        return mOnSearchViewSubmitListener != null;
    }

    public void notifyChanged() {
        mObservable.notifyChanged();
        // Re-enables per-block notification after a batch done with it switched off.
        mShouldNotifyBlock = true;
    }

    public void registerObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public boolean removeFilterBlock(FB filterBlock) {
        // The block dispatches before it is taken out, and even when it was not in the list.
        if (mShouldNotifyBlock) {
            filterBlock.notifyChanged();
        }
        return mFilterBlocks.remove(filterBlock);
    }

    public abstract void setModel(FilterModel model);

    public void setShouldNotifyBlock(boolean shouldNotifyBlock) {
        mShouldNotifyBlock = shouldNotifyBlock;
    }

    public void unregisterObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public interface SearchViewSubmitListener {
        int getSearchViewHint();

        String getSearchViewText();

        void onQueryTextChange(String text);

        void onSubmitted(String text);
    }
}
