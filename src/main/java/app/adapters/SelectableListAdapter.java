/*
 * Feeds an auto-complete list with mixed search results and draws each one by its runtime type
 * into one shared row layout. The constructor copies the given list into allItems and again into
 * filteredItems. getCount, getItem and getView read only filteredItems, which setFilteredItems
 * replaces and setItems resets. Rows are recycled through a SearchViewHolder kept in the view's
 * tag, so every bind first hides all optional parts before showing what the current element needs.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProfileImageIcon;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.SupportOrganization;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectableListAdapter extends ArrayAdapter implements Filterable {

    public final static String TAG = SelectableListAdapter.class.getName();

    public final Context context;
    public ArrayList allItems;
    /**
     * Rows currently shown; getCount and getItem read this list, not the one handed to the
     * ArrayAdapter superclass.
     */
    public ArrayList filteredItems ;
    /**
     * Maps a support organization name to how often it occurs; when this is null, or a count is 1
     * or less, no company name is added.
     */
    public HashMap<String, Integer> duplicateCounts;
    public Filter filter = new AssigneeFilter(this);

    public SelectableListAdapter(Context context, int layoutResourceId, ArrayList allItems) {
        super(context, layoutResourceId, allItems);
        this.context = context;
        // Cloning decouples both lists from the caller's list and from each other; the clone is
        // shallow, so the elements themselves are shared.
        this.allItems =  (ArrayList) allItems.clone();
        this.filteredItems =  (ArrayList) this.allItems.clone();
    }
    public static ArrayList getAllItems(SelectableListAdapter adapter){
        return adapter.allItems;
    }
    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside filteredItems yield null instead of throwing, for example position 3
        // when only 3 items remain.
        Object instance = null;
        try {
            instance = filteredItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            // n/a
        }
        return instance;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object element = null;
        SearchViewHolder holder;

        // A recycled row already carries its holder in the tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_auto_complete, parent,false);
            holder = new SearchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }

        // A position past the end leaves element null, no type branch matches, and the row comes
        // back with the reset visibilities and its old text.
        try {
            element = filteredItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            // n/a
        }

        // Every optional view is hidden and name and message are shown again, because a recycled
        // row keeps the state of the element it showed before.
        try {
            holder.profileIcon.setVisibility(View.GONE);
            holder.likeIcon.setVisibility(View.GONE);
            holder.feedMessageIcon.setVisibility(View.GONE);
            holder.replyIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.likeView.setVisibility(View.GONE);
            holder.feedMessageView.setVisibility(View.GONE);
            holder.timestampView.setVisibility(View.GONE);
            holder.infoView.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.messageView.setVisibility(View.VISIBLE);
            // The instanceof checks run in this order, and the first match decides how the row
            // looks.
            if (element instanceof Person) {
                final Person person = (Person) element;
                holder.nameView.setText(person.getFullName());
                holder.messageView.setText(person.getDepartment());
                // For offline people the status view is made visible without its text being set
                // here.
                if (person.getProfileStatus() == Person.ProfileStatus.OFFLINE) {
                    holder.statusView.setVisibility(View.VISIBLE);
                }
            } else if (element instanceof AssetItemObject) {
                final AssetItemObject display = (AssetItemObject) element;
                holder.nameView.setText(display.getName());
                holder.messageView.setText(display.getCompany().getName());
            } else if (element instanceof RestSearchCommonObject) {
                final RestSearchCommonObject item = (RestSearchCommonObject) element;
                holder.nameView.setText(item.getName());
                holder.messageView.setText(item.getAddress());
            } else if (element instanceof SupportOrganization) {
                final SupportOrganization supportOrganization = (SupportOrganization) element;
                holder.nameView.setText(supportOrganization.getName());
                holder.messageView.setVisibility(View.GONE);

                // if supportOrganization Name is not unique, add additional information (company name)
                if (duplicateCounts != null) {
                    Integer duplicateCount = duplicateCounts.get(supportOrganization.getName());
                    if (duplicateCount != null && duplicateCount.intValue() > 1) {
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setText("(" + supportOrganization.getCompanyName() + ")");
                    }
                }

            } else if (element instanceof SupportGroup) {
                final SupportGroup supportGroup = (SupportGroup) element;

                // check for info message "too many results"
                if (supportGroup.getName().equals(getContext().getString(R.string.info_message_too_many_results))) {
                    holder.nameView.setVisibility(View.GONE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(supportGroup.getName());
                    holder.messageView.setVisibility(View.GONE);

                } else {
                    holder.nameView.setText(supportGroup.getName());
                    String organization = supportGroup.getOrganization();
                    if (organization != null) {
                        holder.messageView.setText(organization);
                    } else {
                        holder.messageView.setVisibility(View.GONE);
                    }
                }

            } else if (element instanceof Company) {
                final Company company = (Company) element;
                // Same notice check as for support groups; the message line is hidden in both
                // cases.
                if (company.getName().equals(getContext().getString(R.string.info_message_too_many_results))) {
                    holder.nameView.setVisibility(View.GONE);
                    holder.infoView.setVisibility(View.VISIBLE);
                    holder.infoView.setText(company.getName());
                } else {
                    holder.nameView.setText(company.getName());
                }
                holder.messageView.setVisibility(View.GONE);

            } else if (element instanceof Site) {
                final Site site = (Site) element;
                holder.nameView.setText(site.getName());
                holder.messageView.setVisibility(View.GONE);
            } else if (element instanceof OtherTemplate) {
                // Only OtherTemplate elements reach this branch; they are read through the
                // Template type.
                final Template template = (OtherTemplate) element;
                holder.nameView.setText(template.getName());
                holder.messageView.setVisibility(View.GONE);

            }


        } catch (Exception e) {
            // Any exception while binding, for example from a null name or company, lands here; it
            // is logged only when logging is enabled, and the partly bound row is still returned.
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error(TAG, e);
        }

        return convertView;
    }

    /**
     * Replaces the shown list with the given one as is, without copying or notifying, and returns
     * that same list.
     */
    public static ArrayList setFilteredItems(SelectableListAdapter adapter, ArrayList items) {
        adapter.filteredItems = items;
        return items;
    }

    /**
     * Both lists get separate copies of newItems, so all new items are shown at once, and the
     * notify call redraws the list.
     */
    public void setItems (ArrayList newItems) {
        // reset items
        this.allItems = (ArrayList) newItems.clone();
        this.filteredItems = (ArrayList) newItems.clone();
        notifyDataSetChanged();
    }

    /**
     * Holds the child views of one item_custom_auto_complete row so getView can rebind a recycled
     * row without searching for them again.
     */
    public static class SearchViewHolder {
        public TextView nameView;
        public TextView statusView;
        public TextView timestampView;
        public TextView messageView;
        public TextView likeView;
        public TextView feedMessageView;
        public TextView infoView;
        public ProfileImageIcon profileIcon;
        public ImageView likeIcon;
        public ImageView feedMessageIcon;
        public ImageView replyIcon;
        public ImageView deleteIcon;

        public SearchViewHolder(View baseView) {
            nameView = (TextView) baseView.findViewById(R.id.labName);
            statusView = (TextView) baseView.findViewById(R.id.status_text);
            timestampView = (TextView) baseView.findViewById(R.id.labTimestamp);
            messageView = (TextView) baseView.findViewById(R.id.labMessage);
            likeView = (TextView) baseView.findViewById(R.id.labLike);
            feedMessageView = (TextView) baseView.findViewById(R.id.labFeedMessage);
            infoView = (TextView) baseView.findViewById(R.id.labInfo);
            profileIcon = (ProfileImageIcon) baseView.findViewById(R.id.ivProfile);
            likeIcon = (ImageView) baseView.findViewById(R.id.ivLike);
            feedMessageIcon = (ImageView) baseView.findViewById(R.id.ivFeedMessage);
            replyIcon = (ImageView) baseView.findViewById(R.id.ivReply);
            deleteIcon = (ImageView) baseView.findViewById(R.id.ivDelete);
        }
    }

}
