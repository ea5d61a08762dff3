/*
 * Exercises filter blocks built by FilterFactory and the model classes they hold: keyword entry,
 * CPU-count ranges, site-group suggestions, equality of Site and RelativeDateRange, and the
 * selection icon in asset rows. Each test builds its own block or models, drives them directly
 * through listeners, parcels or views, and then checks the resulting rows, suggestions or set
 * sizes.
 */
package app.filter.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.widget.TextView;

import com.google.gson.Gson;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.MinMaxObject;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;

import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.base.StaticChoiceBlock;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

    @Test
    public void typedKeywordsBecomeOneSelectedCriterionEachAndBlanksAreIgnored() {
        MultiChoiceBlock<String> keywords = FilterFactory.keyWordsFilter();
        // A one-element array lets the lambda keep the last list the observer received. The raw
        // generic array needs an unchecked creation.
        List<String>[] seen = new List[1];
        keywords.registerObserver(values -> seen[0] = values);

        // The blank submit is ignored and repeating the same word adds no second criterion, so one
        // checked entry and a one-word notified list remain.
        keywords.getOnQueryTextSubmitListener().onSubmitted("printer");
        keywords.getOnQueryTextSubmitListener().onSubmitted("");
        keywords.getOnQueryTextSubmitListener().onSubmitted("printer");

        assertEquals(1, keywords.getAdditionalSize());
        assertTrue(keywords.getAdditionalAt(0).checked);
        assertEquals(Arrays.asList("printer"), seen[0]);
    }

    @Test
    public void aCpuRangeOutsideTheRowsReplacesThemWithOneCheckedRow() {
        StaticChoiceBlock<MinMaxObject> cpu = FilterFactory.cpuCountFilter();
        MinMaxObject twoToFour = new MinMaxObject(2, 4);

        // The 2 to 4 range matches none of the block's predefined rows, so filling replaces them
        // with a single checked row that holds this very object; assertSame checks it is the same
        // instance, not a copy.
        cpu.fillWithModelValues(Arrays.asList(twoToFour));

        List<ChoiceBlock<MinMaxObject>.Criterion> checked = cpu.getCheckedCriteria(false);
        assertEquals(1, cpu.rows.size());
        assertEquals(1, checked.size());
        assertSame(twoToFour, checked.get(0).values.get(0));
    }

    @Test
    public void aSiteGroupWithoutAnAttributeMapStillBecomesASuggestion() {
        MultiChoiceBlock<Site> siteGroups = FilterFactory.siteGroupFilter(null);
        // The group has only an object name and no attribute map; the listener must still turn it
        // into one suggestion carrying that name.
        SupportGroupsResponse[] answer = new Gson().fromJson(
                "[{\"items\":[{\"objects\":[{\"name\":\"Main campus\"}]}]}]", SupportGroupsResponse[].class);

        new SiteSuggestionListener(siteGroups).onDataReceived(answer);

        assertEquals(1, siteGroups.getSuggestionsSize());
        assertEquals("Main campus", siteGroups.getSuggestionAt(0).getSiteGroup());
    }

    @Test
    public void aRegionWithAndWithoutItsCompanyIsOneEntryInASet() {
        Site a = new Site(), b = new Site();
        a.setId("region");
        b.setId("region");
        a.setRegion("Americas");
        b.setRegion("Americas");
        // The two sites share id and region and differ only in company name. The set keeping one
        // entry requires that equals and hashCode agree whether or not the company is present.
        b.setCompanyName("Petramco");

        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void aRegionSiteSentThroughAParcelStillEqualsTheOriginal() {
        Site region = new Site();
        region.setId("region");
        region.setRegion("Americas");
        Parcel parcel = Parcel.obtain();
        region.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading, or createFromParcel would start
        // reading after the data just written.
        parcel.setDataPosition(0);

        assertEquals(region, Site.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void twoPast24RangesBuiltMomentsApartAreOneEntryInASet() throws InterruptedException {
        RelativeDateRange first = new RelativeDateRange.Past24();
        // The sleep makes the two instances be built at different moments. A set of size one shows
        // that their equality and hash do not depend on when each was built.
        Thread.sleep(5);

        assertEquals(1, new HashSet<>(Arrays.asList(first, new RelativeDateRange.Past24())).size());
    }

    @Test
    public void aSelectedAssetRowShowsTheFilledPinAndAnUnselectedOneTheEmptyCircle() {
        AssetItemObject picked = new AssetItemObject(), other = new AssetItemObject();
        picked.setSelected(true);
        Context context = RuntimeEnvironment.getApplication();
        // Each getView call below passes a null convertView, so every row is inflated fresh and
        // its icon text is compared with the glyph strings from resources.
        AssetItemBuilder rows = new AssetItemBuilder(context, Arrays.asList(picked, other), false);

        TextView pickedIcon = rows.getView(0, null).findViewById(R.id.cis_asset_select);
        TextView otherIcon = rows.getView(1, null).findViewById(R.id.cis_asset_select);

        assertEquals(context.getString(R.string.ic_pin_circle), pickedIcon.getText().toString());
        assertEquals(context.getString(R.string.ic_circle_o), otherIcon.getText().toString());
    }
}
