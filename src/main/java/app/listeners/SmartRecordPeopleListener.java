/*
 * Feeds a people search result into the composite mention adapter that serves smart record
 * suggestions. Persons from the first response are filtered by the activity and wrapped in an
 * adapter wired to the activity's person-picked listener, then stored on the composite.
 * Suggestions appear only once the composite reports it is complete, so the asset and people
 * results can arrive in either order.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.adapters2.CompositeMentionAdapter;
import app.adapters2.PersonAdapter;

public class SmartRecordPeopleListener extends DataListener<PersonResponse[]> {

    public final SmartRecordSearchTask smartRecord;
    public final CompositeMentionAdapter selection;

    public SmartRecordPeopleListener(SmartRecordSearchTask smartRecord, CompositeMentionAdapter selection) {
        this.smartRecord = smartRecord;
        this.selection = selection;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        PersonAdapter adapter;
        adapter = new PersonAdapter(smartRecord.activity,
                smartRecord.activity.filterPersons(data[0].items));
        adapter.listener = smartRecord.activity.personPickedListener;
        selection.setPeopleAdapter(adapter);
        // Records whether the people result exceeded its chunk size. Either this flag or the asset
        // flag turns on the exceed-chunk header.
        selection.setShowPeople(data[0].isExceedsChunkSize());

        if (selection.isComplete()) {
            smartRecord.activity.inputEditText.setSuggestionsAdapterWithHeader(selection, smartRecord.query,
                    selection.isShowAssets() || selection.isShowPeople(),
                    R.string.people_assets_msg_exceed_chunk);
        }

    }
}
