/*
 * Builds the advanced-search filter for configuration items from four choice blocks: CIs,
 * created-date range, unavailability types and unavailability statuses. Each block's observer
 * copies its choices into one shared CIAdvanceSearchFilterModel and then calls notifyChanged. The
 * CI block comes from the static ciFactory, which puts an "all related" default at index 0 and
 * loads keyword suggestions through the DataProvider. addDefaults presets that default and one
 * status, while setModel works the other way and pushes a stored model back into the blocks.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.provider.DataProvider;
import com.zaldetra.myitsm.fragments.CISelectFragment;

import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.base.SingleChoiceCriteria;
import app.filter.options.FilterFactory;

import java.util.ArrayList;
import java.util.List;

public class CIAdvanceSearchConfiguration extends FilterManager<ChoiceBlock<?>> {

    public MultiChoiceBlock<String> mTypes;
    public MultiChoiceBlock<String> mStatus;
    public SingleChoiceCriteria<GeneralizedDateRange> mCreateDateMultiChoiceBlock;
    /**
     * Shared model that every observer writes into. It is created at the end of the constructor,
     * after the observers exist, and the observers only touch it inside onChanged.
     */
    public CIAdvanceSearchFilterModel<TicketType> mModel;
    /**
     * Built during field initialization, before the constructor body runs. Its observer keeps the
     * model's related flag equal to the checked state of default 0 and stores the chosen CIs.
     */
    public MultiChoiceBlock<AssetItemObject> mCI =
            ciFactory()
                    .registerObserver(new ChoiceBlock.ChoiceObserver<AssetItemObject>() {
                        @Override
                        public void onChanged(final List<AssetItemObject> choices) {
                            // Picking more than one CI clears the "all related" default
                            if (choices != null && choices.size() > 1) {
                                // Example: choosing two CIs while "all related" is checked toggles
                                // that default off and tells the block its default changed, so the
                                // model then receives related = false.
                                if (mCI.getDefaultAt(0).checked) {
                                    mCI.getDefaultAt(0).toggle();
                                    mCI.notifyOnDefaultChanged();
                                }
                            }
                            mModel.setRelated(mCI.getDefaultAt(0).checked);
                            mModel.setCIs(choices);
                            notifyChanged();
                        }
                    });

    public CIAdvanceSearchConfiguration() {

        SingleChoiceCriteria<GeneralizedDateRange> dateRangeChoiceBlock = FilterFactory.createdDateFilter();
        // The date filter is a SingleChoiceCriteria, so its observer is registered on mObservable
        // instead of through a chained registerObserver call like the other blocks.
        ChoiceBlock.ChoiceObserver choiceObserver = new ChoiceBlock.ChoiceObserver<GeneralizedDateRange>() {
            @Override
            public void onChanged(List<GeneralizedDateRange> choices) {
                mModel.setCreateDateRanges(choices);
                notifyChanged();
            }
        };
        dateRangeChoiceBlock.mObservable.registerObserver(choiceObserver);
        mCreateDateMultiChoiceBlock = dateRangeChoiceBlock;

        mTypes = FilterFactory.unavailabilityTypeFilter().registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
            @Override
            public void onChanged(final List<String> choices) {
                mModel.setTypes(choices);
                notifyChanged();
            }
        });
        mStatus = FilterFactory.unavailabilityStatusFilter().registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
            @Override
            public void onChanged(final List<String> choices) {
                mModel.setStatus(choices);
                notifyChanged();
            }
        });
        mModel = new CIAdvanceSearchFilterModel<>();
        addFilterBlock(mCI);
        addFilterBlock(mCreateDateMultiChoiceBlock);
        addFilterBlock(mTypes);
        addFilterBlock(mStatus);
    }

    /**
     * Checks "all related" first. It then flips the status default for RESTORED when fromWhere is
     * "Latent" in any case, and the one for SCHEDULED otherwise. The status step toggles, so a
     * second call unchecks what the first one checked.
     */
    public void addDefaults(String fromWhere) {
        addAllRelatedCriteria();
        if ("Latent".equalsIgnoreCase(fromWhere)) {
            addStatusCriteria(TicketStatus.RESTORED);
        } else {
            addStatusCriteria(TicketStatus.SCHEDULED);
        }
    }

    /**
     * Tests the checked state before toggling, so repeated calls leave the default checked, and
     * sets the model's related flag to match.
     */
    private void addAllRelatedCriteria() {
        if (!mCI.getDefaultAt(0).checked) {
            mCI.getDefaultAt(0).toggle();
        }
        mModel.setRelated(true);
    }

    /**
     * Walks every status default and toggles each one whose rawValue equals the status's raw
     * string, ignoring case. When nothing matches, nothing changes.
     */
    private void addStatusCriteria(TicketStatus ticketStatus) {

        for (int iIndex = 0; iIndex < mStatus.getDefaultsSize(); iIndex++) {
            if (ticketStatus.getRaw().equalsIgnoreCase(mStatus.getDefaultAt(iIndex).rawValue)) {
                mStatus.getDefaultAt(iIndex).toggle();
            }
        }

    }

    /**
     * Builds the CI block with id "ciFactory". Its only default is a placeholder AssetItemObject
     * that carries just the localized "all related" name, and the block gets a row view loader and
     * a keyword suggestions loader.
     */
    public static MultiChoiceBlock<AssetItemObject> ciFactory() {

        final MultiChoiceBlock<AssetItemObject> cis = new MultiChoiceBlock<AssetItemObject>(R.string.asset_ci, false) {
            @Override
            public String getId() {
                return "ciFactory";
            }
        };
        final AssetItemObject allRelated = new AssetItemObject();
        allRelated.setName(MyITSMApplication.instance.getString(R.string.all_related));
        cis.addDefault(allRelated);

        cis.setSuggestionsViewLoader(new MultiChoiceBlock.SuggestionsViewLoader() {
            @Override
            public View load(Activity activity, Object choice, View parent) {
                // With a non-null root, inflate attaches the row to parent and returns parent, so
                // the lookups below search within parent.
                View view = LayoutInflater.from(activity).inflate(R.layout.ci_list_item_with_tags, (ViewGroup) parent);
                AssetItemObject asset = (AssetItemObject) choice;
                TextView nameView = (TextView) view.findViewById(R.id.ci_asset_name);
                TextView tags = (TextView) view.findViewById(R.id.ci_tags);
                TextView id = (TextView) view.findViewById(R.id.ci_id);
                TextView relateTo = (TextView) view.findViewById(R.id.ci_relate_to);
                nameView.setText(asset.getName());
                tags.setText(CISelectFragment.styleTags(activity.getResources(), asset.getTags()));
                // The ID line is shown only for a non-empty id, and the relationship line only
                // when a relationship type exists. Otherwise each is set to GONE so it takes no
                // space.
                if (!TextUtils.isEmpty(asset.getId())) {
                    id.setText(activity.getString(R.string.ci_id, asset.getId()));
                    id.setVisibility(View.VISIBLE);
                } else {
                    id.setVisibility(View.GONE);
                }
                if (asset.getOwnerRelationShipType() != null) {
                    relateTo.setText(asset.getOwnerRelationShipType().getDisplayString());
                    relateTo.setVisibility(View.VISIBLE);
                } else {
                    relateTo.setVisibility(View.GONE);
                }
                return view;
            }
        });

        // Each keyword search builds a fresh request sorted by name in ascending order, with an
        // empty extra sort list, and tags the call "cisearch".
        return cis.setSuggestionsLoader(new MultiChoiceBlock.SuggestionsLoader() {

            @Override
            public InProgress<?> load(DataProvider dataProvider, String keywords) {
                AssetFilterModel ciFilterModel = new AssetFilterModel();
                ciFilterModel.setKeywords(keywords);
                SortInfo sortInfo = new SortInfo();
                sortInfo.setSortFieldName("name");
                sortInfo.setSortFieldOrder("ASC");
                String[] sortInfos = {};
                WorkItemsRequest workItemsRequest = new WorkItemsRequest(ciFilterModel, new IndexChunkInfo(0, 100), sortInfo, sortInfos);
                return dataProvider.assets(new DataListener<AssetResponse[]>() {
                    @Override
                    public void onDataReceived(AssetResponse[] data) {
                        // Results are read only from the first response's first item. They are
                        // copied into a list and the placeholder instance is removed, so it is not
                        // offered again as a suggestion.
                        List objects = new ArrayList<Object>(((AssetItemObject[]) data[0].items[0].objects).length);
                        for (AssetItemObject p : (AssetItemObject[]) data[0].items[0].objects) {
                            objects.add(p);
                        }
                        objects.remove(allRelated);
                        cis.setSuggestions(objects);
                    }
                }, workItemsRequest, "cisearch");

            }
        });
    }

    @Override
    public int getTitle() {
        return R.string.advanced_search;
    }

    /**
     * Reports the checked state of default 0 of the CI block. It returns false when the block or
     * its defaults are null or empty.
     */
    public boolean isRelated() {
        if (mCI != null && mCI.getDefaults() != null && mCI.getDefaults().size() > 0) {
            return mCI.getDefaultAt(0).checked;
        } else {
            return false;
        }
    }

    @Override
    public CIAdvanceSearchFilterModel getModel() {
        return mModel;
    }

    /**
     * Replaces the shared model and pushes its values into each block. Only the first stored date
     * range is restored, and a null range list passes null to the date block.
     */
    @Override
    public void setModel(FilterModel model) {
        mModel = (CIAdvanceSearchFilterModel) model;
        mCI.fillWithModelValues(mModel.getCIs());
        mCreateDateMultiChoiceBlock.setSelectedValue(mModel.getCreateDateRanges() == null ? null : mModel.getCreateDateRanges().get(0));
        mTypes.fillWithModelValues(mModel.getTypes());
        mStatus.fillWithModelValues(mModel.getStatus());
    }


}
