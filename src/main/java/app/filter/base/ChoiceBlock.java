/*
 * Base for one filter section: a titled group of Criterion rows, each holding one or more values
 * of the block's type, a label and a checked flag. Subclasses decide which criteria exist and
 * which are checked. notifyChanged gathers the checked ones, flattens their values and hands that
 * list to every registered ChoiceObserver. A Criterion is an inner class, so toggling it notifies
 * the block that created it.
 */
package app.filter.base;

import android.database.Observable;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.dialogs.filter.block.BaseChoiceDateRangeDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class ChoiceBlock<UnderlyingType> {

    public final ChoiceObservable mObservable = new ChoiceObservable();
    public boolean mShowPrefix;
    public String mTitle;

    public ChoiceBlock(int titleRes, boolean showPrefix) {
        // Resolves the title resource through the application instance and then applies the null
        // check of the String constructor.
        this(MyITSMApplication.instance.getString(titleRes), showPrefix);
    }

    public ChoiceBlock(String title, boolean showPrefix) {
        if (title == null) throw new IllegalArgumentException("title == null");
        mTitle = title;
        mShowPrefix = showPrefix;
    }

    public abstract BaseChoiceDateRangeDialog generateDialog();

    public abstract List<Criterion> getCheckedCriteria(boolean title);

    public abstract String getId();

    public String getTitle() {
        return mTitle;
    }

    public void notifyChanged() {
        mObservable.dispatchChanged();
    }

    public ChoiceBlock<UnderlyingType> registerObserver(ChoiceObserver<UnderlyingType> observer) {
        mObservable.registerObserver(observer);
        return this;
    }

    public boolean showPrefix() {
        return mShowPrefix;
    }

    public ChoiceBlock<UnderlyingType> unregisterObserver(ChoiceObserver<UnderlyingType> observer) {
        mObservable.unregisterObserver(observer);
        return this;
    }

    public class ChoiceObservable extends Observable<ChoiceObserver<UnderlyingType>> {
        public void dispatchChanged() {
            List<UnderlyingType> objects;
            List<Criterion> criteria;
            // Checked criteria are read with the flag false, so this dispatch never adds the title
            // prefix to labels.
            synchronized (mObservers) {
                criteria = getCheckedCriteria(false);
                objects = null;
                // With nothing checked, observers get null, not an empty list; two checked
                // criteria with values [a] and [b, c] give [a, b, c].
                if (!criteria.isEmpty()) {
                    objects = new ArrayList<>();
                    for (Criterion criterion : criteria) {
                        objects.addAll(criterion.values);
                    }
                }

                // Observers are called from the most recently registered back to the first, all
                // while holding the observer list's lock.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged(objects);
                }
            }
        }
    }

    public final class Criterion {
        public boolean checked;
        public String label;
        public String rawValue;
        public List<UnderlyingType> values;

        /**
         * value.toString() runs before the null check, so a null value fails there instead of with the
         * message below.
         */
        public Criterion(UnderlyingType value) {
            this(value, value.toString());
        }

        public Criterion(UnderlyingType value, String label) {
            if (value == null) {
                throw new IllegalArgumentException("Passed object is null.");
            } else {
                values = new ArrayList<>();
                values.add(value);
                this.label = label;
                // For TicketStatus the raw value comes from the status itself; for any other type
                // it is the same as the label.
                if (value instanceof TicketStatus) {
                    rawValue = ((TicketStatus) value).getRaw();
                } else {
                    rawValue = label;
                }
            }
        }

        /**
         * The list is copied, so later changes to valueList do not reach the criterion. rawValue stays
         * null here.
         */
        public Criterion(List<UnderlyingType> valueList, String label) {
            if (valueList == null) {
                throw new IllegalArgumentException("Passed object is null.");
            } else {
                values = new ArrayList<>();
                for (UnderlyingType value : valueList) {
                    values.add(value);
                }
                this.label = label;
            }
        }

        /**
         * Two criteria are equal when both are exactly Criterion and their value lists and labels
         * match; checked and rawValue are ignored, which is what the contains checks in
         * MultiChoiceBlock rely on.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = true;
            if (this == obj)
                return true;
            if (obj != null) {
                Class cls = obj.getClass();
                if (Criterion.class == cls) {
                    Criterion theObj = (Criterion) obj;
                    if (values != null ? !values.equals(theObj.values) : theObj.values != null)
                        result = false;
                    else if (label != null ? !label.equals(theObj.label) : theObj.label != null)
                        result = false;
                    return result;
                }
            }
            result = false;
            return result;
        }

        @Override
        public int hashCode() {
            // Computes (labelHash + valuesHash * 31) * 31 plus 1 when checked, using 0 for a null
            // list or label.
            int i = 0;
            int result;
            if (values != null) {
                result = values.hashCode();
            } else result = 0;
            result *= 31;
            if (label != null) {
                i = label.hashCode();
            }
            return (i + result) * 31 + (checked ? 1 : 0);
        }

        /**
         * Flips checked and then dispatches the enclosing block's change to its observers.
         */
        public void toggle() {
            checked = !checked;
            notifyChanged();
        }
    }

    public interface ChoiceObserver<UnderlyingType> {
        /**
         * choices is null when the block has no checked criterion.
         */
        void onChanged(List<UnderlyingType> choices);
    }
}
