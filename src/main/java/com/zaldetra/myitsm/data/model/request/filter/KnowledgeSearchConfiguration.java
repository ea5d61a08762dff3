/*
 * Keeps a knowledge search filter model in step with up to five filter blocks: status, template,
 * operational category, product category and a customer-company block. The customer-company block
 * is used only when the global ticket metadata enables it. Each block's observer writes its
 * selection into mModel and calls notifyChanged, and setModel reverses the flow by turning the
 * model's fields back into block selections. Category selections travel as comma-joined strings in
 * the blocks and as Categorization objects with named tier maps in the model. The category
 * observers and getCategoriesNames convert between the two forms.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AdvancedSearchStatus;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.KnowledgeTemplateObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.Categorization;

import app.filter.options.FilterFactory;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.FilterManager;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Defines how {@link KnowledgeArticle} filtering
 * should be displayed
 */
public class KnowledgeSearchConfiguration extends FilterManager<ChoiceBlock<?>> {

    /**
     * Created as a KnowledgeSearchFilterModel, and setModel replaces it only with that type.
     */
    public GlobalSearchFilterModel mModel = new KnowledgeSearchFilterModel();
    public MultiChoiceBlock<String> mKnowledgeTemplate;
    /**
     * Built during field initialization, before the constructor body runs. Its observer reads
     * mModel when it fires, so it follows any model set later. Each selected status is wrapped in
     * AdvancedSearchStatus, and a null or empty selection leaves statusMappings null.
     */
    public MultiChoiceBlock<TicketStatus> mKnowledgeStatusBlock = FilterFactory.knowledgeArticleStatuses()
            .registerObserver(statuses -> {
                mModel.setStatusMappings(null);
                if (statuses != null) {
                    for (TicketStatus status : statuses) {
                        if (mModel.getStatusMappings() == null) {
                            mModel.setStatusMappings(new ArrayList<>());
                        }
                        mModel.getStatusMappings().add(new AdvancedSearchStatus(status));
                    }
                }
                notifyChanged();
            });
    public MultiChoiceBlock<String> mCustomerCompany;
    public MultiChoiceBlock<String> mOpCategory;
    public MultiChoiceBlock<String> mProCategory;
    public ArrayList<KnowledgeTemplate> mTemplates;
    /**
     * Tier keys in the order their values appear in a comma-joined operational category string.
     * Their count of three caps how many parts are kept.
     */
    public String[] mOperationalCategoryTitles = {
            "operationCategoryTier1",
            "operationCategoryTier2",
            "operationCategoryTier3"};
    /**
     * Same role for product categories, with five tier keys.
     */
    public String[] mProductCategoryTitles = {
            "productCategoryTier1",
            "productCategoryTier2",
            "productCategoryTier3",
            "productName",
            "productModelVersion"};
    /**
     * Stays false unless the global ticket metadata has configuration parameters that enable it.
     * It decides whether mCustomerCompany is created at all.
     */
    public boolean mShowFilterForRecommendedKnowledge;

    public KnowledgeSearchConfiguration(Person company, ArrayList<KnowledgeTemplate> templates) {
        mTemplates = templates;
        // Keeps only the first selected template as the model's source, and a null selection
        // clears it.
        mKnowledgeTemplate = (MultiChoiceBlock) FilterFactory.templateFilter(mTemplates).registerObserver(sources -> {
            mModel.setSource(sources == null ? null : sources.get(0));
            notifyChanged();
        });
        List<String> customerComps = new ArrayList<>();
        customerComps.add(MyITSMApplication.instance.getString(R.string.customer_company));

        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // Without configuration parameters, the flag keeps its default of false.
        if (ticketMetadata.getConfigurationParameters() != null) {
            mShowFilterForRecommendedKnowledge = ticketMetadata.getConfigurationParameters().
                    isShowFilterForRecommendedKnowledge();
        }
        if (mShowFilterForRecommendedKnowledge) {
            // The block offers a single entry: the localized customer_company string.
            mCustomerCompany = (MultiChoiceBlock) FilterFactory.companyNameFilter(customerComps)
                .registerObserver(new ChoiceBlock.ChoiceObserver<String>() {
                    @Override
                    public void onChanged(List<String> model) {
                        // The selected values themselves are ignored. Any non-null selection
                        // stores a one-element list holding a Company named by the same localized
                        // string, and null clears the search companies.
                        List<Company> companyList = new ArrayList<>();
                        companyList.add(new Company(MyITSMApplication.instance
                                .getString(R.string.customer_company)));
                        mModel.setSearchCompanies( model == null ? null : companyList);
                        notifyChanged();
                    }
                });
        }
        // Both category blocks must exist before allowDuplication and initBlocks use them.
        initOpCategory(company);
        initProdCategory(company);
        mOpCategory.allowDuplication(false);
        mProCategory.allowDuplication(false);

        initBlocks();
    }

    /**
     * Rebuilds the category list without the entries whose name exactly equals categoryName,
     * leaving the other category type in place. It does nothing when the model or its list is null
     * or empty.
     */
    private void clearCategory(GlobalSearchFilterModel model, String categoryName) {
        if (model == null || model.getCategory() == null || model.getCategory().isEmpty()) {
            return;
        }
        ArrayList<Categorization> buff = new ArrayList<>();
        for (int i = 0; i < model.getCategory().size(); i++) {
            if (!model.getCategory().get(i).getName().equals(categoryName)) {
                buff.add(model.getCategory().get(i));
            }
        }
        model.setCategory(buff);
    }

    /**
     * Inverse of the category observers: for each entry whose name matches blockType ignoring
     * case, it joins the tier values in title order with ", ". "product" selects the five product
     * keys, and any other type selects the three operational keys, and entries without tiers are
     * skipped. For example, tiers Hardware, Laptop and "" join to "Hardware, Laptop, ", which
     * split(", ") turns back into two parts because trailing empty strings are dropped.
     */
    private List<String> getCategoriesNames(String blockType) {
        List<String> buff = new ArrayList<>();

        String[] titles = mOperationalCategoryTitles;

        if ("product".equalsIgnoreCase(blockType)) {
            titles = mProductCategoryTitles;
        }

        List<Categorization> categorizations = mModel.getCategory();
        if (categorizations == null) {
            return buff;
        }
        for (int i = 0; categorizations.size() > i; i++) {
            Categorization item = categorizations.get(i);
            if (item.getName().equalsIgnoreCase(blockType)) {
                if (item.getTiers() == null) {
                    continue;
                }
                StringBuilder block = new StringBuilder();
                for (String key : titles) {
                    if (block.length() == 0) {
                        block.append(item.getTiers().get(key));
                    } else {
                        block.append(", ").append(item.getTiers().get(key));
                    }
                }
                buff.add(block.toString());
            }
        }
        return buff;
    }

    /**
     * Linear search for the name of the first template whose form name matches. It returns null
     * when none does.
     */
    private String getNameFromFormName(String templateFormName) {
        for (KnowledgeTemplate item : mTemplates) {
            KnowledgeTemplateObject templateObject = item.getTemplateObject();
            if (templateObject.getFormName().equals(templateFormName)) {
                return item.getName();
            }
        }

        return null;
    }

    /**
     * Unwraps the AdvancedSearchStatus entries back to TicketStatus values, returning an empty
     * list when the model has none.
     */
    private List<TicketStatus> getStatusNameList() {

        List<TicketStatus> buff = new ArrayList<>();

        if (mModel.getStatusMappings() != null) {
            for (AdvancedSearchStatus item : mModel.getStatusMappings()) {
                buff.add(item.getValue());
            }
        }
        return buff;
    }

    /**
     * Reverse of getNameFromFormName: the first template with this name gives its form name,
     * otherwise it returns null.
     */
    private String getTemplateFormName(String templateName) {
        for (KnowledgeTemplate item : mTemplates) {
            if (item.getName().equals(templateName)) {
                return item.getTemplateObject().getFormName();
            }
        }

        return null;
    }

    /**
     * mCustomerCompany is added only when the flag is on, since it stays null otherwise.
     */
    private void initBlocks() {

        if(mShowFilterForRecommendedKnowledge) {
            addFilterBlock(mCustomerCompany);
        }
        addFilterBlock(mKnowledgeStatusBlock);
        addFilterBlock(mKnowledgeTemplate);
        addFilterBlock(mOpCategory);
        addFilterBlock(mProCategory);
    }

    /**
     * The person's company is passed to the factory to build the block.
     */
    private void initOpCategory(Person model) {
        mOpCategory = FilterFactory.operationalCategoryPreviewFilter(model.getCompany())
                .registerObserver(categoryNames -> {
                    // Drops the earlier operational entries first, so the model mirrors the
                    // current selection exactly. A null selection ends with none.
                    clearCategory(mModel, "operational");
                    if (categoryNames == null) {
                        notifyChanged();
                        return;
                    }
                    for (int i = 0; i < categoryNames.size(); i++) {
                        Categorization cat = new Categorization();
                        LinkedHashMap<String, String> tiers = new LinkedHashMap<>();
                        String categoryName = categoryNames.get(i);
                        // The first parts, up to three, go to the tier keys in order, and extra
                        // parts are dropped. Missing tiers are stored as "". For example,
                        // "Hardware, Laptop" gives tier1 Hardware, tier2 Laptop and tier3 "".
                        String[] split = categoryName.split(", ");
                        for (int j = 0; j < (split.length < mOperationalCategoryTitles.length
                                ? split.length : mOperationalCategoryTitles.length); j++) {
                            tiers.put(mOperationalCategoryTitles[j], split[j]);
                        }
                        for (int j = split.length; j < mOperationalCategoryTitles.length; j++) {
                            tiers.put(mOperationalCategoryTitles[j], "");
                        }
                        cat.setTiers(tiers);
                        cat.setName("operational");
                        if (mModel.getCategory() == null) {
                            mModel.setCategory(new ArrayList<>());
                        }
                        // A category already present, as judged by Categorization.equals, is not
                        // added a second time.
                        if (!mModel.getCategory().contains(cat)) {
                            mModel.getCategory().add(cat);
                        }
                    }
                    notifyChanged();
                });
    }

    private void initProdCategory(Person model) {
        mProCategory = FilterFactory.productCategoryPreviewFilter(model.getCompany())
                .registerObserver(categoryNames -> {
                    // Same flow as the operational block, using the five product keys and the name
                    // "product".
                    clearCategory(mModel, "product");
                    if (categoryNames == null) {
                        notifyChanged();
                        return;
                    }
                    for (int i = 0; i < categoryNames.size(); i++) {
                        Categorization cat = new Categorization();
                        LinkedHashMap<String, String> tiers = new LinkedHashMap<>();
                        String categoryName = categoryNames.get(i);
                        String[] split = categoryName.split(", ");
                        for (int j = 0; j < (split.length < mProductCategoryTitles.length
                                ? split.length : mProductCategoryTitles.length); j++) {
                            tiers.put(mProductCategoryTitles[j], split[j]);
                        }
                        for (int j = split.length; j < mProductCategoryTitles.length; j++) {
                            tiers.put(mProductCategoryTitles[j], "");
                        }

                        cat.setTiers(tiers);
                        cat.setName("product");

                        if (mModel.getCategory() == null) {
                            mModel.setCategory(new ArrayList<>());
                        }
                        if (!mModel.getCategory().contains(cat)) {
                            mModel.getCategory().add(cat);
                        }
                    }
                    notifyChanged();
                });
    }

    private void setStatusesModel() {
        mKnowledgeStatusBlock.fillWithModelValues(getStatusNameList());
    }

    @Override
    public void setModel(FilterModel model) {
        // The cast requires a KnowledgeSearchFilterModel, and another type throws
        // ClassCastException.
        mModel = (KnowledgeSearchFilterModel) model;
        setStatusesModel();
        // The template block takes a list, so the single source is wrapped in a list of zero or
        // one element.
        ArrayList<String> modelTemps = new ArrayList<>();
        if (mModel.getSource() != null) {
            modelTemps.add(mModel.getSource());
        }
        mKnowledgeTemplate.fillWithModelValues(modelTemps);

        if(mShowFilterForRecommendedKnowledge) {
            ArrayList<String> customerCompParams = new ArrayList<>();
            // Any non-empty search-company list ticks the single customer-company entry, whatever
            // the companies' names.
            if (mModel.getSearchCompanies() != null && !mModel.getSearchCompanies().isEmpty()) {
                customerCompParams.add(MyITSMApplication.instance.getString(R.string.customer_company));
            }
            mCustomerCompany.fillWithModelValues(customerCompParams);
        }
        // Category blocks are refilled from the model's tier maps through getCategoriesNames.
        mOpCategory.fillWithModelValues(getCategoriesNames("operational"));
        mProCategory.fillWithModelValues(getCategoriesNames("product"));
    }

    @Override
    public GlobalSearchFilterModel getModel() {
        return mModel;
    }
}
