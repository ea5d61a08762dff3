/*
 * Holds one knowledge article's data: people, support groups, site, company, categorizations,
 * visibility groups, counters and an ordered list of content sections. Most members are public
 * fields with plain accessors, and the boolean-style getters turn null Boolean fields into fixed
 * defaults so callers can branch without null checks. Section text arrives in two ways:
 * setSnippets writes snippets by position, and consumeTempContent writes them by section name.
 * clone hands the copy to the superclass.
 */
package com.zaldetra.myitsm.data.model;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.KnowledgeSection;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class KnowledgeArticle extends BaseTicketItem implements Cloneable {
    public Person author;
    public Person assignee;
    public Person owner;
    public Organization organization;
    public String language;

    public SupportGroup supportGroup;
    public SupportGroup supportAssigneeGroup;
    public Site site;
    public Company company;
    public String tags;
    public AssetItemObject businessService;
    public ArrayList<Categorization> categorizations;

    public String assigneeGroupId;
    /**
     * Typed as Object, so any value can be stored here; code that reads it must check or cast its
     * type.
     */
    public Object assigneeGroup;
    public String assigneeOrganization;
    public String assigneeCompany;

    public ArrayList<Company> additionalCategoriesCompanies;
    public ArrayList<Site> additionalCategoriesSite;
    public ArrayList<Organization> additionalCategoriesOrganization;
    public ArrayList<AssetItemObject> additionalCategoriesBusinessService;
    public ArrayList<Categorization> additionalCategorization;
    public ArrayList<AccessMapping> accessMappings;
    public ArrayList<KnowledgeVisibility> articleVisibilityGroup;

    public String status;
    public GregorianCalendar modifiedDate;
    public String approvalProcessName;
    public boolean internalUse;
    /**
     * The boxed Integer and Boolean fields stay null when no value was set, while the primitive
     * boolean fields default to false.
     */
    public Integer attachmentLimit;
    public Boolean isAutoAssign;
    public Boolean isMinorEdit;
    public Boolean flagged;
    public boolean isInApproval;
    public boolean perfAssessment;
    public Integer useCount;
    public Integer rating;
    public String uuid;
    public Integer version;
    public String templateId;

    public String parentTicketType;

    public Integer viewCount;                // number of times article was viewed
    public Integer linkedItems;                // number of linked items
    public Integer commentCount;                // number of comments
    public Integer notUsefulCount;
    public Boolean isPasswordEnabled;                // password protected
    public Boolean isLastVersion;

    public String templateName;
    /**
     * Ordered sections of the article body; setSnippets depends on their positions and
     * consumeTempContent on each section's name.
     */
    public ArrayList<KnowledgeSection> content;
    public String title;
    public String articleId;
    public String articleGUID;
    public GregorianCalendar createDate;
    public Boolean following;
    public Boolean favorite;


    public ArrayList<AccessMapping> getAccessMappings() {
        return accessMappings;
    }

    public ArrayList<AssetItemObject> getAdditionalCategoriesBusinessService() {
        return additionalCategoriesBusinessService;
    }

    public ArrayList<Company> getAdditionalCategoriesCompanies() {
        return additionalCategoriesCompanies;
    }

    public ArrayList<Organization> getAdditionalCategoriesOrganization() {
        return additionalCategoriesOrganization;
    }

    public ArrayList<Site> getAdditionalCategoriesSite() {
        return additionalCategoriesSite;
    }

    public ArrayList<Categorization> getAdditionalCategorization() {
        return additionalCategorization;
    }

    public String getApprovalProcessName() {
        return approvalProcessName;
    }

    public String getArticleGUID() {
        return articleGUID;
    }

    public String getArticleId() {
        return articleId;
    }

    public ArrayList<KnowledgeVisibility> getArticleVisibilityGroup() {
        return articleVisibilityGroup;
    }

    public Person getAssignee() {
        return assignee;
    }

    public Integer getAttachmentLimit() {
        return attachmentLimit;
    }

    public Person getAuthor() {
        return author;
    }

    public AssetItemObject getBusinessService() {
        return businessService;
    }

    public ArrayList<Categorization> getCategorizations() {
        return categorizations;
    }

    /**
     * Unboxes commentCount, so a null count throws NullPointerException; getNotUsefulCount,
     * getRating, getUseCount and getVersion unbox their Integer fields the same way.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public Company getCompany() {
        return company;
    }

    public ArrayList<KnowledgeSection> getContent() {
        return content;
    }

    public GregorianCalendar getCreateDate() {
        return createDate;
    }

    public boolean getInternalUse() {
        return this.internalUse;
    }

    public Boolean getIsMinorEdit() {
        return isMinorEdit;
    }

    /**
     * A null setting is reported as false, so an article with no value counts as not password
     * protected.
     */
    public Boolean getIsPasswordEnabled() {
        return isPasswordEnabled != null ? isPasswordEnabled : false;
    }

    public String getLanguage() {
        return language;
    }

    public Integer getLinkedItems() {
        return linkedItems;
    }

    public GregorianCalendar getModifiedDate() {
        return modifiedDate;
    }

    public int getNotUsefulCount() {
        return notUsefulCount;
    }

    public Organization getOrganization() {
        return organization;
    }

    public Person getOwner() {
        return owner;
    }

    public String getParentTicketType() {
        return parentTicketType;
    }

    public boolean getPerfAssessment() {
        return perfAssessment;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Requires createDate to be non-null; it passes the date's epoch milliseconds to
     * DateUtil.formatRelativeTime and returns that text.
     */
    public String getRelativeCreateDate() {
        return DateUtil.formatRelativeTime(createDate.getTimeInMillis());
    }

    public Site getSite() {
        return site;
    }

    public String getStatus() {
        return status;
    }

    public SupportGroup getSupportAssigneeGroup() {
        return supportAssigneeGroup;
    }

    public SupportGroup getSupportGroup() {
        return supportGroup;
    }

    public String getTags() {
        return tags;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTitle() {
        return title;
    }

    public int getUseCount() {
        return useCount;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVersion() {
        return version;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    /**
     * Null counts as false; isFavorite, isFlagged and isFollowing use the same rule.
     */
    public boolean isAutoAssign() {
        return isAutoAssign != null ? isAutoAssign : false;
    }

    /**
     * True only when the template name is exactly "Decision Tree", with case matching;
     * TextUtils.equals returns false for a null name instead of throwing.
     */
    public boolean isDecisionTree() {
        return TextUtils.equals("Decision Tree", getTemplateName());
    }

    public boolean isFavorite() {
        return favorite != null ? favorite : false;
    }

    public boolean isFlagged() {
        return flagged != null && flagged;
    }

    public boolean isFollowing() {
        return following != null ? following : false;
    }

    public boolean isInApproval() {
        return isInApproval;
    }

    /**
     * Uses the opposite default from the other flags: a null isLastVersion counts as true, so an
     * article without this value is treated as the latest version.
     */
    public boolean isLastVersion() {
        return isLastVersion == null || isLastVersion;
    }

    public void setAdditionalCategoriesBusinessService(ArrayList<AssetItemObject> additionalCategoriesBusinessService) {
        this.additionalCategoriesBusinessService = additionalCategoriesBusinessService;
    }

    public void setAdditionalCategoriesCompanies(ArrayList<Company> additionalCategoriesCompanies) {
        this.additionalCategoriesCompanies = additionalCategoriesCompanies;
    }

    public void setAdditionalCategoriesOrganization(ArrayList<Organization> additionalCategoriesOrganization) {
        this.additionalCategoriesOrganization = additionalCategoriesOrganization;
    }

    public void setAdditionalCategoriesSite(ArrayList<Site> additionalCategoriesSite) {
        this.additionalCategoriesSite = additionalCategoriesSite;
    }

    public void setAdditionalCategorization(ArrayList<Categorization> additionalCategorization) {
        this.additionalCategorization = additionalCategorization;
    }

    public void setArticleVisibilityGroup(ArrayList<KnowledgeVisibility> articleVisibilityGroup) {
        this.articleVisibilityGroup = articleVisibilityGroup;
    }

    public void setAssignee(Person assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeCompany(String assigneeCompany) {
        this.assigneeCompany = assigneeCompany;
    }

    public void setAssigneeGroup(Object assigneeGroup) {
        this.assigneeGroup = assigneeGroup;
    }

    public void setAssigneeGroupId(String assigneeGroupId) {
        this.assigneeGroupId = assigneeGroupId;
    }

    public void setAssigneeOrganization(String assigneeOrganization) {
        this.assigneeOrganization = assigneeOrganization;
    }

    public void setAuthor(Person author) {
        this.author = author;
    }

    /**
     * Stores the Boolean as given, null included, and isAutoAssign then reads null as false.
     */
    public void setAutoAssign(Boolean autoAssign) {
        isAutoAssign = autoAssign;
    }

    public void setBusinessService(AssetItemObject businessService) {
        this.businessService = businessService;
    }

    public void setCategorizations(ArrayList<Categorization> categories) {
        this.categorizations = categories;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setFlagged(Boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * The primitive argument is autoboxed, so after this call following is never null.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setInApproval(boolean isInApproval) {
        this.isInApproval = isInApproval;
    }

    public void setInternalUse(boolean internalUse) {
        this.internalUse = internalUse;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMinorEdit(boolean isMinor) {
        isMinorEdit = isMinor;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public void setParentTicketType(String parentTicketType) {
        this.parentTicketType = parentTicketType;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    /**
     * Writes snippets into content sections by position: snippets[i] goes into content[i].
     */
    public void setSnippets(String[] snippets) {
        // A null array is rejected before content is touched.
        if (snippets == null) {
            throw new IllegalArgumentException("snippets == null");
        }
        // A null content list is replaced by a new empty list before the size check below.
        if (content == null) {
            content = new ArrayList<>(snippets.length);
        }
        // Each snippet needs a matching section: with 3 sections and 2 snippets this throws
        // IllegalArgumentException and no snippet is written.
        if (content.size() != snippets.length) {
            throw new IllegalArgumentException("content.length == " + content.size() + ", but snippets.length == " + snippets.length);
        }
        for (int i = 0; i < content.size(); i++) {
            // A null entry is replaced with a new KnowledgeSection so the snippet has somewhere to
            // go; that section's other fields keep their defaults.
            if (content.get(i) == null) {
                content.set(i, new KnowledgeSection());
            }
            content.get(i).snippet = snippets[i];
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupportAssigneeGroup(SupportGroup supportAssigneeGroup) {
        this.supportAssigneeGroup = supportAssigneeGroup;
    }

    public void setSupportGroup(SupportGroup supportGroup) {
        this.supportGroup = supportGroup;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * Delegates to the superclass; implementing Cloneable is what lets Object.clone copy the
     * object instead of throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * For each temporary section, copies its snippet into every article section with the same
     * name; article sections with no match keep their snippet, and when two temporary sections
     * share a name the later one wins.
     */
    public void consumeTempContent(TempKnowledgeContent tempKnowledgeContent) {
        for (TempKnowledgeContent.Section section : tempKnowledgeContent.getContent()) {
            // Requires content and each section's name to be non-null; names are compared with
            // case, so "Intro" does not match "intro".
            for (KnowledgeSection knowledgeSection : content) {
                if (knowledgeSection.name.equals(section.getName())) {
                    knowledgeSection.snippet = section.getSnippet();
                }
            }
        }
    }
}
