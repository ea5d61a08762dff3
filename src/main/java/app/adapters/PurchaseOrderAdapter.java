/*
 * Shows purchase orders in a list, one row per order, with its id, order date, order-line count
 * and status. Rows are recycled through a holder kept in the view tag. On a row with a status, the
 * match link hands that order to the hosting context when the context implements ValueListener.
 * Rows without a status get no click handler.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.PurchaseOrderObject;

import app.callbacks.ValueListener;
import app.util2.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderAdapter extends BaseAdapter {
    /**
     * A null list is treated as empty by getCount and as no item by getItem.
     */
    public List<PurchaseOrderObject> purchaseOrders = new ArrayList<>();
    public Context context;

    public PurchaseOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return purchaseOrders != null ? purchaseOrders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list or a negative position gives null; a position past the end still throws.
        if (purchaseOrders != null && position >= 0) {
            return purchaseOrders.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        // The context is replaced by the parent's on each bind, so the match link reports to the
        // context the list is shown in.
        context = parent.getContext();

        PurchaseOrderHolder arrayViewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_po, null);
            arrayViewHolder = new PurchaseOrderHolder();
            arrayViewHolder.orderNumberView = (TextView) convertView.findViewById(R.id.poNumber);
            arrayViewHolder.orderDateView = (TextView) convertView.findViewById(R.id.poDate);
            arrayViewHolder.orderLineView = (TextView) convertView.findViewById(R.id.poOrderLine);
            arrayViewHolder.statusValueView = (TextView) convertView.findViewById(R.id.poStatusValue);
            arrayViewHolder.matchLinkView = (TextView) convertView.findViewById(R.id.poMatch);
            convertView.setTag(arrayViewHolder);
        } else {
            arrayViewHolder = (PurchaseOrderHolder) convertView.getTag();
        }
        // Same guards as getItem. A null object leaves a recycled row showing its earlier
        // contents.
        final PurchaseOrderObject object = purchaseOrders != null && position >= 0 ? purchaseOrders.get(position) : null;
        if (object != null && arrayViewHolder != null) {
            arrayViewHolder.orderNumberView.setText((object.getOrderId()));
            if (object.getDateOrdered() != null) {
                arrayViewHolder.orderDateView.setText(DateFormatUtils.formatDateTime(object.getDateOrdered()));
            } else {
                // The date is cleared to an empty string so a recycled row does not keep another
                // order's date.
                arrayViewHolder.orderDateView.setText("");
            }
            // The order-line value is passed as the argument of the order_line_count format
            // string.
            arrayViewHolder.orderLineView.setText(context.getString(R.string.order_line_count, object.getOrderLines()));

            if (object.getStatus() != null) {
                arrayViewHolder.statusValueView.setText((object.getStatus().getValue()));
            } else {
                arrayViewHolder.statusValueView.setText("");
            }
            if(object.getStatus() != null){
                // The lambda captures this row's order, so a recycled row reports the order bound
                // last. The context is checked for ValueListener at click time.
                arrayViewHolder.matchLinkView.setOnClickListener(view -> {
                    if(context instanceof  ValueListener)
                        ((ValueListener) context).onValue(object);
                });
            } else {
                // The listener is removed so a recycled row does not keep an earlier order's
                // handler.
                arrayViewHolder.matchLinkView.setOnClickListener(null);
            }
        }
        return convertView;
    }


    private static class PurchaseOrderHolder {

        public TextView orderNumberView;
        public TextView orderDateView;
        public TextView orderLineView;
        public TextView statusValueView;
        public TextView matchLinkView;

    }
}
