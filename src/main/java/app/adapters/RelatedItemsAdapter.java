/*
 * Shows one row per relation, with the related contract's type, description, term and expiration
 * date.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;

import app.util2.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter used to display a list of related contracts in a ListView
 *
 */
public class RelatedItemsAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's own list object. Later changes to that list
     * show up after notifyDataSetChanged.
     */
    public List<Relation> relations = new ArrayList<Relation>();

    public RelatedItemsAdapter(List<Relation> relations) {
        this.relations = relations;
    }

    @Override
    public int getCount() {
        return relations.size();
    }

    @Override
    public Object getItem(int position) {
        return relations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. Inflating with a null
        // root drops the layout attributes of the row's root element.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contract, null);

        RealObject contract = relations.get(position).getRealObject();
        // Relations without a real object show the inflated layout with its default texts.
        if(contract == null) {
            return convertView;
        }

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView summary = (TextView) convertView.findViewById(R.id.summary);
        TextView date = (TextView) convertView.findViewById(R.id.term);

        // put data in the row view
        title.setText(contract.getContractType());
        summary.setText(contract.getContractDesc());
        // The expiration date must be non-null. Its long value is formatted as abbreviated month,
        // day, year and 12-hour time with AM/PM.
        String dateString = DateFormatUtils.formatMillis(
                contract.getExpirationDate().longValue(), "MMM d, yyyy h:mm a");
        // term_expires takes the contract term and the formatted date as its two format arguments.
        date.setText(parent.getContext().getString(R.string.term_expires,
                contract.getContractTerm(),
                dateString));

        return convertView;
    }

}
