/*
 * Opens the problem editor as a known-error template draft once the server returns the item to
 * base it on. The intent carries the creating ticket's type and id, the first returned item under
 * extraParams and, when known, the company name. The editor is started for a result with request
 * code 26254.
 */
package app.ui.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

public class KnownErrorFromItemListener extends DataListener<SimpleTicketItemResponse[]> {
    public final RelatedItemsFragment fragment;

    public KnownErrorFromItemListener(RelatedItemsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] responses) {
        Intent intent = new Intent(this.fragment.getActivity(), EditProblemActivity.class).putExtra("extraType", TicketType.KNOWN_ERROR.getRaw()).putExtra("EXTRA_IS_TEMPLATE_DRAFT", true).putExtra("extra created by ticket type", this.fragment.mType).putExtra("extra created by ticket id", this.fragment.mTicketId);
        IntentDataHelper.put(intent, responses[0].items[0], "extraParams");
        if(this.fragment.company != null && this.fragment.company.getName() != null) {
            intent.putExtra("extraCompany", this.fragment.company.getName());
        }
        // ProblemFromItemListener uses the same request code, so the results of both editors reach
        // the fragment under 26254.
        this.fragment.startActivityForResult(intent, 26254);
    }
}
