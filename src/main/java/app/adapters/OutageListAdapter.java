/*
 * Lists outages as selectable rows. For each row, getView fills in the type label, the
 * description, the status, the affected asset's name and the scheduled date range. It chooses a
 * flag or a calendar icon from the status label and draws the select control from
 * selectedPositions. Rows and select controls are tagged with their position and handled by
 * OutageClickListener and OutageSelectListener, which read this adapter's lists back through its
 * getters. relationshipType decides whether a row can be selected, and reconciliationIds decides
 * whether a selected row shows an alert. setOutages empties the selection.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AccessMapping;

import app.text.UiHelpers;
import app.ui.mention.spans.BoldMarkupParser;
import app.util2.DateFormatUtils;
import app.util2.MetadataRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class OutageListAdapter extends BaseAdapter {

    public List<Outage> outages = new ArrayList<>();
    /**
     * Pattern of abbreviated month, day, year and 12-hour time with an AM/PM marker, whose AM/PM
     * strings are set by DateFormatUtils.applyAmPmStrings.
     */
    public SimpleDateFormat dateFormat;
    public Context context;
    /**
     * A TreeSet keeps the positions sorted and free of duplicates. It stores row positions, not
     * outages, so it must be emptied whenever the list changes.
     */
    public Set<Integer> selectedPositions = new TreeSet<>();
    public View.OnClickListener rowClickListener;
    public View.OnClickListener selectClickListener;

	/**
	 * When DUPLICATE_OF, selection depends on write permission on the affected asset; any other
	 * value lets every row be selected.
	 */
	public RelationshipType relationshipType;
	public TicketRelatedAdapter.SelectionListener selectionListener;
	
	/**
	 * Reconciliation ids that decide the alert: a selected outage whose affected asset's id is in
	 * this set shows no alert.
	 */
	public HashSet<String> reconciliationIds;

    public OutageListAdapter(Context context) {
        rowClickListener = new OutageClickListener(this);
        selectClickListener = new OutageSelectListener(this);
        dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
        DateFormatUtils.applyAmPmStrings(dateFormat);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return outages == null ? 0 : outages.size();
    }

    @Override
    public Object getItem(int position) {
        return outages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a parent, nothing is inflated and null is returned.
        if (parent == null) return null;
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.add_related_item_list_item, null);
        } else {
            view = convertView;
        }
        FontIconTextView typeIcon = (FontIconTextView) view.findViewById(R.id.type);
        TextView textId = (TextView) view.findViewById(R.id.id);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView status = (TextView) view.findViewById(R.id.status);
        LinearLayout statusContainer = (LinearLayout) view.findViewById(R.id.status_container);
        TextView assignTo = (TextView) view.findViewById(R.id.assigned_to);
        TextView assignToLabel = (TextView) view.findViewById(R.id.assign_to_label);
		View alertOutageView = view.findViewById(R.id.outage_alert);
        Outage outage = outages.get(position);
        TextView outageDate = (TextView) view.findViewById(R.id.item_outage_date);
        // The text is start, a hyphen, then end, all upper-cased. The scheduled values go to the
        // formatter as Long numbers, which DateFormat treats as epoch milliseconds.
        StringBuilder outageBulder = new StringBuilder();
        if(Long.valueOf(outage.getScheduledStartDate()) != null){
            outageBulder.append(dateFormat.format(Long.valueOf(outage.getScheduledStartDate())));
            outageBulder.append("-");
        }
        if(Long.valueOf(outage.getScheduledEndDate()) != null){
            outageBulder.append(dateFormat.format(Long.valueOf(outage.getScheduledEndDate())));
        }
        outageDate.setText(outageBulder.toString().toUpperCase());

        if (outage.getType() != null && outage.getStatus() != null) {
            // The status value is mapped to its display label from outage metadata. Any label
            // other than scheduled or restored gets a red flag and hides the date range.
            String label = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.OUTAGE).getStatuses(), outage.getStatus().getValue());
            boolean status_other = !TicketStatus.SCHEDULED.getRaw().equals(label) && !TicketStatus.RESTORED.getRaw().equals(label);
            if (status_other) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setText(context.getText(R.string.ic_flag));
                typeIcon.setIconColorResId(R.color.red_regular);
                status.setTextColor(context.getResources().getColor(R.color.red_regular));
                outageDate.setVisibility(View.GONE);
            } else {
                // Restored keeps the icon's space but hides it; scheduled shows the green
                // calendar.
                if(TicketStatus.RESTORED.getRaw().equals(label)){
                    typeIcon.setVisibility(View.INVISIBLE);
                }else{
                    typeIcon.setVisibility(View.VISIBLE);
                }
                typeIcon.setText(context.getText(R.string.ic_calendar));
                typeIcon.setIconColorResId(R.color.green_regular);
                status.setTextColor(context.getResources().getColor(R.color.green_regular));
                outageDate.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(outage.getType())) {
            // The type is shown as its metadata label, or as the raw type value when no label is
            // found.
            String label = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(TicketType.OUTAGE.toString()).getTypes(), outage.getType());
            if (!TextUtils.isEmpty(label)) {
                textId.setText(label);
                textId.setVisibility(View.VISIBLE);
            } else {
                textId.setText(outage.getType());
                textId.setVisibility(View.VISIBLE);
            }
        } else {
            textId.setVisibility(View.GONE);
        }
        String name = outage.getDesc();
        // The description may take two lines; bold markup in it is parsed into spans.
        title.setSingleLine(false);
        title.setMaxLines(2);
        if (name != null) {
            SpannableStringBuilder ss = new BoldMarkupParser()
                    .parse(name);
            title.setVisibility(View.VISIBLE);
            title.setText(ss);
        } else {
            title.setVisibility(View.GONE);
        }

        // Status is shown only when the outage has a type and a non-empty status value.
        if (outage.getStatus() != null
                && outage.getStatus().getValue() != null
                && outage.getType() != null
                && outage.getStatus().getValue().length() > 0) {
            statusContainer.setVisibility(View.VISIBLE);

            String label = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadata(TicketType.OUTAGE).getStatuses(), outage.getStatus().getValue());
            status.setText(label);
        } else {
            statusContainer.setVisibility(View.GONE);
        }

        // The assignee slot of the shared row layout is reused: it gets the ci_id_label text and
        // the affected asset's name.
        assignToLabel.setText(R.string.ci_id_label);

        // Every outage needs an affected asset here; a null one would throw.
        assignTo.setText(outage.getAffectedAsset().getName());

        TextView selectView = (TextView) view.findViewById(R.id.select);

        if (selectedPositions.contains(position)) {
            selectView.setText(R.string.ic_pin_circle);
            UiHelpers.setTextColorFromResource(context, R.color.teal_regular, selectView);
			//Show the alert only if the affected item is not related to the impacted AI 
			if(reconciliationIds == null || reconciliationIds.isEmpty()) {
				alertOutageView.setVisibility(android.view.View.VISIBLE);
			} else {
				if(reconciliationIds == null || reconciliationIds.contains(outage.getAffectedAsset().getReconciliationId())){
					alertOutageView.setVisibility(android.view.View.GONE);
				}else {
					alertOutageView.setVisibility(android.view.View.VISIBLE);
				}
			}
        } else {
            selectView.setText(R.string.ic_circle_thin_o);
            selectView.setTextColor(context.getResources().getColor(R.color.dusty_gray));
			alertOutageView.setVisibility(android.view.View.GONE);
        }

        // The position tag is how OutageSelectListener finds this row.
        selectView.setTag(position);
        selectView.setOnClickListener(selectClickListener);
        boolean isSelectable = isSelectable(position);
        selectView.setEnabled(isSelectable);
        // A row that cannot be selected is redrawn as unselected and dropped from
        // selectedPositions. This way an earlier choice does not survive a change of
        // relationshipType.
        if (!isSelectable) {
            selectView.setText(R.string.ic_circle_thin_o);
            UiHelpers.setTextColorFromResource(context, R.color.dusty_gray, selectView);
			
            selectedPositions.remove(position);
        }
        // The whole row is tagged for OutageClickListener.
        view.setTag(position);
        view.setOnClickListener(rowClickListener);
        return view;
    }

	public final boolean isSelectable(int position) {
		if (relationshipType == RelationshipType.DUPLICATE_OF) {
			Outage item = outages.get(position);
			// For duplicates, the DUPLICATE write permission is checked against the affected
			// asset's access mappings.
			return AccessMapping.hasWritePermissionDefaultYes(item.getAffectedAsset().getAccessMappings(), AccessMappingId.DUPLICATE);
		}
		return true;
	}
	
	public void setReconciliationIds(HashSet<String> reconciliationIds) {
		this.reconciliationIds = reconciliationIds;
	}
    public void setOutages(ArrayList<Outage > outages) {
        // The caller's list is kept as given. The selection is cleared because its positions would
        // point at rows of the old list.
        this.outages = outages;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

	public List<Outage> getOutages() {
		return outages;
	}
	
	public Set<Integer> getSelectedPositions() {
		return selectedPositions;
	}
	
	public TicketRelatedAdapter.SelectionListener getSelectionListener() {
		return selectionListener;
	}

	public Context getContext() {
		return context;
	}
}
