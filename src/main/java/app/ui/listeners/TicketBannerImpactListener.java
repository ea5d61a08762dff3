/*
 * After an impact job call returns, asks the banner fragment's listener to reload, if one is set.
 * The response content itself is not read, and errors return false with no further action.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.fragments.TicketBannerContentFragment;

public class TicketBannerImpactListener extends DataListener<ImpactJobResponse[]> {

    public final TicketBannerContentFragment fragment;

    public TicketBannerImpactListener(TicketBannerContentFragment host) {
        this.fragment = host;
    }

    @Override
    public void onDataReceived(ImpactJobResponse[] data) {
        if (fragment.listener != null) {
            fragment.listener.reload();
        }
    }

    @Override
    public boolean onError(Throwable e) {
        return false;
    }

}
