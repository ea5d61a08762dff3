/*
 * Base class for the mention adapters. It is an ArrayAdapter built from a context plus an optional
 * list or array, and it holds a listener that selectItem calls with the item at a given position.
 * Subclasses supply getView, applySelection and getResultsMessage.
 */
package app.adapters2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class MentionArrayAdapter<T> extends ArrayAdapter<T> implements MentionSource {

    public ItemSelectedListener<T> listener;

    public interface ItemSelectedListener<T> {
        void onItemSelected(T item);
    }

    public MentionArrayAdapter(Context context) {
        // The layout resource is 0 because each subclass inflates its own rows in getView.
        super(context, 0);
    }

    public MentionArrayAdapter(Context context, List<T> list) {
        super(context, 0, list);
    }

    public MentionArrayAdapter(Context context, T[] items) {
        // Arrays.asList wraps the array in a fixed-size list. On an adapter built this way,
        // ArrayAdapter's add, remove and clear throw UnsupportedOperationException.
        super(context, 0, Arrays.asList(items));
    }

    @Override
    public final void selectItem(int position) {
        // When no listener is set, a selection is ignored.
        if (this.listener != null) {
            this.listener.onItemSelected(getItem(position));
        }
    }

}
