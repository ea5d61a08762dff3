/*
 * Shows attachments in a list, each row with a thumbnail, a name and a formatted size, and
 * optionally a remove button. The attachments list mixes local and server attachments, and changes
 * to it are made while holding lock. Each row gets its own RemoveAttachmentListener, which records
 * removed server attachments in deletedAttachments and notifies removeListener. restoreState
 * reloads both lists from a Bundle, and getLocalUris pulls out the URIs of the local attachments.
 */
package app.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.local.LocalAttachment;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.data.model.response.TicketServerAttachment;

import app.util2.TicketTextHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Display a list of attachments with options to remove them.
 */
public class AttachmentsAdapter extends BaseAdapter {

    /**
     * Bundle keys that restoreState reads for the current attachments and for the removed ones.
     */
    protected static final String EXTRA_ATTACHMENTS = "AttachmentsAdapter.EXTRA_ATTACHMENTS";
    protected static final String EXTRA_ATTACHMENTS_DELETED = "AttachmentsAdapter.EXTRA_ATTACHMENTS_DELETED";

    public final int layoutResId;
    public final boolean showRemoveButton;
    public final LayoutInflater inflater;

    /**
     * Current attachments in display order. These indexes are the positions that row views and
     * remove buttons carry.
     */
    public final ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Server attachments the user has removed. setAttachments and setServerAttachments leave it as
     * is; only restoreState replaces it.
     */
    public final ArrayList<ServerAttachment> deletedAttachments = new ArrayList<>();
    public final Object lock = new Object();
    /**
     * Told about each removal and given the row's view; it may stay null.
     */
    public AttachmentsAdapter.OnAttachmentRemovedListener removeListener = null;

    public interface OnAttachmentRemovedListener {
        void onRemove(View viewAttachment);
    }

    /**
     * Constructor.
     */
    public AttachmentsAdapter(Context context, int layoutResId, boolean showRemoveButton) {
        context.getApplicationContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        this.showRemoveButton = showRemoveButton;
    }

    /**
     * Creates an adapter with the row layout and no remove button.
     */
    public static AttachmentsAdapter createRowAdapter(Context context) {
        return new AttachmentsAdapter(context, R.layout.item_row_attachment, false);
    }

    /**
     * Creates an adapter with the square layout and a remove button.
     */
    public static AttachmentsAdapter createSquareAdapter(Context context) {
        return new AttachmentsAdapter(context, R.layout.item_square_attachment, true);
    }

    /**
     * Square layout without a remove button.
     */
    public static AttachmentsAdapter createSquareAdapterNoRemove(Context context) {
        return new AttachmentsAdapter(context, R.layout.item_square_attachment, false);
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Attachment getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Create a thumbnail for the item at the given position (see details in {@link Attachment#setThumbnailTo}).
     * Listen to remove event.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            // The ViewHolder constructor stored the holder as the view's tag.
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder(view);
            // Visibility is set only when the view is inflated. Because showRemoveButton is fixed
            // for the adapter, a recycled view already has the right state.
            if (!showRemoveButton) {
                holder.removeButton.setVisibility(View.GONE);
            }
        }
        final Attachment attachment = attachments.get(position);
        // Both the tag and a fresh listener carry the current position, because a recycled view
        // may have shown a different row before.
        holder.removeButton.setTag(position);
        holder.removeButton.setOnClickListener(new RemoveAttachmentListener(this, position));
        holder.fileName.setText(attachment.getName());
        holder.fileSize.setText(TicketTextHelper.formatSize(attachment.getFileSize()));
        attachment.setThumbnailTo(holder.thumbnail);
        return view;

    }

    /**
     * Get list of local URIs representing attachments.
     *
     * @return list of local URIs.
     */
    public ArrayList<Uri> getLocalUris() {
        // Collects only LocalAttachment entries, in list order, and skips server attachments. An
        // empty result means there are no local files, not that there are no attachments.
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < this.getCount(); i++) {
            Attachment attachment = this.getItem(i);
            if (attachment instanceof LocalAttachment) {
                uris.add(((LocalAttachment) attachment).getUri());
            }
        }
        return uris;
    }

    public void addLocalAttachment(Uri uri) {
        Attachment attachment = new LocalAttachment(uri);
        // Written under lock like every other change to attachments; the notify runs after the
        // lock is released.
        synchronized (lock) {
            attachments.add(attachment);
        }
        notifyDataSetChanged();
    }

    /**
     * Restore AttachmentAdapter state.
     *
     * @param savedInstanceState bundle holding the saved attachments
     */
    public void restoreState(Bundle savedInstanceState) {
        // Both lists are replaced with the contents saved under the EXTRA keys, not merged with
        // what is already there.
        ArrayList<Attachment> extraAttachmentList = savedInstanceState.getParcelableArrayList(EXTRA_ATTACHMENTS);
        synchronized (lock) {
            attachments.clear();
            attachments.addAll(extraAttachmentList);
        }
        ArrayList<ServerAttachment> extraDeletedAttachmentList = savedInstanceState.getParcelableArrayList(EXTRA_ATTACHMENTS_DELETED);
        deletedAttachments.clear();
        deletedAttachments.addAll(extraDeletedAttachmentList);
        notifyDataSetChanged();
    }

    public void setAttachments(Collection<? extends ServerAttachment> list) {
        synchronized (lock) {
            attachments.clear();
            attachments.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null array clears the list. Otherwise Arrays.asList wraps the array without copying it,
     * and setAttachments then copies the elements in.
     */
    public void setServerAttachments(TicketServerAttachment[] attachments) {
        if (attachments == null) {
            setAttachments(Collections.emptyList());
        } else {
            setAttachments(Arrays.asList(attachments));
        }
    }

    /**
     * Internal view holder.
     */
    private static class ViewHolder {

        public final ImageView thumbnail;
        public final TextView fileName;
        public final TextView fileSize;
        public final View removeButton;

        /**
         * Looks up the row's views once and stores the holder as the view's tag, so getView can
         * reuse it when the view is recycled.
         */
        public ViewHolder(View view) {
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.fileName = (TextView) view.findViewById(R.id.file_name);
            this.fileSize = (TextView) view.findViewById(R.id.file_size);
            this.removeButton = view.findViewById(R.id.remove);
            view.setTag(this);
        }
    }
}
