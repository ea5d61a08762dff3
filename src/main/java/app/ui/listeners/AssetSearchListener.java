/*
 * Receives asset results for a mention search in the note editor, stores them as the asset part of
 * a shared CompositeMentionAdapter, and attaches that holder as the suggestions for the query once
 * it reports complete.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

import app.adapters2.AssetAdapter;
import app.adapters2.CompositeMentionAdapter;

public class AssetSearchListener extends DataListener<AssetResponse[]> {

    /*----------Member variables----------*/
    public final AddNoteFragment addNoteFragment;
    public final CompositeMentionAdapter holder;
    public final String query;

    /*----------Constructors----------*/
    public AssetSearchListener(AddNoteFragment addNoteFragment, CompositeMentionAdapter holder, String query) {
        this.addNoteFragment = addNoteFragment;
        this.holder = holder;
        this.query = query;
    }

    /*----------DataListener implementation----------*/
    @Override
    public void onDataReceived(AssetResponse[] data) {
        holder.setAssetAdapter(new AssetAdapter(addNoteFragment.getActivity(), data[0].getObjects()));
        // PersonSearchListener fills the people part of the same holder the same way, so only a
        // reply that finds isComplete() true attaches the suggestions.
        if (holder.isComplete())
            addNoteFragment.noteText.setSuggestionsAdapter(holder, query);
    }
}
