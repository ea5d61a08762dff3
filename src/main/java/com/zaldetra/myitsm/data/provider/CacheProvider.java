/*
 * Implements the DataProvider operations for a cache-backed source. Every overridden request
 * method returns null at once, so callers get no RequestTask or InProgress handle and their
 * listeners are not called. The two floor-map readers at the end are the only methods that produce
 * data. Each registers its listener with the inherited result notifier, queues a content-provider
 * query on a single background thread, maps each cursor row to a model object, and passes the
 * resulting array to the notifier under the same handle. Because the executor has one thread,
 * floor-map reads run one at a time in submission order, and the handle is returned before the
 * query runs.
 */
package com.zaldetra.myitsm.data.provider;

import android.database.Cursor;
import android.net.Uri;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.contentprovider.MyITSMContentProvider;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.cache.DataCache;
import com.zaldetra.myitsm.data.model.AssetObjectResponse;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.DeviseSenderIdResponse;
import com.zaldetra.myitsm.data.model.FloorMapAsset;
import com.zaldetra.myitsm.data.model.FloorMapAssetType;
import com.zaldetra.myitsm.data.model.Inventory;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeVisibilityResponse;
import com.zaldetra.myitsm.data.model.LaunchAction;
import com.zaldetra.myitsm.data.model.LoginResponse;
import com.zaldetra.myitsm.data.model.OutageItem;
import com.zaldetra.myitsm.data.model.PlanResponse;
import com.zaldetra.myitsm.data.model.SearchSiteResponse;
import com.zaldetra.myitsm.data.model.ServiceRequest;
import com.zaldetra.myitsm.data.model.TaskResponse;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.data.model.dlp.DLPObjectResponse;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudAgileToolRemoveResponse;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudVendorInformation;
import com.zaldetra.myitsm.data.model.request.AddWorkNoteRequest;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.request.AssessmentRequest;
import com.zaldetra.myitsm.data.model.request.AssetAllRequestBuilder;
import com.zaldetra.myitsm.data.model.request.AssetMatch;
import com.zaldetra.myitsm.data.model.request.AssetRequest;
import com.zaldetra.myitsm.data.model.request.AssetSearchFilterRequest;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.AssetSwapRequest;
import com.zaldetra.myitsm.data.model.request.BroadcastRequest;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.request.CategoryRequest;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.request.ChangeRequest;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.DeviseSenderIdRequest;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.request.InventoryFilterRequest;
import com.zaldetra.myitsm.data.model.request.KnowledgeRequest;
import com.zaldetra.myitsm.data.model.request.MultiCloudRequest;
import com.zaldetra.myitsm.data.model.request.OutageCreateRequest;
import com.zaldetra.myitsm.data.model.request.OutagesSearchFilterRequest;
import com.zaldetra.myitsm.data.model.request.PersonAllRequest;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.PreferenceRequest;
import com.zaldetra.myitsm.data.model.request.ProductSearchRequest;
import com.zaldetra.myitsm.data.model.request.RelatedDraftTicketRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.RestSearchRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.TemplateRequest;
import com.zaldetra.myitsm.data.model.request.TicketFollowRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.TimelineRequest;
import com.zaldetra.myitsm.data.model.request.UpdateFeedRequest;
import com.zaldetra.myitsm.data.model.request.UpdateOutageRequest;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.WorkOrderDraftRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.AllCustomResourcesResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;
import com.zaldetra.myitsm.data.model.response.AssetInventoryUpdateResponse;
import com.zaldetra.myitsm.data.model.response.AssetRelationsResponse;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.BroadcastResponse;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponse;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV2;
import com.zaldetra.myitsm.data.model.response.ChangeRuleResponse;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.data.model.response.CustomMetadataResponse;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.data.model.response.FoundationPrimaryItem;
import com.zaldetra.myitsm.data.model.response.FoundationPrimaryResponse;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.ImpactedCIResponse;
import com.zaldetra.myitsm.data.model.response.InventoryResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevisionResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeAssessmentQuestionResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;
import com.zaldetra.myitsm.data.model.response.LineItemSearchResponse;
import com.zaldetra.myitsm.data.model.response.MenuItemResponse;
import com.zaldetra.myitsm.data.model.response.MessageCatalogResponse;
import com.zaldetra.myitsm.data.model.response.MultipleStatusResponse;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.data.model.response.PersonAllUpdateResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.PlansResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponseCI;
import com.zaldetra.myitsm.data.model.response.PriorityDataResponse;
import com.zaldetra.myitsm.data.model.response.ProductCategoryResponse;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.QueryMenuItemResponse;
import com.zaldetra.myitsm.data.model.response.QuestionDefinitionResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.RequestOnBehalfOfResponse;
import com.zaldetra.myitsm.data.model.response.RestSearchResponse;
import com.zaldetra.myitsm.data.model.response.RootCauseResponse;
import com.zaldetra.myitsm.data.model.response.SBERequestResponse;
import com.zaldetra.myitsm.data.model.response.SavePreferenceResponse;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.data.model.response.ServiceRequestQuestionChoiceOptionResponse;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.SmartReportingResponse;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.data.model.response.StatusDataResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.SupportGroupPersonResponse;
import com.zaldetra.myitsm.data.model.response.SupportGroupsResponse;
import com.zaldetra.myitsm.data.model.response.TaskGroupTemplatePreviewResponse;
import com.zaldetra.myitsm.data.model.response.TaskPhaseResponse;
import com.zaldetra.myitsm.data.model.response.TaskSequenceUpdateResponse;
import com.zaldetra.myitsm.data.model.response.TemplateMetadataResponse;
import com.zaldetra.myitsm.data.model.response.TemplateResponse;
import com.zaldetra.myitsm.data.model.response.TicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketMetadataResponse;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.data.model.response.UpdateOutageResponse;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.data.network.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data provider backed by the local cache; none of its requests are served and every call returns null.
 */
public class CacheProvider extends DataProvider {

    /**
     * The DataCache given to the constructor; being final it cannot be replaced later, so a
     * different cache means constructing a new CacheProvider.
     */
    public final DataCache mDataCache;
    /**
     * One worker thread shared by getFloorMapAssetTypes and getFloorMapAssets, so their queued
     * reads do not overlap and finish in the order they were submitted; a slow query delays every
     * read queued behind it.
     */
    public final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Stores the given cache as is; there is no null check, so a null argument leaves mDataCache
     * null.
     */
    public CacheProvider(DataCache dataCache) {
        mDataCache = dataCache;
    }

    /**
     * login ignores loginUrl and returns null instead of a RequestTask, so a caller must test the
     * result before executing or cancelling it.
     */
    @Override
    public RequestTask<LoginResponse> login(String loginUrl) {
        return null;
    }

    /**
     * relogin takes no input and yields null, so code that chains on the returned task has to
     * handle a missing task.
     */
    @Override
    public RequestTask<LoginResponse> relogin() {
        return null;
    }

    /**
     * checkServer does not register listener with anything, so the listener gets neither a server
     * string nor an error; only the null return shows that nothing was started.
     */
    @Override
    public InProgress<String> checkServer(DataListener<String> listener) {
        return null;
    }

    /**
     * The LaunchAction is not read, so no bulk action runs and the caller receives null in place
     * of a MultipleStatusResponse task.
     */
    @Override
    public RequestTask<MultipleStatusResponse> executeBulkAction(LaunchAction launchAction) {
        return null;
    }

    /**
     * logout returns null without calling listener, so any work that waits on the logout callback
     * is not triggered by this provider.
     */
    @Override
    public InProgress<Void> logout(final DataListener<Void> listener) {
        return null;
    }

    /**
     * requestArray is not inspected; an empty or null list gives the same null result as a full
     * one.
     */
    @Override
    public InProgress<ApprovalSummaryResponse[]> getApprovalSummary(
            DataListener<ApprovalSummaryResponse[]> listener, ArrayList<ApprovalRequest> requestArray) {
        return null;
    }

    /**
     * assetAll returns null for any PersonRequest, and listener is not added to the result
     * notifier the way getFloorMapAssetTypes adds its listener.
     */
    @Override
    public InProgress<AssetResponse[]> assetAll(DataListener<AssetResponse[]> listener, PersonRequest request) {
        return null;
    }

    /**
     * updateAssetAll leaves request untouched and sends nothing, so no AssetUpdateResponse array
     * reaches listener.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> updateAssetAll(final DataListener<AssetUpdateResponse[]> listener,
                                                            final AssetAllRequestBuilder.AssetAllRequest request) {
        return null;
    }

    /**
     * createAsset creates nothing; the AssetAllRequest is ignored and null is returned.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> createAsset(DataListener<AssetUpdateResponse[]> listener,
                                                         AssetAllRequestBuilder.AssetAllRequest request) {
        return null;
    }

    /**
     * Here assetMatch comes before listener, the reverse of the order used by assetAll;
     * receiveAsset still returns null and reads neither argument.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> receiveAsset(final AssetMatch assetMatch,
            final DataListener<AssetUpdateResponse[]> listener) {
        return null;
    }

    /**
     * assetSearch yields null whatever the AssetSearchRequest holds, so an empty search and a
     * detailed one behave alike.
     */
    @Override
    public InProgress<AssetResponse[]> assetSearch(DataListener<AssetResponse[]> listener, AssetSearchRequest request) {
        return null;
    }

    /**
     * assetSearchFilter drops the filter request and returns null; listener is not called.
     */
    @Override
    public InProgress<AssetResponse[]> assetSearchFilter(final AssetSearchFilterRequest request,
            final DataListener<AssetResponse[]> listener) {
        return null;
    }

    /**
     * asset takes the same parameter types as assetAll and has the same outcome: a null return and
     * no callback.
     */
    @Override
    public InProgress<AssetResponse[]> asset(DataListener<AssetResponse[]> listener,
                                             PersonRequest request) {
        return null;
    }

    /**
     * following ignores updateFeedRequest, so callers get null instead of a handle for the feed
     * load.
     */
    @Override
    public InProgress<FollowingResponse[]> following(final UpdateFeedRequest updateFeedRequest,
                                                     final DataListener<FollowingResponse[]> listener) {
        return null;
    }

    /**
     * timeline likewise returns null, leaving the caller with no handle to cancel and no
     * FollowingResponse data.
     */
    @Override
    public InProgress<FollowingResponse[]> timeline(TimelineRequest timelineRequest,
                                                    DataListener<FollowingResponse[]> listener) {
        return null;
    }

    /**
     * createBroadcast posts nothing; broadcastRequest is not read and the result is null.
     */
    @Override
    public InProgress<BroadcastResponse[]> createBroadcast(DataListener<BroadcastResponse[]> listener,
                                                           BroadcastRequest broadcastRequest) {
        return null;
    }

    /**
     * createKnowledge returns a null RequestTask for any KnowledgeArticle, so no article is saved
     * through this path.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> createKnowledge(
            KnowledgeArticle knowledgeArticle) {
        return null;
    }

    /**
     * getRecommendedCategory and the three category methods below all ignore categoryRequest and
     * return null, the V2 variants included.
     */
    @Override
    public InProgress<CategoryRecommendationResponse[]> getRecommendedCategory(
            DataListener<CategoryRecommendationResponse[]> listener, CategoryRequest categoryRequest) {
        return null;
    }

    @Override
    public InProgress<CategoryRecommendationResponse[]> searchCategory(
            DataListener<CategoryRecommendationResponse[]> listener, CategoryRequest categoryRequest) {
        return null;
    }

    @Override
    public InProgress<CategoryRecommendationResponseV2[]> getRecommendedCategoryV2(
            DataListener<CategoryRecommendationResponseV2[]> listener, CategoryRequest categoryRequest) {
        return null;
    }

    /**
     * searchCategoryV2 differs from searchCategory only in its response element type; both return
     * null.
     */
    @Override
    public InProgress<CategoryRecommendationResponseV2[]> searchCategoryV2(
            DataListener<CategoryRecommendationResponseV2[]> listener, CategoryRequest categoryRequest) {
        return null;
    }

    /**
     * getCollision does not read collisionRequest, so no collision list is built and listener
     * stays silent.
     */
    @Override
    public InProgress<CollisionResponse[]> getCollision(final CollisionRequest collisionRequest,
                                                        final DataListener<CollisionResponse[]> listener) {
        return null;
    }

    /**
     * manageCollision changes nothing for any request and returns null.
     */
    @Override
    public InProgress<CollisionResponse[]> manageCollision(final CollisionRequest collisionRequest,
                                                           final DataListener<CollisionResponse[]> listener) {
        return null;
    }

    /**
     * fetchCustomMetadata takes only a listener and returns null without notifying it.
     */
    @Override
    public InProgress<CustomMetadataResponse> fetchCustomMetadata(DataListener<CustomMetadataResponse> listener) {
        return null;
    }

    /**
     * fetchMetadata returns null, so a caller loading ticket metadata from this provider has no
     * handle to wait on.
     */
    @Override
    public InProgress<TicketMetadataResponse[]> fetchMetadata(final DataListener<TicketMetadataResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<AllCustomResourcesResponse> fetchResourceMetadataAll(final DataListener<AllCustomResourcesResponse> listener) {
        return null;
    }

    /**
     * phaseId is not used, so every phase gives the same null result.
     */
    @Override
    public InProgress<TemplateMetadataResponse[]> fetchTemplateMetadata(final String phaseId,
            final DataListener<TemplateMetadataResponse[]> listener) {
        return null;
    }

    /**
     * Both globalSearch overloads return null; the three-argument form below also ignores
     * invokedFromHome, so the flag changes nothing.
     */
    @Override
    public InProgress<GlobalSearchResponse[]> globalSearch(final DataListener<GlobalSearchResponse[]> listener,
                                                           final GlobalSearchRequest request) {
        return null;
    }

    @Override
    public InProgress<GlobalSearchResponse[]> globalSearch(final DataListener<GlobalSearchResponse[]> listener,
            final GlobalSearchRequest request, boolean invokedFromHome) {
        return null;
    }

    /**
     * globalSearchSuggestions ignores ticketType and queryPartial, so even an empty partial query
     * returns null rather than an empty String array.
     */
    @Override
    public InProgress<String[]> globalSearchSuggestions(final DataListener<String[]> listener,
                                                        final String ticketType, final String queryPartial) {
        return null;
    }

    /**
     * inventorySearch returns null for any InventoryFilterRequest.
     */
    @Override
    public InProgress<InventoryResponse[]> inventorySearch(DataListener<InventoryResponse[]> listener,
                                                           InventoryFilterRequest entity) {
        return null;
    }

    /**
     * articleId is not read; getKnowledgeArticleRevisions returns null and listener is not called.
     */
    @Override
    public InProgress<KnowledgeArticleRevisionResponse[]> getKnowledgeArticleRevisions(String articleId,
            DataListener<KnowledgeArticleRevisionResponse[]> listener) {
        return null;
    }

    /**
     * lang and id are ignored, so no assessment questions are fetched for any language or article.
     */
    @Override
    public InProgress<KnowledgeAssessmentQuestionResponse[]> getKnowledgeAssessmentQue(String lang, String id,
            DataListener<KnowledgeAssessmentQuestionResponse[]> listener) {
        return null;
    }

    /**
     * getKnowledgeTemplates returns a null RequestTask.
     */
    @Override
    public RequestTask<KnowledgeTemplatesResponse[]> getKnowledgeTemplates() {
        return null;
    }

    /**
     * knowledge ignores both request and indexChunkInfo, so there is no chunk position to advance;
     * each call returns null.
     */
    @Override
    public InProgress<KnowledgeResponse[]> knowledge(DataListener<KnowledgeResponse[]> listener,
                                                     KnowledgeRequest request,
                                                     IndexChunkInfo indexChunkInfo) {
        return null;
    }

    /**
     * isEdit makes no difference here; knowledgeArticleDetail returns null for any articleId.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> knowledgeArticleDetail(String articleId, boolean isEdit) {
        return null;
    }

    /**
     * knowledgeFromTicket reads none of ticketId, ticketType or templateId and returns null.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> knowledgeFromTicket(String ticketId, String ticketType,
                                                                       String templateId) {
        return null;
    }

    /**
     * getRiskQuestionDefinitions leaves changeRequest unread and returns null; requestDataListener
     * gets no callback.
     */
    @Override
    public InProgress<QuestionDefinitionResponse[]> getRiskQuestionDefinitions(final DataListener<QuestionDefinitionResponse[]> requestDataListener,
            final ChangeRequest changeRequest) {
        return null;
    }

    @Override
    public InProgress<TaskGroupTemplatePreviewResponse[]> getTaskTemplatePreview(
            final DataListener<TaskGroupTemplatePreviewResponse[]> requestDataListener, String id, String type) {
        return null;
    }

    /**
     * updatePersonAll ignores request and itemId, so no person record is updated.
     */
    @Override
    public InProgress<PersonAllUpdateResponse[]> updatePersonAll(
            final DataListener<PersonAllUpdateResponse[]> listener, PersonAllRequest request, final String itemId) {
        return null;
    }

    /**
     * devicetoken returns null, so no DeviseSenderIdResponse is delivered for the given request.
     */
    @Override
    public InProgress<DeviseSenderIdResponse> devicetoken(
            DataListener<DeviseSenderIdResponse> listener, DeviseSenderIdRequest request) {
        return null;
    }

    /**
     * updateThumbnail does not open imageUri, so no image is read or uploaded; null is returned.
     */
    @Override
    public InProgress<String> updateThumbnail(String entityId,
                                              Uri imageUri,
                                              String entityType,
                                              DataListener<String> listener) {
        return null;
    }

    /**
     * getTempKnowledgeContent, saveTempKnowledgeContent and deleteTempKnowledgeContent all return
     * null without touching the given id or content.
     */
    @Override
    public InProgress<TempKnowledgeContent> getTempKnowledgeContent(String id,
                                                                    DataListener<TempKnowledgeContent> listener) {
        return null;
    }

    @Override
    public InProgress<TempKnowledgeContent> saveTempKnowledgeContent(TempKnowledgeContent content,
                                                                     DataListener<TempKnowledgeContent> listener) {
        return null;
    }

    @Override
    public InProgress<Void> deleteTempKnowledgeContent(
            String id, DataListener<Void> listener) {
        return null;
    }


    /**
     * taskDraft ignores taskInsuranceId and returns null.
     */
    @Override
    public InProgress<TaskResponse[]> taskDraft(
            final String taskInsuranceId,
            DataListener<TaskResponse[]> listener) {
        return null;
    }

    /**
     * entity is typed Object and is not read, so any value, including null, yields null.
     */
    @Override
    public InProgress<TaskSequenceUpdateResponse[]> updateSequence(Object entity,
            DataListener<TaskSequenceUpdateResponse[]> listener) {
        return null;
    }

    /**
     * swapAsset returns null; the AssetSwapRequest is not sent anywhere.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> swapAsset(final DataListener<AssetUpdateResponse[]> listener,
                                AssetSwapRequest request) {
        return null;
    }

    /**
     * addWorkNoteWithAttachment reads neither ticketRequest nor addWorkNoteRequest, so no note or
     * attachment is stored.
     */
    @Override
    public InProgress<AttachmentInfoResponse[]> addWorkNoteWithAttachment(final TicketRequest ticketRequest, final AddWorkNoteRequest addWorkNoteRequest,
            final DataListener<AttachmentInfoResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<AttachmentInfoResponse[]> getAttachmentInfo(TicketRequest request,
                                                                  DataListener<AttachmentInfoResponse[]> listener) {
        return null;
    }

    /**
     * removeRelations returns a null RequestTask however many AssetRelation entries are passed,
     * zero included.
     */
    @Override
    public RequestTask<StatusInfoResponse> removeRelations(final ArrayList<AssetRelation> assetRelation,
                                             String mId, TicketType mTicketType) {
        return null;
    }

    /**
     * The FoundationRequest overload of getSupportGroups has a RequestTask return type and the
     * SearchItemsRequest overload below has an InProgress one; both return null here.
     */
    @Override
    public RequestTask<SupportGroupsResponse[]> getSupportGroups(final FoundationRequest request) {
        return null;
    }

    @Override
    public InProgress<SupportGroupsResponse[]> getSupportGroups(final SearchItemsRequest request,
                                                                final String tabId,
                                        final DataListener<SupportGroupsResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<FoundationPrimaryResponse[]> getFoundationPrimary(DataListener<FoundationPrimaryResponse[]> listener,
            FoundationPrimaryItem foundationPrimaryItem) {
        return null;
    }

    /**
     * searchSite ignores type and query and returns null.
     */
    @Override
    public InProgress<SearchSiteResponse[]> searchSite(DataListener<SearchSiteResponse[]> listener,
            String type, String query) {
        return null;
    }

    @Override
    public InProgress<RestSearchResponse[]> restSearch(DataListener<RestSearchResponse[]> listener,
                                                       RestSearchRequest request) {
        return null;
    }

    /**
     * getBulkLocation takes only a listener and returns null.
     */
    @Override
    public InProgress<RestSearchResponse[]> getBulkLocation(DataListener<RestSearchResponse[]> listener) {
        return null;
    }

    /**
     * getCompanies returns null; the region, site, organization and department lookups further
     * down do the same.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getCompanies(final FoundationRequest request,
            final DataListener<GetFoundationsResponse[]> listener) {
        return null;
    }

    /**
     * createOutage and createOutageBulk both return null, so no outage is created from a single
     * OutageItem or from a bulk request.
     */
    @Override
    public InProgress<StatusInfoResponse> createOutage(
            DataListener<StatusInfoResponse> listener, OutageItem item) {
        return null;
    }

    @Override
    public InProgress<StatusInfoResponse> createOutageBulk(DataListener<StatusInfoResponse> listener, OutageCreateRequest entity) {
        return null;
    }

    /**
     * outageDetails ignores request and outageId and returns null.
     */
    @Override
    public InProgress<UpdateOutageResponse[]> outageDetails(final DataListener<UpdateOutageResponse[]> updateOutageResponseDataListener, final UpdateOutageRequest request, final String outageId) {
        return null;
    }

    @Override
    public InProgress<OutageResponse[]> outage(DataListener<OutageResponse[]> listener,
            final String outageId) {
        return null;
    }

    /**
     * excludeScheduledOutages is a String here and is not read, so scheduled outages are neither
     * kept nor dropped; the call returns null.
     */
    @Override
    public InProgress<OutageResponse[]> outageSearch(
            DataListener<OutageResponse[]> listener, String id,
            String excludeScheduledOutages) {
        return null;
    }

    @Override
    public InProgress<OutageResponse[]> outageSearchFilter(final DataListener<OutageResponse[]> listener,
                                                           final OutagesSearchFilterRequest request) {
        return null;
    }

    /**
     * getImpactAnalysisList returns null for any ticketId and changeId pair.
     */
    @Override
    public InProgress<ImpactedCIResponse[]> getImpactAnalysisList(String ticketId,
                                                                  String changeId,
            DataListener<ImpactedCIResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<ImpactJobResponse[]> getImpactJobStatus(String ticketId, String jobId,
                                                              DataListener<ImpactJobResponse[]> listener) {
        return null;
    }

    /**
     * runImpactAnalysisJob starts no job, so there is no jobId for getImpactJobStatus to poll.
     */
    @Override
    public InProgress<ImpactJobResponse[]> runImpactAnalysisJob(String ticketId, String changeId,
            ImpactJobRequest impactJobRequest,
            DataListener<ImpactJobResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<SBERequestResponse[]> sbeRequest(DataListener<SBERequestResponse[]> listener,
                                                       String ticketId) {
        return null;
    }

    /**
     * searchLineItems has a raw InProgress return type, so no generic check ties it to the
     * LineItemSearchResponse listener; it returns null.
     */
    @Override
    public InProgress searchLineItems(
            String lineItemCategory,
            final DataListener<LineItemSearchResponse[]> listener) {
        return null;
    }

    /**
     * serviceRequest and serviceRequestDraft both return null for any ticketId.
     */
    @Override
    public InProgress<ServiceRequestResponse[]> serviceRequest(
            DataListener<ServiceRequestResponse[]> listener, String ticketId) {
        return null;
    }

    @Override
    public InProgress<ServiceRequestResponse[]> serviceRequestDraft(
            DataListener<ServiceRequestResponse[]> listener, String ticketId) {
        return null;
    }

    /**
     * serviceRequestQuestionOptions reads none of lang, id or params, so an empty params map and a
     * full one give the same null.
     */
    @Override
    public InProgress<ServiceRequestQuestionChoiceOptionResponse[]> serviceRequestQuestionOptions(
            DataListener<ServiceRequestQuestionChoiceOptionResponse[]> listener,
                                                                                                  String lang,
                                                                                                  String id, Map<String, String> params) {
        return null;
    }

    /**
     * getAvailableStatus returns null; no StatusDataResponse array reaches listener.
     */
    @Override
    public InProgress<StatusDataResponse[]> getAvailableStatus(final DataListener<StatusDataResponse[]> listener,
            TicketRequest ticketRequest) {
        return null;
    }

    /**
     * personSearch returns a null RequestTask for any PersonSearchRequest.
     */
    @Override
    public RequestTask<PersonResponse[]> personSearch(PersonSearchRequest request) {
        return null;
    }

    @Override
    public InProgress<PersonResponse[]> person(DataListener<PersonResponse[]> listener, PersonRequest request) {
        return null;
    }

    /**
     * supportGroupId is ignored; supportGroupPerson returns null.
     */
    @Override
    public InProgress<PersonResponse[]> supportGroupPerson(DataListener<PersonResponse[]> listener,
                                                           String supportGroupId) {
        return null;
    }

    @Override
    public InProgress<RequestOnBehalfOfResponse[]> getRequestOnBehalfOf(final DataListener<RequestOnBehalfOfResponse[]> listener, final String customerLoginId, final String contactLoginId) {
        // customerLoginId and contactLoginId are not read.
        return null;
    }

    /**
     * calculatePriority reads none of query, filter, search or includeTemplate, so no priority is
     * computed.
     */
    @Override
    public InProgress<PriorityDataResponse[]> calculatePriority(
            final DataListener<PriorityDataResponse[]> listener, final String query,
            final String filter, final String search, final String includeTemplate) {
        return null;
    }

    /**
     * assetDetails returns null for any AssetRequest.
     */
    @Override
    public InProgress<AssetDetailResponse[]> assetDetails(DataListener<AssetDetailResponse[]> listener,
            AssetRequest workitem) {
        return null;
    }

    /**
     * response is a String array parameter that is not read; assetRelations returns null.
     */
    @Override
    public InProgress<RelationsResponse[]> assetRelations(DataListener<RelationsResponse[]> listener,
            AssetRequest workitem, final String[] response) {
        return null;
    }

    /**
     * getAssets, getRelations, getReleasePlan and the three-argument getRelations below all accept
     * a RelationsRequest and return null.
     */
    @Override
    public InProgress<RelationsResponse[]> getAssets(final RelationsRequest request,
            final DataListener<RelationsResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<RelationsResponse[]> getRelations(final RelationsRequest request,
            DataListener<RelationsResponse[]> listener) {
        return null;
    }

    /**
     * getAssetRelations returns null for any WorkItemsRequest.
     */
    @Override
    public InProgress<AssetRelationsResponse[]> getAssetRelations(final DataListener<AssetRelationsResponse[]> listener,
            final WorkItemsRequest request) {
        return null;
    }

    @Override
    public InProgress<RelationsResponse[]> getReleasePlan(final RelationsRequest request,
            final DataListener<RelationsResponse[]> listener) {
        return null;
    }

    /**
     * mCategoryCriteria and request are ignored, so no root causes are listed.
     */
    @Override
    public InProgress<RootCauseResponse[]> getRootCauseList(final DataListener<RootCauseResponse[]> listener,
                                                            final CategoryCriteria mCategoryCriteria,
                                                            final TicketRequest request) {
        return null;
    }

    /**
     * This getRelations overload adds a type argument but behaves like the two-argument one and
     * returns null.
     */
    @Override
    public InProgress<RelationsResponse[]> getRelations(final RelationsRequest request, final String type,
                                                        final DataListener<RelationsResponse[]> listener) {
        return null;
    }

    /**
     * msUserName is not read; stats returns null.
     */
    @Override
    public InProgress<StatsResponse[]> stats(final DataListener<StatsResponse[]> listener,
                                             final StatsRequest request, String msUserName) {
        return null;
    }

    /**
     * foundationStats returns null for any StatsRequest.
     */
    @Override
    public InProgress<StatsResponse[]> foundationStats(final DataListener<StatsResponse[]> listener,
                                                      final StatsRequest request) {
        return null;
    }

    /**
     * putAssetIntoInventory ignores entity, uid and controlKey, so no asset is placed into
     * inventory.
     */
    @Override
    public InProgress<AssetInventoryUpdateResponse[]> putAssetIntoInventory( final Inventory entity, final String uid, final String controlKey,
            final DataListener<AssetInventoryUpdateResponse[]> listener) {
        return null;
    }

    /**
     * getTicketDraftFrom and getChangeDraft both return null RequestTasks.
     */
    @Override
    public RequestTask<SimpleTicketItemResponse[]> getTicketDraftFrom(RelatedDraftTicketRequest request) {
        return null;
    }

    @Override
    public RequestTask<SimpleTicketItemResponse[]> getChangeDraft(String templateURL) {
        return null;
    }

    /**
     * knowledges returns null for any WorkItemsRequest.
     */
    @Override
    public InProgress<WorkitemResponse[]> knowledges(DataListener<WorkitemResponse[]> listener, WorkItemsRequest request) {
        return null;
    }

    /**
     * loadScreenLayout ignores type and model, so no ScreenLayout array is loaded for any
     * combination.
     */
    @Override
    public InProgress<ScreenLayout[]> loadScreenLayout(final DataListener<ScreenLayout[]> listener,
                                                       final String type,
                                                       final String model) {
        return null;
    }

    @Override
    public InProgress<OtherTemplateResponse[]> smartRecordTemplates(DataListener<OtherTemplateResponse[]> listener,
                                                                    TemplateRequest templateRequest) {
        return null;
    }


    /**
     * json is typed Object and is not read; getRelationshipTypes returns null.
     */
    @Override
    public InProgress<QueryMenuItem[]> getRelationshipTypes(Object json, DataListener<QueryMenuItem[]> listener) {
        return null;
    }

    /**
     * assets ignores changeId as well as the request and returns null.
     */
    @Override
    public InProgress<AssetResponse[]> assets(DataListener<AssetResponse[]> listener, WorkItemsRequest request, String changeId) {
        return null;
    }

    /**
     * incident returns null for any ticketId.
     */
    @Override
    public InProgress<TicketItemResponse[]> incident(DataListener<TicketItemResponse[]> listener, String ticketId) {
        return null;
    }

    /**
     * addWorkNote stores nothing and returns null; listener is not called.
     */
    @Override
    public InProgress<WorkNoteResponse[]> addWorkNote(final DataListener<WorkNoteResponse[]> listener,
            final TicketRequest request,
            final AddWorkNoteRequest addWorkNoteRequest) {
        return null;
    }

    /**
     * actionAPI does not use classType, so no T array is built; a null literal is assignable to
     * InProgress<T[]> for every T.
     */
    @Override
    public <T> InProgress<T[]> actionAPI(DataListener<T[]> listener, TicketRequest ticketRequest, final Class<T[]> classType) {
        return null;
    }

    /**
     * requestObject is typed Object and is not read; updateTicketAll returns null.
     */
    @Override
    public InProgress<TicketUpdateResponse[]> updateTicketAll(final DataListener<TicketUpdateResponse[]> listener, TicketRequest ticketRequest, final Object requestObject) {
        return null;
    }

    /**
     * workOrderDraft returns null for any WorkOrderDraftRequest.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> workOrderDraft(DataListener<SimpleTicketItemResponse[]> listener,
            WorkOrderDraftRequest request) {
        return null;
    }

    /**
     * createUpdateChangePlan neither creates nor updates a plan; it returns null.
     */
    @Override
    public InProgress<PlanResponse[]> createUpdateChangePlan(TicketRequest ticketRequest, ChangePlanRequest changePlanRequest, final DataListener<PlanResponse[]> listener) {
        return null;
    }

    /**
     * incidentDraftWithSummary and incidentOrWorkOrderDraft take the same arguments and both
     * return null, ignoring the URL and the summary.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> incidentDraftWithSummary(
            DataListener<SimpleTicketItemResponse[]> listener, String incidentDraftUrl,
            String summary) {
        return null;
    }

    @Override
    public InProgress<SimpleTicketItemResponse[]> incidentOrWorkOrderDraft(
            DataListener<SimpleTicketItemResponse[]> listener, String incidentDraftUrl,
            String summary) {
        return null;
    }

    @Override
    public InProgress<SimpleTicketItemResponse[]> problemInvestigationDraft(
            DataListener<SimpleTicketItemResponse[]> listener, String problemInvestigationDraftUrl) {
        return null;
    }

    /**
     * createOtherTicket does not send payload to url and returns null.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> createOtherTicket(String url,
                                                                    BaseTicketItem payload,
            final DataListener<SimpleTicketItemResponse[]> listener) {
        return null;
    }

    /**
     * ticketDetail returns null for any TicketRequest.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> ticketDetail(final DataListener<SimpleTicketItemResponse[]> listener,
                                                               TicketRequest ticketRequest) {
        return null;
    }

    /**
     * knowledgeVisibility reads none of url, method or indexChunkInfo and returns null.
     */
    @Override
    public InProgress<KnowledgeVisibilityResponse[]> knowledgeVisibility(String url,
                                                                         String method,
                                                                         IndexChunkInfo indexChunkInfo,
                                                                         DataListener<KnowledgeVisibilityResponse[]> listener) {
        return null;
    }

    /**
     * length is a String here and is not parsed; matchedTemplates returns null.
     */
    @Override
    public InProgress<TemplateResponse[]> matchedTemplates(DataListener<TemplateResponse[]> listener,
                    String templateId, final String length) {
        return null;
    }

    /**
     * knowledgeDraft returns a null RequestTask for any articleId.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> knowledgeDraft(String articleId) {
        return null;
    }

    /**
     * createServiceRequest submits nothing and returns null.
     */
    @Override
    public InProgress<ServiceRequestResponse[]> createServiceRequest(DataListener<ServiceRequestResponse[]> listener, ServiceRequest serviceRequest) {
        return null;
    }

    /**
     * loadAttachmentFile writes nothing to attachmentFile, so the file is left as the caller
     * passed it; null is returned.
     */
    @Override
    public InProgress<File> loadAttachmentFile(final String type,
                                               final ServerAttachment serverAttachment,
                                               File attachmentFile,
                                               DataListener<File> listener) {
        return null;
    }

    /**
     * loadAttachmentFileFromSocial likewise leaves attachmentFile untouched and returns null.
     */
    @Override
    public InProgress<File> loadAttachmentFileFromSocial(ServerAttachment serverAttachment, File attachmentFile, DataListener<File> listener) {
        return null;
    }

    /**
     * getChangePlans ignores request and workItemId and returns null.
     */
    @Override
    public InProgress<PlansResponse[]> getChangePlans(final DataListener<PlansResponse[]> listener,
                                                      final ChangeRequest request,
                                                      String workItemId) {
        return null;
    }

    /**
     * getTicketTemplates returns null for any TemplateRequest.
     */
    @Override
    public InProgress<OtherTemplateResponse[]> getTicketTemplates(final DataListener<OtherTemplateResponse[]> listener,
                                                                  TemplateRequest templateRequest) {
        return null;
    }

    @Override
    public InProgress<SmartReportingResponse[]> getSmartReportingDetails
            (final DataListener<SmartReportingResponse[]> listener) {
        return null;
    }

    /**
     * preferenceCI returns null without notifying listener.
     */
    @Override
    public InProgress<PreferenceResponseCI[]> preferenceCI(DataListener<PreferenceResponseCI[]> listener) {
        return null;
    }

    /**
     * getCategoryTierData uses a raw DataListener and a raw InProgress, so no element type is
     * checked; it returns null.
     */
    @Override
    public InProgress getCategoryTierData(String categoryUrl,
            DataListener listener, CategoryRequest categoryRequest) {
        return null;
    }

    /**
     * productCategory ignores url and request and returns null.
     */
    @Override
    public InProgress<ProductCategoryResponse[]> productCategory(DataListener<ProductCategoryResponse[]> listener,
            ProductSearchRequest request, String url) {
        return null;
    }

    /**
     * preference and getCustomPreferences return null for any url.
     */
    @Override
    public InProgress<PreferenceResponse[]> preference(DataListener<PreferenceResponse[]> listener, String url) {
        return null;
    }

    @Override
    public InProgress<CustomPreferenceResponse[]> getCustomPreferences(
            DataListener<CustomPreferenceResponse[]> listener,
            String url) {
        return null;
    }

    /**
     * savePreference saves nothing and returns null.
     */
    @Override
    public InProgress<SavePreferenceResponse> savePreference(DataListener<SavePreferenceResponse> listener, PreferenceRequest request) {
        return null;
    }

    /**
     * foundationItems returns a null RequestTask for any url and searchTerm; listener is not
     * called.
     */
    @Override
    public RequestTask<SupportGroupsResponse[]> foundationItems(DataListener<SupportGroupsResponse[]> listener,
            String url, String searchTerm) {
        return null;
    }

    /**
     * getSupportGroupMembers takes ten strings after the listener, from supportGroupUrl to
     * initiatorId; none is read, so a null or empty value in any of them changes nothing.
     */
    @Override
    public InProgress<SupportGroupPersonResponse[]> getSupportGroupMembers(
            DataListener<SupportGroupPersonResponse[]> listener,
            String supportGroupUrl,
            String filterParam, String impactDelta, String urgencyDelta, String currentlyAssignedUserId,
            String supportDlat, String impactperson, String urgencyperson, String statusId, String initiatorId) {
        return null;
    }

    /**
     * getMessageCatalog returns null.
     */
    @Override
    public InProgress<MessageCatalogResponse[]> getMessageCatalog(
            DataListener<MessageCatalogResponse[]> listener) {
        return null;
    }

    /**
     * changeNumberID is ignored; the result is null.
     */
    @Override
    public InProgress<MultiCloudCRQAgileDevTools[]> getManualAssociationSupportingSystems(
            final DataListener<MultiCloudCRQAgileDevTools[]> listener, String changeNumberID) {
        return null;
    }

    /**
     * getMultiCloudVendorDetails, addAgileTicket and removeAgileTicket return null for any
     * MultiCloudRequest.
     */
    @Override
    public InProgress<MultiCloudVendorInformation> getMultiCloudVendorDetails(
            final DataListener<MultiCloudVendorInformation> listener,
            MultiCloudRequest mutilCloudRequest) {
        return null;
    }

    @Override
    public InProgress<MultiCloudVendorInformation> addAgileTicket(
            DataListener<MultiCloudVendorInformation> listener,
            MultiCloudRequest multiCloudRequest) {
        return null;
    }

    @Override
    public InProgress<MultiCloudAgileToolRemoveResponse> removeAgileTicket(
            DataListener<MultiCloudAgileToolRemoveResponse> listener,
            MultiCloudRequest multiCloudRequest) {
        return null;
    }

    /**
     * getDLPDetail returns null for any TicketRequest.
     */
    @Override
    public InProgress<DLPObjectResponse[]> getDLPDetail(
            DataListener<DLPObjectResponse[]> listener,
            TicketRequest ticketRequest) {
        return null;
    }

    /**
     * workitems ignores query and workItemsRequest and returns null.
     */
    @Override
    public InProgress<WorkitemResponse[]> workitems(DataListener<WorkitemResponse[]> listener,
                                                    WorkItemsRequest workItemsRequest,
                                                    String query) {
        return null;
    }

    /**
     * getChangeRule returns null for any url.
     */
    @Override
    public InProgress<ChangeRuleResponse[]> getChangeRule(
            final DataListener<ChangeRuleResponse[]> listener,
            String url) {
        return null;
    }

    /**
     * postRiskResponses posts nothing; postData is typed Object and is not read.
     */
    @Override
    public InProgress<StatusInfoResponse> postRiskResponses(String url, Object postData,
            DataListener<StatusInfoResponse> listener) {
        return null;
    }

    /**
     * The assignee lookups getAssigneeSupportGroups, getAssigneeCompanies,
     * getAssigneeOrganizations and getAssigneeSupportGroupMembers each take an IndexChunkInfo for
     * paging; it is not read, and each method returns null.
     */
    @Override
    public InProgress<SupportGroupsResponse[]> getAssigneeSupportGroups(String supportGroupUrl,
                                                                 DataListener<SupportGroupsResponse[]> listener,
                                                                  IndexChunkInfo indexChunkInfo,
                                                                 SearchItemsRequest searchItemsRequest) {
        return null;
    }

    @Override
    public InProgress<GetFoundationsResponse[]> getAssigneeCompanies(String url, String query,
                                                                     DataListener<GetFoundationsResponse[]> listener,
                                                                     IndexChunkInfo indexChunkInfo,
                                                                     SearchItemsRequest searchItemsRequest) {
        return null;
    }

    @Override
    public InProgress<GetFoundationsResponse[]> getAssigneeOrganizations(String url, String query,
                                                                         DataListener<GetFoundationsResponse[]> listener,
                                                                         IndexChunkInfo indexChunkInfo,
                                                                         SearchItemsRequest searchItemsRequest) {
        return null;
    }

    /**
     * getRegions, getSites, getOrganizations and getDepartments each return null for any
     * FoundationRequest.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getRegions(FoundationRequest request,
                                      DataListener<GetFoundationsResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<GetFoundationsResponse[]> getSites(FoundationRequest request,
            DataListener<GetFoundationsResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<GetFoundationsResponse[]> getOrganizations(FoundationRequest request,
            DataListener<GetFoundationsResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<GetFoundationsResponse[]> getDepartments(FoundationRequest request,
            DataListener<GetFoundationsResponse[]> listener) {
        return null;
    }

    @Override
    public InProgress<SupportGroupPersonResponse[]> getAssigneeSupportGroupMembers(String supportGroupUrl,
                                                                                   DataListener<SupportGroupPersonResponse[]> listener,
                                                                                   IndexChunkInfo mIndexChunkInfo,
                                                                                   SearchItemsRequest searchItemsRequest) {
        return null;
    }

    /**
     * addChangeImpactedAreas and removeChangeImpactedAreas ignore changeImpactedAreaArray, so an
     * empty list and a populated one both return null.
     */
    @Override
    public InProgress<StatusInfoResponse> addChangeImpactedAreas(
                String url,
                String changeId,
                List<ChangeImpactedArea> changeImpactedAreaArray,
            DataListener<StatusInfoResponse> listener) {
        return null;
    }

    @Override
    public InProgress<StatusInfoResponse> removeChangeImpactedAreas(
                String url,
                String changeId,
                List<ChangeImpactedArea> changeImpactedAreaArray,
            DataListener<StatusInfoResponse> listener) {
        return null;
    }

    /**
     * menuExpand reads none of expandId, level, entityId, map or emptyStringQuery and returns
     * null.
     */
    @Override
    public InProgress<QueryMenuItemResponse> menuExpand(DataListener<QueryMenuItemResponse[]> listener,
                String expandId,  String level, String entityId,
                Map<String, Object> map, String emptyStringQuery) {
        return null;
    }

    /**
     * getAssetListFromLineOrder has a raw InProgress return type and returns null; sort is not
     * applied to anything.
     */
    @Override
    public InProgress getAssetListFromLineOrder(String url, String sort, final DataListener<AssetObjectResponse[]> listener) {
        return null;
    }

    /**
     * getTaskPhases returns null for any planInstanceId and type.
     */
    @Override
    public InProgress<TaskPhaseResponse[]> getTaskPhases(String planInstanceId, String type, DataListener<TaskPhaseResponse[]> listener) {
        return null;
    }

    /**
     * bulkupdateRelations returns null; the request is not read.
     */
    @Override
    public InProgress<StatusInfoResponse[]> bulkupdateRelations(final BulkupdateRelationsRequest bulkupdateRelationsRequest, DataListener<StatusInfoResponse[]> listener) {
        return null;
    }

    /**
     * menuItems ignores url and locale and returns null.
     */
    @Override
    public InProgress<MenuItemResponse> menuItems(DataListener<MenuItemResponse> listener, String url, String locale) {
        return null;
    }

    /**
     * deleteChangePlan deletes nothing; url, entityId and param are not read.
     */
    @Override
    public InProgress<StatusInfoResponse> deleteChangePlan(
            String url,
            String entityId,
            String param,
            DataListener<StatusInfoResponse> listener) {
        return null;
    }

    /**
     * followTicket and unfollowTicket take a raw DataListener and return null for any list of
     * TicketFollowRequest, empty ones included.
     */
    @Override
    public InProgress<Boolean> followTicket(ArrayList<TicketFollowRequest> ticketFollowRequestArray,
            DataListener listener) {
        return null;
    }

    @Override
    public InProgress<Boolean> unfollowTicket(ArrayList<TicketFollowRequest> ticketFollowRequestArray,
            DataListener listener) {
        return null;
    }

    @Override
    public InProgress<Boolean> followAsset(String loginId,
            String followType,
            String followingId,
            final DataListener<Boolean> listener) {
        // loginId, followType and followingId are not read, so no asset follow state changes.
        return null;
    }

    /**
     * unFollowAsset mirrors followAsset above: none of its strings are read and it returns null.
     */
    @Override
    public InProgress<Boolean> unFollowAsset(String loginId,
            String followType,
            String followingId,
            final DataListener<Boolean> listener) {
        return null;
    }

    /**
     * dismissUpdate returns null for any url and type.
     */
    @Override
    public InProgress<Void> dismissUpdate(final String url, String type, final DataListener<Void> listener) {
        return null;
    }

    /**
     * getSiteGroups returns null for any FoundationRequest.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getSiteGroups(final FoundationRequest mFoundationRequest, final DataListener<GetFoundationsResponse[]> mDataListener) {
        return null;
    }

    /**
     * addAssetRelations takes the same parameters as removeRelations and, like it, returns a null
     * RequestTask.
     */
    @Override
    public RequestTask<StatusInfoResponse> addAssetRelations(final ArrayList<AssetRelation> assetRelation,
                                            String mId, TicketType mTicketType) {
        return null;
    }

    /**
     * addApprover adds no approver; requestArray is not read.
     */
    @Override
    public InProgress<ApprovalSummaryResponse[]> addApprover(final ArrayList<ApprovalRequest> requestArray, DataListener<ApprovalSummaryResponse[]> listener) {
        return null;
    }

    /**
     * saveKnowledgeAssessment returns null for any AssessmentRequest.
     */
    @Override
    public InProgress<StatusInfoResponse> saveKnowledgeAssessment(final AssessmentRequest request, final DataListener<StatusInfoResponse> listener) {
        return null;
    }

    /**
     * The floor-map asset types kept from the last location sync, read on the cache thread.
     */
    public InProgress<FloorMapAssetType[]> getFloorMapAssetTypes(final DataListener<FloorMapAssetType[]> listener, final String sortOrder) {
        // Registering with the inherited result notifier first produces the handle that is
        // returned at once and later paired with the result, so the caller holds it before the
        // background query has even started.
        final InProgress<FloorMapAssetType[]> request = getHandlerResultNotifier().add(listener);
        // The query and the mapping run on mExecutor's single thread, off the caller's thread;
        // this read waits behind any floor-map read already queued.
        mExecutor.execute(() -> {
            // Rows go into a list because the cursor's row count is not read up front; the list
            // becomes the array passed back.
            List<FloorMapAssetType> types = new ArrayList<>();
            // The projection fixes the column indexes used below: 0 ID, 1 NAME, 2 DESCRIPTION, 3
            // ALIAS. Selection and its arguments are null, so every stored asset type is returned,
            // and sortOrder goes straight to the query, where null leaves the order to the
            // provider. Reads go through the application-wide content resolver.
            Cursor c = MyITSMApplication.instance.getContentResolver().query(MyITSMContentProvider.locationFloorMapAssetTypeUri,
                    new String[]{"ID", "NAME", "DESCRIPTION", "ALIAS"}, null, null, sortOrder);
            // The try/finally closes the cursor even if building a FloorMapAssetType throws; in
            // that case the exception leaves the task before notifyDataReceived, so no result is
            // sent for this request.
            try {
                // moveToNext starts before the first row, so the loop visits each row once; with
                // zero rows it exits at once and an empty array is delivered, not null.
                while (c.moveToNext()) {
                    // Of the 18 constructor arguments, only four come from the row: ID, NAME and
                    // DESCRIPTION fill the first three and ALIAS the tenth; the rest get null,
                    // false or 0. For a row (7, Desk, Office desk, D), the object gets 7, Desk and
                    // Office desk as its first three values and D as its tenth.
                    types.add(new FloorMapAssetType(c.getString(0), c.getString(1), c.getString(2), null, null, null, null,
                            false, false, c.getString(3), false, false, false, false, false, 0, 0, 0));
                }
            } finally {
                c.close();
            }
            // toArray with a zero-length array allocates one of the exact size, so three rows give
            // a FloorMapAssetType[3]; it is passed under the same handle that add returned.
            getHandlerResultNotifier().notifyDataReceived(request, types.toArray(new FloorMapAssetType[0]));
        });
        // The handle is returned before the task finishes, so the data arrives only through the
        // notifier.
        return request;
    }

    /**
     * The assets of one floor map kept from the last location sync, read on the cache thread.
     */
    public InProgress<FloorMapAsset[]> getFloorMapAssets(final DataListener<FloorMapAsset[]> listener, final String sortOrder, final String floorMapId) {
        // As in getFloorMapAssetTypes, the listener is registered first so the handle exists
        // before the query is queued.
        final InProgress<FloorMapAsset[]> request = getHandlerResultNotifier().add(listener);
        // This task shares mExecutor with the asset-type read, so an asset-type request submitted
        // earlier completes first.
        mExecutor.execute(() -> {
            List<FloorMapAsset> assets = new ArrayList<>();
            // Indexes below follow this projection: 0 ID, 1 NAME, 2 ASSETTYPEID, 3 XPOS, 4 YPOS, 5
            // DESCRIPTION, 6 ASSETSTATUS. The FLOORMAPID = ? selection binds floorMapId as an
            // argument, so only that floor map's assets come back, and the id is passed as a value
            // rather than joined into the query text.
            Cursor c = MyITSMApplication.instance.getContentResolver().query(MyITSMContentProvider.locationFloorMapAssetUri,
                    new String[]{"ID", "NAME", "ASSETTYPEID", "XPOS", "YPOS", "DESCRIPTION", "ASSETSTATUS"},
                    "FLOORMAPID = ?", new String[]{floorMapId}, sortOrder);
            // The finally block closes the cursor whether the mapping succeeds or throws.
            try {
                // Each row yields one FloorMapAsset; a floor map with no stored assets gives an
                // empty array.
                while (c.moveToNext()) {
                    // The constructor takes 24 arguments: ID first, floorMapId third (the method
                    // argument rather than a column, since the selection already fixes it), NAME
                    // fourth, ASSETTYPEID fifth, XPOS and YPOS seventh and eighth as doubles,
                    // DESCRIPTION tenth and ASSETSTATUS thirteenth as an int. For a row with XPOS
                    // 12.5 and YPOS 40.0, the asset gets 12.5 and 40.0 in those two slots; the
                    // other slots take null or 0.
                    assets.add(new FloorMapAsset(c.getString(0), null, floorMapId, c.getString(1), c.getString(2), null,
                            c.getDouble(3), c.getDouble(4), null, c.getString(5), null, null, c.getInt(6), null, null, null,
                            null, null, null, null, null, 0, 0, 0));
                }
            } finally {
                c.close();
            }
            // The mapped array is passed to the notifier under the handle from add, on the
            // executor thread; five matching rows give a FloorMapAsset[5].
            getHandlerResultNotifier().notifyDataReceived(request, assets.toArray(new FloorMapAsset[0]));
        });
        // The handle goes back at once, and the assets follow later through the notifier.
        return request;
    }
}
