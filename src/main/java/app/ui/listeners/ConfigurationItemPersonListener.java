/*
 * Stores the first item of the first person response as the configuration item fragment's support
 * group, replacing any earlier value.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

public class ConfigurationItemPersonListener extends DataListener<PersonResponse[]> {
    public final ConfigurationItemFragment fragment;

    public ConfigurationItemPersonListener(ConfigurationItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(PersonResponse[] response) {
        // Requires at least one response with at least one item, since both indexes are read
        // directly.
        fragment.supportGroup = response[0].items[0];
    }
}
