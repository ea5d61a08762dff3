/*
 * Serializes an asset filter so that its sites, site groups and site regions all reach the server
 * as one combined "sites" array. A plain Gson converts the filter first, the three separate keys
 * are stripped, and the merged list is added back through a Gson that keeps nulls.
 */
package com.zaldetra.myitsm.data.network.serializers;

import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import com.zaldetra.myitsm.data.model.Site;

import java.util.List;

public class CIFilterModelSerializer implements JsonSerializer<AssetFilterModel> {

    public static final String SITE = "sites";
    public static final String SITEREGION = "siteRegion";
    public static final String SITEGROUP = "siteGroup";

    @SuppressWarnings("unused")
    @Override
    public JsonElement serialize(AssetFilterModel src, Type typeOfSrc, JsonSerializationContext context) {
        // merge sites, site groups and site regions into a single "sites" list
        Gson gson = new GsonBuilder().create();
        // Used only for the merged list, so null entries inside it stay as JSON nulls instead of
        // being dropped.
        Gson nullGson = new GsonBuilder().serializeNulls().create();

        JsonElement jsonElement = gson.toJsonTree(src);
        JsonObject jsonObject = null;
        if (jsonElement != null) {
            jsonObject = jsonElement.getAsJsonObject();
            // The order is sites, then groups, then regions, and duplicates are kept; for example,
            // two sites, one group and a null region list give a three-element array in that
            // order.
            List<Site> sites = new ArrayList<>();
            if (src.getSites() != null)
                sites.addAll(src.getSites());
            if (src.getSiteGroup() != null)
                sites.addAll(src.getSiteGroup());
            if (src.getSiteRegion() != null)
                sites.addAll(src.getSiteRegion());

            // The separate group and region keys are removed so that each site appears only in the
            // merged list.
            jsonObject.remove(SITEREGION);
            jsonObject.remove(SITEGROUP);
            jsonObject.remove(SITE);

            JsonElement jelement = nullGson.toJsonTree(sites);
            jsonObject.add(SITE, jelement);
        }

        return jsonObject;

    }
}
