/*
 * Copies the name of the metadata item chosen in a spinner into an edit text.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.fragments.LabelValueViewFragment;

import java.util.ArrayList;

public class MetadataItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final EditText editText;
    /**
     * Must hold TicketMetadataItem objects in the spinner's order, since the selected position
     * indexes this list and each element is cast.
     */
    public final ArrayList items;

    public MetadataItemSelectedListener(LabelValueViewFragment fragment, EditText editText, ArrayList items) {
        this.editText = editText;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        editText.setText(((TicketMetadataItem) items.get(position)).getName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
