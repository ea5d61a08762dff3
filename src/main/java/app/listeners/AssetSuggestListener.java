/*
 * Turns an asset response into name/company pairs for a drop-down on the business-service field.
 * When the user picks a pair, it maps the pair back to its asset and appends that asset to the
 * business-services adapter. Each response installs a new adapter and a new click handler, and the
 * handler's lambda captures this response's asset list. The first asset added to an empty adapter
 * is marked primary.
 */
package app.listeners;

import android.text.TextUtils;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the received assets as suggestions and adds the chosen one to the business services,
 * unless an asset with the same name and company is already there.
 */
public class AssetSuggestListener
	extends DataListener<AssetResponse[]>
{

    public final ArticleMetadataActivity activity;


    public AssetSuggestListener(ArticleMetadataActivity activity)
    {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
	public void onDataReceived ( AssetResponse[] result ) {
        // Only the first response's objects are used. They are copied so the click lambda keeps
        // its own list.
        final ArrayList<AssetItemObject> assets = new ArrayList<>(Arrays.asList(result[0].getObjects()));
        final List<String[]> values = new LinkedList<>();
        for (AssetItemObject a : assets) {
            final String[] pair = new String[2];
            final String name = a.getName(),
            		company = a.getCompany() == null ? null : a.getCompany().getName();
            pair[0] = name;
            pair[1] = company;
            values.add(pair);
        }
        // Adapter that uses 2-way string arrays for binding names and companies to the UI.
        final StringPairAdapter adapter =
            new StringPairAdapter(this, activity, android.R.layout.simple_list_item_2,
                android.R.id.text1, values, values);
        ArticleMetadataActivity.getBusinessServiceText(activity).setAdapter(adapter);
        ArticleMetadataActivity.getBusinessServiceText(activity).showDropDown();
        // Replaces any earlier click listener, so a pick is matched only against this response's
        // assets.
        ArticleMetadataActivity.getBusinessServiceText(activity).setOnItemClickListener((p, v, pos, id) -> {
			final String[] selected = (String[])p.getItemAtPosition(pos);
			final String name = selected[0],
					companyName = selected[1];
			// Has to loop in order to find the "true" item to be used
			AssetItemObject item = null;
			// Name and company are both compared ignoring case, and the first hit wins. Assets
			// without a company name never match, so picking a pair whose company was null leaves
			// item null and nothing is added.
			assets_loop: for (AssetItemObject ai : assets) {
			    // Verifying possible NPEs.
			    if (ai.getName().equalsIgnoreCase(name) &&
			        (ai.getCompany() != null) && (ai.getCompany().getName() != null) &&
			        ai.getCompany().getName().equalsIgnoreCase(companyName))
			    {
			        item = ai;
			        break assets_loop;
			    }
			}
			// Current business-service values; each one is cast to AssetItemObject in the loop
			// below.
			final ArrayList prev = ArticleMetadataActivity.getAllValuesOf(
			    ArticleMetadataActivity.getBusinessServicesAdapter(activity));

			// Detect duplication.
			boolean shouldAddAsset = true;
			// The duplicate scan is skipped when the list is empty or the picked asset lacks a
			// name or company name. In those cases a found asset is always added.
			if (!prev.isEmpty() &&
			    item != null &&
			    !TextUtils.isEmpty(item.getName()) &&
			    item.getCompany() != null &&
			    !TextUtils.isEmpty(item.getCompany().getName()))
			{
				for (Object o : prev) {
					final AssetItemObject existing = (AssetItemObject) o;
					// Existing entries with no company are never counted as duplicates.
					if (existing != null &&
						existing.getCompany() != null &&
						item.getName().equalsIgnoreCase(existing.getName()) &&
						item.getCompany().getName().equalsIgnoreCase(existing.getCompany().getName()))
					{
						shouldAddAsset = false;
						break;
					}
				}
			}
			if (shouldAddAsset && item != null) {
				final ArticleMetadataActivity.TypedItem<AssetItemObject> ti = new ArticleMetadataActivity.TypedItem<>(item);
				// Only the first entry in an empty adapter is marked primary. Later entries keep
				// whatever type TypedItem starts with.
				if (ArticleMetadataActivity.getBusinessServicesAdapter(activity).getCount() == 0) {
					ti.type = ArticleMetadataActivity.CommonType.PRIMARY;
				}
				ArticleMetadataActivity.getBusinessServicesAdapter(activity).add(ti);
				// The filter is reassigned after every successful add, not only the first.
				ArticleMetadataActivity.getBusinessServicesAdapter(activity).itemFilter = ArticleMetadataSelectionListener.INSTANCE;
			}
			// The field is cleared whether or not an asset was added.
			ArticleMetadataActivity.getBusinessServiceText(activity).setText("");
		});
    }


    /**
     * Accepts every item and ignores its argument.
     */
    public static boolean acceptItem ( ArticleMetadataActivity.TypedItem i )
    {
        return true;
    }

}
