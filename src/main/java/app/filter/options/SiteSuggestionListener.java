/*
 * Maps support group results into Site suggestions for a MultiChoiceBlock field: each group's name
 * becomes the site group, and region and company come from its attribute map when one exists.
 */
package app.filter.options;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

import app.filter.base.MultiChoiceBlock;

import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public final class SiteSuggestionListener extends DataListener<SupportGroupsResponse[]> {

    public final MultiChoiceBlock field;

    public SiteSuggestionListener(MultiChoiceBlock field) {
        this.field = field;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] data) {
        List<Site> sites = new ArrayList<>();
        // On an invalid response the loop is skipped, and the empty list is still passed to
        // setSuggestions.
        if (!MetadataRepository.isInvalidResponse(data)) {
            for (SupportGroup supportGroup : data[0].items[0].objects) {
                Site site = new Site();
                site.setRegion(supportGroup.getAttributeMap() != null ? supportGroup.getAttributeMap().getRegionName() : null);
                site.setSiteGroup(supportGroup.getName());
                // Every site gets the same constant id, the string siteGroup, not the group's own
                // id.
                site.setId("siteGroup");
                site.setCompanyName(supportGroup.getAttributeMap() != null ? supportGroup.getAttributeMap().getCompanyName() : null);
                sites.add(site);
            }
        }
        field.setSuggestions(sites);
    }
}
