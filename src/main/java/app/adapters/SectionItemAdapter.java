/*
 * Lists SectionItem entries, showing each item's display id and title in a row layout chosen by
 * the caller, with an optional remove control. Each bind attaches a new RemoveClickListener to
 * that row's remove view, which deletes the item from the shared items list and notifies the
 * adapter. items starts empty and, being final, is changed in place through the public field or
 * getItems and is never replaced.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.local.SectionItem;

import java.util.ArrayList;

public class SectionItemAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final ArrayList<SectionItem> items = new ArrayList();
    public final boolean showRemove;
    public final int layoutResId;

    /**
     * The layout must contain thumbnail, file_name, file_size and remove views, because the holder
     * looks them up by those ids.
     */
    public SectionItemAdapter(Context context, int layoutResId, boolean showRemove) {
        Context applicationContext = context.getApplicationContext();
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;

        this.showRemove = showRemove;
    }

    public static ArrayList getItems(SectionItemAdapter adapter) {
        return adapter.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SectionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionItemViewHolder holder;
        if (convertView != null) {
            holder = (SectionItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new SectionItemViewHolder(convertView);
            // The remove view is hidden only once, when the row is first inflated, and recycled
            // rows keep that state because showRemove never changes.
            if (!showRemove) {
                holder.removeView.setVisibility(View.GONE);
            }
        }

        SectionItem item = items.get(position);
        // fileNameView shows the display id and fileSizeView shows the title.
        holder.fileNameView.setText(item.getDisplayId());
        holder.fileSizeView.setText(item.getTitle());

        // Each bind attaches a new listener, so a recycled row removes the item it currently
        // shows.
        holder.removeView.setOnClickListener(new RemoveClickListener(this, item));

        return convertView;
    }

    /**
     * The holder tags the row with itself so getView can take it from a recycled view.
     */
    private static class SectionItemViewHolder {

        public final TextView fileNameView, fileSizeView;
        public final View removeView;

        public SectionItemViewHolder(View base) {
            FontIconTextView thumbnailView = (FontIconTextView) base.findViewById(R.id.thumbnail);
            this.fileNameView = (TextView) base.findViewById(R.id.file_name);
            this.fileSizeView = (TextView) base.findViewById(R.id.file_size);
            this.removeView = base.findViewById(R.id.remove);
            base.setTag(this);
        }
    }
}
