/*
 * Adapts a list of knowledge-article revisions for a spinner, with each row a single TextView
 * showing version, status and creation date. Status labels come from the ticket metadata for the
 * knowledge-article type, loaded once in the constructor. getView and getDropDownView both go
 * through bindView and differ only in the layout they use.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevision;

import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeArticleAdapter extends BaseAdapter {

    public final List<KnowledgeArticleRevision> revisions;
    public final LayoutInflater inflater;
    /**
     * Statuses from the knowledge-article metadata, or null when MetadataRepository has none. They
     * are passed to getLabelOrName for each row.
     */
    public final ArrayList<TicketMetadataItem> statuses;

    public KnowledgeArticleAdapter(Context context, List<KnowledgeArticleRevision> revisions) {
        this.revisions = revisions;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadataByType(TicketType.KNOWLEDGE_ARTICLE.getRaw());
        if (ticketMetadata != null) {
            statuses = ticketMetadata.getStatuses();
        } else {
            statuses = null;
        }
    }

    @Override
    public int getCount() {
        return revisions.size();
    }

    @Override
    public KnowledgeArticleRevision getItem(int position) {
        return revisions.get(position);
    }

    public KnowledgeArticleRevision getRevision(int position) { return getItem(position); }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The closed spinner uses the app's layout; the open list uses the platform dropdown item.
        return bindView(position, view, parent, R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return bindView(position, view, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Reuses the given view when there is one and otherwise inflates the layout. The layout's root
     * must be a TextView, because the view is cast to one directly. The string resource receives
     * the version, the status label and the formatted create date, in that order.
     */
    public final View bindView(int position, View view, ViewGroup parent, int resource) {
        TextView textView;
        if (view == null) {
            view = inflater.inflate(resource, parent, false);
        }
        textView = (TextView) view;
        KnowledgeArticleRevision revision = revisions.get(position);
        String statusLabel = MetadataRepository.getLabelOrName(statuses, revision.getStatus());
        String revisionString = MyITSMApplication.instance.getString(R.string.revision_lablel, revision.getVersion(), statusLabel, DateFormatUtils.formatCalendarDateTime(revision.getCreateDate()));
        textView.setText(revisionString);
        return view;
    }
}
