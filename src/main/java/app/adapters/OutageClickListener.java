/*
 * Opens an outage when its row is tapped. The row's Integer tag indexes the adapter's outage list,
 * and the outage id plus the outage ticket type are put in a Bundle for the adapter's selection
 * listener, when set. Views with other tags are ignored.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.TicketType;

public class OutageClickListener implements View.OnClickListener{

    public final OutageListAdapter outageAdapter;

    public OutageClickListener(OutageListAdapter adapter) {
        outageAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        if (tag != null && tag instanceof Integer) {
            Outage item = outageAdapter.getOutages().get((Integer) tag);
            Bundle bundle = new Bundle();
            bundle.putString("extraId", item.getId());
            bundle.putString("extraType",
                    TicketType.OUTAGE.getRaw());
            if(outageAdapter.getSelectionListener() != null)
            outageAdapter.getSelectionListener().onSelectionChanged(bundle);
        }
    }

}
