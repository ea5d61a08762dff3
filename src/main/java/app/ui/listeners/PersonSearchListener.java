/*
 * Receives person results for a mention search in the note editor, stores them as the people part
 * of a shared CompositeMentionAdapter, and attaches that holder as the suggestions for the query
 * once it reports complete.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

import app.adapters2.CompositeMentionAdapter;
import app.adapters2.PersonAdapter;

public class PersonSearchListener extends DataListener<PersonResponse[]> {

    /*----------Member variables----------*/
    public final AddNoteFragment addNoteFragment;
    public final CompositeMentionAdapter holder;
    public final String query;

    /*----------Constructors----------*/
    public PersonSearchListener(AddNoteFragment addNoteFragment, CompositeMentionAdapter holder, String query) {
        this.addNoteFragment = addNoteFragment;
        this.holder = holder;
        this.query = query;
    }

    /*----------DataListener implementation----------*/
    @Override
    public void onDataReceived(PersonResponse[] data) {
        holder.setPeopleAdapter(new PersonAdapter(addNoteFragment.getActivity(), data[0].items));
        // AssetSearchListener fills the asset part of the same holder the same way, so only a
        // reply that finds isComplete() true attaches the suggestions.
        if (holder.isComplete())
            addNoteFragment.noteText.setSuggestionsAdapter(holder, query);
    }
}
