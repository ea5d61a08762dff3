/*
 * Lists choice options as a single-select list whose rows each carry a radio button. Tapping a row
 * runs RowSelectListener, which passes the row to selectLayout. selectLayout reads the radio
 * stored in the row's tag, takes the radio's own tag as the new selectedPosition, redraws the list
 * and notifies the listener. That key is getIndex() for TicketMetadataItem entries and the list
 * position for ServiceRequestQuestionChoiceOption entries, so selectedPosition has to be read with
 * the item type in mind.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.ServiceRequestQuestionChoiceOption;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import java.util.ArrayList;

public class ChoiceOptionAdapter extends ArrayAdapter {

    public static final String TAG = ChoiceOptionAdapter.class.getName();
    /**
     * -1 means nothing is selected; otherwise it holds a metadata index or a list position,
     * depending on the item type.
     */
    public int selectedPosition = -1;
    public ChoiceSelectionListener listener;
    /**
     * One instance is shared by every row, and it relies on each row layout having its radio
     * button stored as its tag.
     */
    public View.OnClickListener radioClickListener = new RowSelectListener(this);

    public ChoiceOptionAdapter(Context context, ArrayList choiceOptions) {
        super(context, 0, choiceOptions);
    }

    public static void selectFromLayout(ChoiceOptionAdapter adapter, RelativeLayout choiceLayout) {
        adapter.selectLayout(choiceLayout);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A recycled view already has its holder in its tag, so child views are only looked up
        // when a row is first inflated.
        SelectableRowHolder holder = null;

        if (convertView == null) {
            convertView = UiHelpers.inflateAdapterLayout(this, R.layout.list_row_with_radio_button, parent, false);
            holder = new SelectableRowHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (SelectableRowHolder) convertView.getTag();
        }

        Object option = getItem(position);

        try {
            // Items of any other type leave the recycled row's title and radio tag as they were.
            if (option instanceof TicketMetadataItem) {
                FieldLabel choiceOption = (TicketMetadataItem) getItem(position);
                holder.titleText.setText(choiceOption.getLabel());
                // Metadata items tag the radio with getIndex(), which the selection listeners look
                // up; the checked state and indexOfName use the same index for them.
                holder.selectionRadio.setTag(choiceOption.getIndex());
            } else if (option instanceof ServiceRequestQuestionChoiceOption) {
                ServiceRequestQuestionChoiceOption choiceOption = (ServiceRequestQuestionChoiceOption) getItem(position);
                holder.titleText.setText(choiceOption.getLabel());
                // The tag is the list position, so selecting the third question option stores 2 in
                // selectedPosition.
                holder.selectionRadio.setTag(position);
            }

            // A metadata item with getIndex() 5 is checked when selectedPosition is 5, whichever
            // row it sits in, while a question option at row 2 is checked when it is 2.
            holder.selectionRadio.setChecked(selectedPosition == (option instanceof TicketMetadataItem
                    ? ((TicketMetadataItem) option).getIndex() : position));
            holder.rowLayout.setOnClickListener(radioClickListener);
            // selectLayout later reads this tag to find the radio that the tapped row owns.
            holder.rowLayout.setTag(holder.selectionRadio);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG, "Exception occurred while creating view: {0} ", e.getMessage());
            }
        }

        return convertView;
    }

    public final void selectLayout(RelativeLayout choiceLayout) {
        // A row that was never bound carries no radio tag and is ignored.
        if (choiceLayout.getTag() == null) {
            return;
        }
        RadioButton radio = (RadioButton)choiceLayout.getTag();
        if (radio == null) {
            return;
        }

        radio.setChecked(true);
        // The radio's tag, an Integer set in getView, becomes the selection key.
        this.selectedPosition = ((Integer)radio.getTag()).intValue();
        // Invalidating makes the list rebind every row, so getView's checked comparison clears the
        // radio that was checked before.
        notifyDataSetInvalidated();

        // The listener is optional; without one the selection is only recorded here.
        if (this.listener != null) {
            this.listener.onSelected();
        }
    }

    /**
     * Matches names case-insensitively and only for TicketMetadataItem entries, and returns the
     * match's getIndex(). A null name or no match returns -1.
     */
    public int  indexOfName(String selectedChoiceName) {
        if (selectedChoiceName != null) {
            // Scans in list order and returns the first match, so duplicate names resolve to the
            // earliest entry.
            for (int index = 0; index < getCount(); index++) {
                Object item = getItem(index);
                if (item instanceof TicketMetadataItem) {
                    TicketMetadataItem choiceOption = (TicketMetadataItem)item;
                    if (selectedChoiceName.equalsIgnoreCase(choiceOption.getName())) {
                        return choiceOption.getIndex();
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Called after a row selection, once selectedPosition has already been updated.
     */
    public interface ChoiceSelectionListener {
        void onSelected();
    }

}
