/*
 * Converts a support-group response into Site records for a multi-choice block. Each SupportGroup
 * in the first response's first item becomes a Site named after the group. Its company, address,
 * site group and region come from the group's attribute map when one exists. setSuggestions is
 * called every time, with an empty list when MetadataRepository flags the response as invalid.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.AttributeMap;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

import app.filter.base.MultiChoiceBlock;

import app.util2.MetadataRepository;

import java.util.ArrayList;

public final class SupportGroupListener extends DataListener<SupportGroupsResponse[]> {

    public final MultiChoiceBlock listener;

    public SupportGroupListener(MultiChoiceBlock listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] responses) {
        ArrayList<Object> records = new ArrayList<Object>();

        if (!MetadataRepository.isInvalidResponse(responses)) {
            SupportGroup[] supportGroups = responses[0].items[0].objects;
            for (SupportGroup supportGroup : supportGroups) {
                AttributeMap additionalInformation = supportGroup.getAttributeMap();
                Site site = new Site();
                // The region starts as the group name, so a group without an attribute map still
                // has a region; with a map it is overwritten at the region step below.
                site.setRegion(supportGroup.getName());
                // Every record built here carries the same id, "sites".
                site.setId("sites");

                if (additionalInformation != null) {
                    site.setCompanyName(additionalInformation.getCompanyName());
                    site.setAddress(additionalInformation.getSiteAddress());
                    site.setSiteGroup(additionalInformation.getSiteGroupName());
                    site.setRegion(additionalInformation.getRegionName());
                }

                site.setName(supportGroup.getName());
                records.add(site);
            }
        }

        listener.setSuggestions(records);
    }
}
