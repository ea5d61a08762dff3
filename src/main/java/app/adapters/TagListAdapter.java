/*
 * Lists equipment tags. Each row shows the tag's name or id and a search status of looking, found
 * or not found. Rows reuse a view holder kept in each view's tag.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for found and not found equipment tags
 */
public class TagListAdapter extends BaseAdapter {
    /**
     * Caches the two text views so recycled rows skip findViewById.
     */
    private static class TagViewHolder {
        TextView tagIdView;
        TextView tagStatusView;
    }

    /**
     * Public and filled by callers. Setting it to null makes getCount return 0, so the list asks
     * for no rows.
     */
    public List<Tag> tags = new ArrayList<Tag>();
    public Context context;

    public TagListAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        if (tags != null) {
            return tags.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (tags != null) {
            return tags.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a parent there is no context to inflate from, so no row is built.
        if (parent == null) {
            return null;
        }

        TagViewHolder holder;

        if (convertView == null) {
            // Inflated with a null root, so the layout attributes of the XML root are not applied.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tag_list_item, null);

            holder = new TagViewHolder();
            holder.tagIdView = (TextView) convertView.findViewById(R.id.tagId);
            holder.tagStatusView = (TextView) convertView.findViewById(R.id.tagStatus);

            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder)convertView.getTag();
        }

        Tag tag = null;
        String tagId = null;
        int statusId = R.string.tag_search_status_looking;

        // tags is non-null whenever the list asks for a row, because a null list reports a count
        // of 0.
        if (tags != null) {
            tag = tags.get(position);
        }

        // A tag linked to an asset item shows the asset's name; otherwise it shows its own id.
        if (tag.getAssetItemObject() != null) {
            tagId = tag.getAssetItemObject().getName();
        } else {
            tagId = tag.getId();
        }

        holder.tagIdView.setText(tagId);

        // Status -1 means not found, 1 and 2 mean found, and any other value, including 0, means
        // still looking. For example, status 2 shows the found string.
        switch (tag.getStatus()) {
            case -1:
                statusId = R.string.tag_search_status_not_found;
                break;
            case 1:
            case 2:
                statusId = R.string.tag_search_status_found;
                break;
            default:
                statusId = R.string.tag_search_status_looking;
                break;
        }
        holder.tagStatusView.setText(context.getResources().getString(statusId));

        return convertView;
    }
}
