/*
 * Turns the first page of a support group lookup into region suggestions. Each group of the first
 * item becomes a Site whose region is the group name, and the target block receives the list.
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

public final class RegionSuggestionListener extends DataListener<SupportGroupsResponse[]> {

    public final MultiChoiceBlock<Site> target;

    public RegionSuggestionListener(MultiChoiceBlock<Site> target) {
        this.target = target;
    }

    @Override
    public void onDataReceived(SupportGroupsResponse[] object) {
        List<Site> values = new ArrayList<>();

        // A response that MetadataRepository judges invalid yields an empty list, and
        // setSuggestions still runs.
        if (!MetadataRepository.isInvalidResponse(object)) {
            SupportGroupsResponse firstPage = object[0];
            for (SupportGroup group : firstPage.items[0].objects) {
                Site site = new Site();
                site.setRegion(group.getName());
                // Every Site gets the same fixed id, and a group without an attribute map gets a
                // null company name.
                site.setId("region");
                site.setCompanyName(group.getAttributeMap() != null ? group.getAttributeMap().getCompanyName() : null);
                values.add(site);
            }
        }

        target.setSuggestions(values);
    }

}
