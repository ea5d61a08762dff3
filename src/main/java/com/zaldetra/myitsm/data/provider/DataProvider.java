/*
 * Declares the data operations that a concrete provider must implement, as abstract methods
 * grouped by their request and response types around tickets, assets, people, foundation records,
 * knowledge articles, outages, change plans and related items. Two calling styles appear. Most
 * methods take a DataListener and return an InProgress handle, so the result arrives through the
 * listener. A few return a RequestTask and take no listener, which leaves running the task and
 * reading its result to the caller. The only concrete method is login(Object), which returns null,
 * so all real behaviour, threading and error handling belong to subclasses. The class holds no
 * fields and enforces no call order of its own.
 */
package com.zaldetra.myitsm.data.provider;

import android.net.Uri;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AssetObjectResponse;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.DeviseSenderIdResponse;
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

/**
 * Abstract and stateless, so it cannot be instantiated, and each subclass must supply every
 * abstract method declared below. Because it extends CommonDataProvider, a DataProvider reference
 * can be passed wherever a CommonDataProvider is expected. Listener position is not uniform across
 * the methods: some take the listener first and others take it last, so check each signature when
 * you add a call.
 */
public abstract class DataProvider extends CommonDataProvider {

    /**
     * The listener comes first, then two String ids that the compiler cannot tell apart, so
     * swapping questionId and requestedForId still compiles. queryParams maps String to String, so
     * the caller must turn any numeric or boolean parameter into text before passing it.
     */
    public abstract InProgress<ServiceRequestQuestionChoiceOptionResponse[]> serviceRequestQuestionOptions(DataListener<ServiceRequestQuestionChoiceOptionResponse[]> listener,
            String questionId,
            String requestedForId,
            Map<String, String> queryParams);

    /**
     * A call whose argument has static type String, such as login(instanceName), binds to this
     * abstract overload at compile time because String is more specific than Object. An argument
     * typed as Object, even one holding a String at run time, reaches the login(Object) overload
     * below instead.
     */
    public abstract RequestTask<LoginResponse> login(String instance);

    /**
     * This is the only concrete method in the class. It satisfies the inherited login(Object) by
     * ignoring idHeader and returning null. A caller that lands here gets no task and must check
     * for null before using the result. Subclasses may override it again.
     */
    @Override
    public RequestTask<LoginResponse> login(Object idHeader) {
        return null;
    }

    /**
     * Takes no arguments, so whatever identifies the session has to come from state the
     * implementation already holds. Like login(String), it hands back a RequestTask instead of
     * taking a listener.
     */
    public abstract RequestTask<LoginResponse> relogin();

    /**
     * Void has no instances, so the listener can only ever receive null as a value. The callback
     * itself is the signal that the call finished.
     */
    public abstract InProgress<Void> logout(DataListener<Void> listener);

    /**
     * Returns a RequestTask rather than taking a listener, so nothing happens until the caller
     * runs the task.
     */
    public abstract RequestTask<SimpleTicketItemResponse[]> getChangeDraft(String changeId);

    /**
     * Takes a key that selects which preferences to load. getCustomPreferences below has the same
     * shape but a different response type.
     */
    public abstract InProgress<PreferenceResponse[]> preference(DataListener<PreferenceResponse[]> listener, String key);

    /**
     * Unlike preference and getCustomPreferences, this takes no key, so the implementation alone
     * decides what it loads.
     */
    public abstract InProgress<PreferenceResponseCI[]> preferenceCI(DataListener<PreferenceResponseCI[]> listener);

    public abstract InProgress<CustomPreferenceResponse[]> getCustomPreferences(DataListener<CustomPreferenceResponse[]> listener, String key);

    /**
     * query and type are both Strings in that order, and the compiler will not flag them if they
     * are swapped.
     */
    public abstract InProgress<String[]> globalSearchSuggestions(DataListener<String[]> listener, String query, String type);

    /**
     * The result is a single SavePreferenceResponse, not an array like the one preference returns.
     * The listener must be typed to match.
     */
    public abstract InProgress<SavePreferenceResponse> savePreference(DataListener<SavePreferenceResponse> listener, PreferenceRequest preferenceRequest);

    /**
     * The four values are positional Strings in the order urgency, impact, assetType, serviceCI.
     * Passing them in another order compiles and silently changes the request.
     */
    public abstract InProgress<PriorityDataResponse[]> calculatePriority(DataListener<PriorityDataResponse[]> listener, String urgency, String impact, String assetType, String serviceCI);

    public abstract InProgress<DeviseSenderIdResponse> devicetoken(DataListener<DeviseSenderIdResponse> listener, DeviseSenderIdRequest deviseSenderIdRequest);

    /**
     * Takes no request object, so the implementation decides which metadata to fetch.
     */
    public abstract InProgress<TicketMetadataResponse[]> fetchMetadata(DataListener<TicketMetadataResponse[]> listener);

    /**
     * The template id comes before the listener here, while fetchMetadata takes only the listener.
     * Keep the order when calling.
     */
    public abstract InProgress<TemplateMetadataResponse[]> fetchTemplateMetadata(String templateId, DataListener<TemplateMetadataResponse[]> listener);

    public abstract InProgress<TicketItemResponse[]> incident(DataListener<TicketItemResponse[]> listener, String requestId);

    /**
     * restPart is a separate String passed next to the request object. The implementation
     * determines how the two combine.
     */
    public abstract InProgress<WorkitemResponse[]> workitems(DataListener<WorkitemResponse[]> listener, WorkItemsRequest request, String restPart);

    public abstract InProgress<StatsResponse[]> stats(DataListener<StatsResponse[]> listener, StatsRequest request, String restPart);

    /**
     * Reuses WorkItemsRequest, the same request type as workitems, but yields AssetResponse
     * entries. One request object can therefore feed either call.
     */
    public abstract InProgress<AssetResponse[]> assets(DataListener<AssetResponse[]> listener, WorkItemsRequest request, String restPart);

    /**
     * Two-argument form of globalSearch. The three-argument overload adds a boolean, and how the
     * two forms relate is left to the implementation.
     */
    public abstract InProgress<GlobalSearchResponse[]> globalSearch(DataListener<GlobalSearchResponse[]> listener, GlobalSearchRequest request);

    /**
     * Passing a boolean literal selects this overload over the two-argument one. Each subclass
     * defines what the flag changes.
     */
    public abstract InProgress<GlobalSearchResponse[]> globalSearch(DataListener<GlobalSearchResponse[]> listener, GlobalSearchRequest request, boolean globalSearch);

    /**
     * Takes raw query and category Strings, whereas outageSearchFilter takes a structured filter
     * request. Both yield OutageResponse arrays.
     */
    public abstract InProgress<OutageResponse[]> outageSearch(DataListener<OutageResponse[]> listener, String query, String category);

    public abstract InProgress<OutageResponse[]> outageSearchFilter(DataListener<OutageResponse[]> listener, OutagesSearchFilterRequest outagesSearchFilterRequest);

    /**
     * The filter request comes before the listener, unlike most asset methods here, which take the
     * listener first.
     */
    public abstract InProgress<AssetResponse[]> assetSearchFilter(AssetSearchFilterRequest assetSearchFilterRequest, DataListener<AssetResponse[]> listener);

    /**
     * asset and assetAll share the same parameter and result types, so the method name is the only
     * thing that selects the operation.
     */
    public abstract InProgress<AssetResponse[]> asset(DataListener<AssetResponse[]> listener,
            PersonRequest personRequest);

    public abstract InProgress<AssetResponse[]> assetAll(DataListener<AssetResponse[]> listener, PersonRequest personRequest);

    public abstract InProgress<AssetResponse[]> assetSearch(DataListener<AssetResponse[]> listener, AssetSearchRequest assetSearchRequest);

    public abstract InProgress<PersonResponse[]> supportGroupPerson(DataListener<PersonResponse[]> listener, String personId);

    public abstract InProgress<PersonResponse[]> person(DataListener<PersonResponse[]> listener,
            PersonRequest personRequest);

    /**
     * requestId trails the request object. Callers should keep it last when building the call.
     */
    public abstract InProgress<PersonAllUpdateResponse[]> updatePersonAll(DataListener<PersonAllUpdateResponse[]> listener, PersonAllRequest personAllRequest, String requestId);

    /**
     * Returns a RequestTask with no listener, unlike the listener-based person and
     * supportGroupPerson calls above.
     */
    public abstract RequestTask<PersonResponse[]> personSearch(PersonSearchRequest searchRequest);

    /**
     * options is typed Object, so the compiler accepts any value, null included. The
     * implementation defines which concrete types it handles.
     */
    public abstract InProgress<TicketUpdateResponse[]> updateTicketAll(DataListener<TicketUpdateResponse[]> listener,
            TicketRequest ticketRequest,
            Object options);

    /**
     * The ticket type is a String passed first, ahead of the ticket item. A wrong value is caught
     * only at run time, if at all.
     */
    public abstract InProgress<SimpleTicketItemResponse[]> createOtherTicket(String type,
            BaseTicketItem ticketItem,
            DataListener<SimpleTicketItemResponse[]> listener);

    /**
     * manageCollision and getCollision have identical parameter and result types, so a call to the
     * wrong one compiles. The name alone picks the operation.
     */
    public abstract InProgress<CollisionResponse[]> manageCollision(
            CollisionRequest collisionRequest,
            DataListener<CollisionResponse[]> listener);

    public abstract InProgress<CollisionResponse[]> getCollision(
            CollisionRequest collisionRequest,
            DataListener<CollisionResponse[]> listener);

    public abstract InProgress<PlansResponse[]> getChangePlans(DataListener<PlansResponse[]> listener, ChangeRequest changeRequest, String changeId);

    /**
     * Takes both the ticket request and the plan request. One method serves create and update, and
     * the implementation chooses which happens.
     */
    public abstract InProgress<PlanResponse[]> createUpdateChangePlan(TicketRequest ticketRequest,
            ChangePlanRequest planRequest,
            DataListener<PlanResponse[]> listener);

    /**
     * changeId and jobId are two positional Strings, as in getImpactJobStatus and
     * runImpactAnalysisJob. Keep them in the same order across all three.
     */
    public abstract InProgress<ImpactedCIResponse[]> getImpactAnalysisList(String changeId, String jobId, DataListener<ImpactedCIResponse[]> listener);

    public abstract InProgress<ImpactJobResponse[]> getImpactJobStatus(String changeId, String jobId, DataListener<ImpactJobResponse[]> listener);

    /**
     * Uses the same changeId and jobId pair as the status and list calls, plus an ImpactJobRequest
     * body, so a caller can track one job through all three methods.
     */
    public abstract InProgress<ImpactJobResponse[]> runImpactAnalysisJob(String changeId, String jobId, ImpactJobRequest impactJobRequest, DataListener<ImpactJobResponse[]> listener);

    /**
     * The final modifiers on these parameters are not part of the method signature in Java.
     * Implementations may drop them without affecting callers.
     */
    public abstract InProgress<StatusInfoResponse> deleteChangePlan(final String changeId,
            final String changeTemplateId,
            final String changePlanId,
            final DataListener<StatusInfoResponse> listener);

    /**
     * Shares its exact parameter list with addChangeImpactedAreas, so the same changeId, companyId
     * and list can be passed to undo an addition. The listener receives a single
     * StatusInfoResponse, not an array.
     */
    public abstract InProgress<StatusInfoResponse> removeChangeImpactedAreas(final String changeId,
            final String companyId,
            final List<ChangeImpactedArea> changeImpactedAreas,
            final DataListener<StatusInfoResponse> listener);

    public abstract InProgress<StatusInfoResponse> addChangeImpactedAreas(final String changeId,
            final String companyId,
            final List<ChangeImpactedArea> changeImpactedAreas,
            final DataListener<StatusInfoResponse> listener);

    /**
     * Takes two different ids, changeRequestId and then changeId, both as Strings. Swapping them
     * compiles.
     */
    public abstract InProgress<TaskPhaseResponse[]> getTaskPhases(String changeRequestId, String changeId, DataListener<TaskPhaseResponse[]> listener);

    /**
     * following and timeline both produce FollowingResponse arrays, so one listener type can serve
     * either feed.
     */
    public abstract InProgress<FollowingResponse[]> following(UpdateFeedRequest updateFeedRequest, DataListener<FollowingResponse[]> listener);

    public abstract InProgress<FollowingResponse[]> timeline(TimelineRequest timelineRequest, DataListener<FollowingResponse[]> listener);

    /**
     * The listener comes first and the result is WorkNoteResponse[]. The attachment variant below
     * takes the listener last and returns AttachmentInfoResponse[] instead.
     */
    public abstract InProgress<WorkNoteResponse[]> addWorkNote(DataListener<WorkNoteResponse[]> listener, TicketRequest params, AddWorkNoteRequest workNoteRequest);

    public abstract InProgress<AttachmentInfoResponse[]> addWorkNoteWithAttachment(TicketRequest ticketRequest,
            AddWorkNoteRequest workNoteRequest,
            DataListener<AttachmentInfoResponse[]> listener);

    /**
     * The V1 and V2 category methods take the same CategoryRequest and differ only in response
     * type. Switching versions means changing the listener's type parameter.
     */
    public abstract InProgress<CategoryRecommendationResponse[]> getRecommendedCategory(DataListener<CategoryRecommendationResponse[]> listener,
            CategoryRequest categoryRequest);

    public abstract InProgress<CategoryRecommendationResponseV2[]> getRecommendedCategoryV2(DataListener<CategoryRecommendationResponseV2[]> listener,
            CategoryRequest categoryRequest);

    public abstract InProgress<CategoryRecommendationResponse[]> searchCategory(DataListener<CategoryRecommendationResponse[]> listener,
            CategoryRequest categoryRequest);

    public abstract InProgress<CategoryRecommendationResponseV2[]> searchCategoryV2(DataListener<CategoryRecommendationResponseV2[]> listener,
            CategoryRequest categoryRequest);

    /**
     * Returns question definitions for a change. Answers go back through postRiskResponses, whose
     * body is untyped.
     */
    public abstract InProgress<QuestionDefinitionResponse[]> getRiskQuestionDefinitions(DataListener<QuestionDefinitionResponse[]> listener,
            ChangeRequest changeRequest);

    /**
     * body is typed Object, so any value compiles. The implementation decides how to serialise it.
     * The listener gets one StatusInfoResponse.
     */
    public abstract InProgress<StatusInfoResponse> postRiskResponses(String requestId, Object body, DataListener<StatusInfoResponse> listener);

    /**
     * RequestTask overload keyed by FoundationRequest. The InProgress overload further down takes
     * a SearchItemsRequest, a String and a listener instead, and the argument types decide which
     * overload is called.
     */
    public abstract RequestTask<SupportGroupsResponse[]> getSupportGroups(FoundationRequest params);

    public abstract InProgress<ChangeRuleResponse[]> getChangeRule(DataListener<ChangeRuleResponse[]> listener, String changeId);

    /**
     * createAsset and updateAssetAll share parameter and result types. Only the name distinguishes
     * creating from updating.
     */
    public abstract InProgress<AssetUpdateResponse[]> createAsset(DataListener<AssetUpdateResponse[]> listener,
            AssetAllRequestBuilder.AssetAllRequest assetAllRequest);

    public abstract InProgress<AssetUpdateResponse[]> updateAssetAll(DataListener<AssetUpdateResponse[]> listener,
            AssetAllRequestBuilder.AssetAllRequest assetAllRequest);

    public abstract InProgress<AssetDetailResponse[]> assetDetails(DataListener<AssetDetailResponse[]> listener, AssetRequest assetRequest);

    /**
     * The AssetMatch comes before the listener, which is the reverse of swapAsset on the next
     * declaration.
     */
    public abstract InProgress<AssetUpdateResponse[]> receiveAsset(AssetMatch assetMatch, DataListener<AssetUpdateResponse[]> listener);

    public abstract InProgress<AssetUpdateResponse[]> swapAsset(DataListener<AssetUpdateResponse[]> listener, AssetSwapRequest assetSwapRequest);

    /**
     * parentId is a separate String next to the search request. How it narrows the categories is
     * up to the implementation.
     */
    public abstract InProgress<ProductCategoryResponse[]> productCategory(DataListener<ProductCategoryResponse[]> listener, ProductSearchRequest searchRequest, String parentId);

    public abstract InProgress<SBERequestResponse[]> sbeRequest(DataListener<SBERequestResponse[]> listener, String requestId);

    /**
     * Yields a single CustomMetadataResponse, not an array, unlike fetchMetadata.
     */
    public abstract InProgress<CustomMetadataResponse> fetchCustomMetadata(DataListener<CustomMetadataResponse> customMetadataRequestListener);

    /**
     * The caller supplies outputFile, and the listener is typed to File. The social variant below
     * takes the same arguments except relativeUrl.
     */
    public abstract InProgress<File> loadAttachmentFile(String relativeUrl, ServerAttachment serverAttachment, File outputFile, DataListener<File> listener);

    public abstract InProgress<File> loadAttachmentFileFromSocial(ServerAttachment serverAttachment, File outputFile, DataListener<File> listener);

    /**
     * Requires an ArrayList specifically, not any List. A caller holding another List type must
     * copy it into an ArrayList first. getApprovalSummary has the same constraint but takes the
     * listener first.
     */
    public abstract InProgress<ApprovalSummaryResponse[]> addApprover(ArrayList<ApprovalRequest> approvalRequestList,
            DataListener<ApprovalSummaryResponse[]> listener);

    public abstract InProgress<ApprovalSummaryResponse[]> getApprovalSummary(DataListener<ApprovalSummaryResponse[]> listener,
            ArrayList<ApprovalRequest> approvalRequestList);

    /**
     * The six foundation getters from here through getRegions share one signature,
     * FoundationRequest plus listener, and one result type. The method name alone selects the
     * level that is queried.
     */
    public abstract InProgress<GetFoundationsResponse[]> getCompanies(FoundationRequest request, DataListener<GetFoundationsResponse[]> listener);

    public abstract InProgress<GetFoundationsResponse[]> getSiteGroups(FoundationRequest request, DataListener<GetFoundationsResponse[]> listener);

    public abstract InProgress<GetFoundationsResponse[]> getOrganizations(FoundationRequest request, DataListener<GetFoundationsResponse[]> listener);

    public abstract InProgress<GetFoundationsResponse[]> getDepartments(FoundationRequest request, DataListener<GetFoundationsResponse[]> listener);

    public abstract InProgress<GetFoundationsResponse[]> getSites(FoundationRequest request, DataListener<GetFoundationsResponse[]> listener);

    public abstract InProgress<GetFoundationsResponse[]> getRegions(FoundationRequest request, DataListener<GetFoundationsResponse[]> listener);

    /**
     * The listener sits in the middle of this parameter list, after query and parentId and before
     * the chunk info and search request. getAssigneeOrganizations uses the same order.
     */
    public abstract InProgress<GetFoundationsResponse[]> getAssigneeCompanies(String query,
            String parentId,
            DataListener<GetFoundationsResponse[]> listener,
            IndexChunkInfo chunkInfo,
            SearchItemsRequest searchItemsRequest);

    public abstract InProgress<GetFoundationsResponse[]> getAssigneeOrganizations(String query,
            String parentId,
            DataListener<GetFoundationsResponse[]> listener,
            IndexChunkInfo chunkInfo,
            SearchItemsRequest searchItemsRequest);

    /**
     * Has no parentId, unlike the assignee company and organization calls, but keeps the
     * listener-then-chunk order.
     */
    public abstract InProgress<SupportGroupsResponse[]> getAssigneeSupportGroups(String query,
            DataListener<SupportGroupsResponse[]> listener,
            IndexChunkInfo chunkInfo,
            SearchItemsRequest searchItemsRequest);

    /**
     * Takes a groupId where the other assignee calls take a query, and returns
     * SupportGroupPersonResponse entries.
     */
    public abstract InProgress<SupportGroupPersonResponse[]> getAssigneeSupportGroupMembers(String groupId,
            DataListener<SupportGroupPersonResponse[]> listener,
            IndexChunkInfo indexChunkInfo,
            SearchItemsRequest searchItemsRequest);

    /**
     * The InProgress overload of getSupportGroups. The unnamed String parameter sits between the
     * search request and the listener.
     */
    public abstract InProgress<SupportGroupsResponse[]> getSupportGroups(SearchItemsRequest searchItemsRequest, String string, DataListener<SupportGroupsResponse[]> listener);

    /**
     * After the listener come ten positional Strings in the order company, organization,
     * department, site, region, firstName, lastName, phoneNumber, status, role. Any two can be
     * swapped without a compile error, so pass them carefully.
     */
    public abstract InProgress<SupportGroupPersonResponse[]> getSupportGroupMembers(DataListener<SupportGroupPersonResponse[]> listener,
            String company,
            String organization,
            String department,
            String site,
            String region,
            String firstName,
            String lastName,
            String phoneNumber,
            String status,
            String role);

    /**
     * Unlike the other RequestTask methods, this one also takes a listener. Callers must look at
     * the implementation to see whether the result arrives through the task, the listener, or
     * both.
     */
    public abstract RequestTask<SupportGroupsResponse[]> foundationItems(DataListener<SupportGroupsResponse[]> listener, String supportGroups, String company);

    public abstract InProgress<StatsResponse[]> foundationStats(DataListener<StatsResponse[]> listener, StatsRequest request);

    /**
     * Takes a single FoundationPrimaryItem rather than a request object.
     */
    public abstract InProgress<FoundationPrimaryResponse[]> getFoundationPrimary(DataListener<FoundationPrimaryResponse[]> listener, FoundationPrimaryItem primaryItem);

    /**
     * The return type and the listener are both raw, so the compiler does not tie the listener's
     * value type to the result. The caller and implementation must agree on what the tier call
     * delivers.
     */
    public abstract InProgress getCategoryTierData(String tier, DataListener listener, CategoryRequest categoryRequest);

    /**
     * Takes a LaunchAction and returns a RequestTask with a single MultipleStatusResponse, not an
     * array.
     */
    public abstract RequestTask<MultipleStatusResponse> executeBulkAction(LaunchAction action);

    public abstract InProgress<AttachmentInfoResponse[]> getAttachmentInfo(TicketRequest ticketRequest, DataListener<AttachmentInfoResponse[]> listener);

    public abstract InProgress<InventoryResponse[]> inventorySearch(DataListener<InventoryResponse[]> listener, InventoryFilterRequest searchRequest);

    /**
     * restPart is typed Object here, while workitems and others take a String and assetRelations
     * takes a String[]. Any value compiles.
     */
    public abstract InProgress<QueryMenuItem[]> getRelationshipTypes(Object restPart, DataListener<QueryMenuItem[]> listener);

    /**
     * getReleasePlan, getAssets and the two-argument getRelations share the same parameter and
     * result types. The name decides the operation.
     */
    public abstract InProgress<RelationsResponse[]> getReleasePlan(RelationsRequest request, DataListener<RelationsResponse[]> listener);

    public abstract InProgress<RelationsResponse[]> getAssets(RelationsRequest request, DataListener<RelationsResponse[]> listener);

    public abstract InProgress<RelationsResponse[]> getRelations(RelationsRequest request, DataListener<RelationsResponse[]> listener);

    /**
     * Adds a restPart String to getRelations. Overload resolution picks this form whenever three
     * arguments are passed.
     */
    public abstract InProgress<RelationsResponse[]> getRelations(RelationsRequest request, String restPart, DataListener<RelationsResponse[]> listener);

    /**
     * RequestTask with no listener. It takes an ArrayList, not a List, of relations plus the id
     * and ticket type. addAssetRelations below takes the same arguments.
     */
    public abstract RequestTask<StatusInfoResponse> removeRelations(ArrayList<AssetRelation> assetRelations,
            String changeId,
            TicketType ticketType);

    public abstract RequestTask<StatusInfoResponse> addAssetRelations(ArrayList<AssetRelation> assetRelations,
            String changeId,
            TicketType ticketType);

    /**
     * Returns a raw InProgress while the listener is typed to AssetObjectResponse[]. The listener
     * is the only typed view of the result.
     */
    public abstract InProgress getAssetListFromLineOrder(String lineItemSearchId,
            String serviceRequestId,
            DataListener<AssetObjectResponse[]> listener);

    public abstract InProgress<DLPObjectResponse[]> getDLPDetail(DataListener<DLPObjectResponse[]> listener, TicketRequest ticketRequest);

    /**
     * The listener is raw while the handle is typed to Boolean, so the compiler does not check the
     * listener's value type. unfollowTicket has the same shape.
     */
    public abstract InProgress<Boolean> followTicket(ArrayList<TicketFollowRequest> followRequests, DataListener listener);

    public abstract InProgress<Boolean> unfollowTicket(ArrayList<TicketFollowRequest> followRequests, DataListener listener);

    public abstract InProgress<AssetRelationsResponse[]> getAssetRelations(DataListener<AssetRelationsResponse[]> listener, WorkItemsRequest workItemsRequest);

    /**
     * restPart is a String array here, unlike the single String used by workitems and
     * getRelations.
     */
    public abstract InProgress<RelationsResponse[]> assetRelations(DataListener<RelationsResponse[]> listener, AssetRequest assetRequest, String[] restPart);

    /**
     * Takes both a CategoryCriteria and a TicketRequest. The implementation combines them to pick
     * the root causes.
     */
    public abstract InProgress<RootCauseResponse[]> getRootCauseList(DataListener<RootCauseResponse[]> listener, CategoryCriteria criteriaRequest, TicketRequest ticketRequest);

    public abstract InProgress<TaskResponse[]> taskDraft(String productCategoryId, DataListener<TaskResponse[]> listener);

    /**
     * query, id and type are three positional Strings with no listener. The RequestTask carries
     * the result.
     */
    public abstract RequestTask<KnowledgeArticleResponse[]> knowledgeFromTicket(String query, String id, String type);

    public abstract RequestTask<KnowledgeArticleResponse[]> knowledgeDraft(String id);

    /**
     * The edit flag is the only thing that separates the two forms of the same detail request.
     */
    public abstract RequestTask<KnowledgeArticleResponse[]> knowledgeArticleDetail(String articleId, boolean edit);

    public abstract RequestTask<KnowledgeArticleResponse[]> createKnowledge(KnowledgeArticle draftKnowledgeArticle);

    /**
     * Like logout, the listener receives Void, so only completion is signalled. The two String ids
     * are positional.
     */
    public abstract InProgress<Void> dismissUpdate(String ticketId, String updateId, DataListener<Void> listener);

    /**
     * screenId and type are both Strings in that order.
     */
    public abstract InProgress<ScreenLayout[]> loadScreenLayout(DataListener<ScreenLayout[]> listener, String screenId, String type);

    public abstract InProgress<AllCustomResourcesResponse> fetchResourceMetadataAll(DataListener<AllCustomResourcesResponse> listener);

    /**
     * Returns KnowledgeResponse entries and accepts chunk info. knowledges below takes a
     * WorkItemsRequest and returns WorkitemResponse entries instead.
     */
    public abstract InProgress<KnowledgeResponse[]> knowledge(DataListener<KnowledgeResponse[]> listener, KnowledgeRequest knowledgeRequest, IndexChunkInfo chunkInfo);

    public abstract InProgress<WorkitemResponse[]> knowledges(DataListener<WorkitemResponse[]> listener, WorkItemsRequest request);

    public abstract InProgress<KnowledgeArticleRevisionResponse[]> getKnowledgeArticleRevisions(String articleId, DataListener<KnowledgeArticleRevisionResponse[]> articleRevisionListener);

    /**
     * definitionId precedes assessmentId, and both are Strings.
     */
    public abstract InProgress<KnowledgeAssessmentQuestionResponse[]> getKnowledgeAssessmentQue(String definitionId, String assessmentId, DataListener<KnowledgeAssessmentQuestionResponse[]> assessmentRevisionListener);

    public abstract InProgress<StatusInfoResponse> saveKnowledgeAssessment(AssessmentRequest assessmentRequest, DataListener<StatusInfoResponse> statusInfoResponseInProgress);

    /**
     * sequenceId is typed Object, so any value compiles. The listener gets
     * TaskSequenceUpdateResponse entries.
     */
    public abstract InProgress<TaskSequenceUpdateResponse[]> updateSequence(Object sequenceId, DataListener<TaskSequenceUpdateResponse[]> statusInfoResponseInProgress);

    /**
     * locationId and summary are adjacent Strings after the Inventory object. Swapping them
     * compiles.
     */
    public abstract InProgress<AssetInventoryUpdateResponse[]> putAssetIntoInventory(Inventory inventory, String locationId, String summary, DataListener<AssetInventoryUpdateResponse[]> inventoryUpdateResponseListener);

    /**
     * getTicketTemplates and smartRecordTemplates share parameter and result types, so the name
     * alone decides the lookup.
     */
    public abstract InProgress<OtherTemplateResponse[]> getTicketTemplates(DataListener<OtherTemplateResponse[]> otherTemplateResponseListener, TemplateRequest request);

    public abstract InProgress<OtherTemplateResponse[]> smartRecordTemplates(DataListener<OtherTemplateResponse[]> otherTemplateResponseListener, TemplateRequest request);

    /**
     * The draft methods from here through getTicketDraftFrom all produce SimpleTicketItemResponse
     * arrays. Only getTicketDraftFrom returns a RequestTask instead of taking a listener.
     */
    public abstract InProgress<SimpleTicketItemResponse[]> workOrderDraft(DataListener<SimpleTicketItemResponse[]> listener, WorkOrderDraftRequest workOrderDraftRequest);

    public abstract InProgress<SimpleTicketItemResponse[]> problemInvestigationDraft(DataListener<SimpleTicketItemResponse[]> listener, String id);

    /**
     * ticketType and id are positional Strings, so the caller must pass the type first.
     */
    public abstract InProgress<SimpleTicketItemResponse[]> incidentOrWorkOrderDraft(DataListener<SimpleTicketItemResponse[]> listener, String ticketType, String id);

    /**
     * summary and type are positional Strings. Compare incidentOrWorkOrderDraft, where the type
     * comes first.
     */
    public abstract InProgress<SimpleTicketItemResponse[]> incidentDraftWithSummary(DataListener<SimpleTicketItemResponse[]> listener, String summary, String type);

    public abstract RequestTask<SimpleTicketItemResponse[]> getTicketDraftFrom(RelatedDraftTicketRequest relatedDraftTicketRequest);

    /**
     * loginId, followType and followingId are all Strings, so argument order is not enforced.
     */
    public abstract InProgress<Boolean> followAsset(String loginId,
            String followType,
            String followingId,
            DataListener<Boolean> listener);

    /**
     * Shares followAsset's parameter list, so a caller undoing a follow can pass the same three
     * values in the same order.
     */
    public abstract InProgress<Boolean> unFollowAsset(String loginId,
            String followType,
            String followingId,
            DataListener<Boolean> listener);

    public abstract InProgress<SimpleTicketItemResponse[]> ticketDetail(DataListener<SimpleTicketItemResponse[]> listener, TicketRequest ticketRequest);

    /**
     * Takes the same TicketRequest as ticketDetail, so one request object can drive both calls.
     */
    public abstract InProgress<StatusDataResponse[]> getAvailableStatus(DataListener<StatusDataResponse[]> listener, TicketRequest ticketRequest);

    public abstract InProgress<StatusInfoResponse[]> bulkupdateRelations(BulkupdateRelationsRequest bulkupdateRelationsRequest, DataListener<StatusInfoResponse[]> listener);

    public abstract InProgress<SmartReportingResponse[]> getSmartReportingDetails(DataListener<SmartReportingResponse[]> listener);

    /**
     * Takes no request, unlike restSearch below, which needs a RestSearchRequest.
     */
    public abstract InProgress<RestSearchResponse[]> getBulkLocation(DataListener<RestSearchResponse[]> listener);

    public abstract InProgress<RestSearchResponse[]> restSearch(DataListener<RestSearchResponse[]> listener,
            RestSearchRequest restSearchRequest);

    public abstract InProgress<OutageResponse[]> outage(DataListener<OutageResponse[]> listener, String outageId);

    /**
     * The final modifier on outageItem does not bind implementations. The listener receives one
     * StatusInfoResponse, the same result type that createOutageBulk uses.
     */
    public abstract InProgress<StatusInfoResponse> createOutage(DataListener<StatusInfoResponse> listener, final OutageItem outageItem);

    public abstract InProgress<StatusInfoResponse> createOutageBulk(DataListener<StatusInfoResponse> listener, OutageCreateRequest outageCreateRequest);

    /**
     * outageId trails the update request. Keep it last when calling.
     */
    public abstract InProgress<UpdateOutageResponse[]> outageDetails(DataListener<UpdateOutageResponse[]> listener, UpdateOutageRequest updateOutageRequest,
            String outageId);

    /**
     * criteria and criteriaId are adjacent Strings that the compiler cannot tell apart.
     */
    public abstract InProgress<SearchSiteResponse[]> searchSite(DataListener<SearchSiteResponse[]> listener, String criteria, String criteriaId);

    /**
     * imageUri is an android.net.Uri. The entityType parameter is a String passed after it, and the result
     * type is String.
     */
    public abstract InProgress<String> updateThumbnail(String id, Uri imageUri, String entityType, DataListener<String> listener);

    public abstract InProgress<MessageCatalogResponse[]> getMessageCatalog(DataListener<MessageCatalogResponse[]> messageCatalogResponseListener);

    /**
     * getMultiCloudVendorDetails and addAgileTicket take the same MultiCloudRequest and yield a
     * single MultiCloudVendorInformation. removeAgileTicket yields a different response type.
     */
    public abstract InProgress<MultiCloudVendorInformation> getMultiCloudVendorDetails(DataListener<MultiCloudVendorInformation> listener, MultiCloudRequest multiCloudRequest);

    public abstract InProgress<MultiCloudCRQAgileDevTools[]> getManualAssociationSupportingSystems(DataListener<MultiCloudCRQAgileDevTools[]> listener, String category);

    public abstract InProgress<MultiCloudVendorInformation> addAgileTicket(DataListener<MultiCloudVendorInformation> multiCloudVendorInformationDataListener, MultiCloudRequest multiCloudRequest);

    public abstract InProgress<MultiCloudAgileToolRemoveResponse> removeAgileTicket(DataListener<MultiCloudAgileToolRemoveResponse> multiCloudAgileToolRemoveResponseDataListener, MultiCloudRequest multiCloudRequest);

    /**
     * Takes no arguments and returns a RequestTask, so the caller runs it to obtain the templates.
     */
    public abstract RequestTask<KnowledgeTemplatesResponse[]> getKnowledgeTemplates();

    /**
     * templateName and templateVersion are positional Strings, followed by chunk info and then the
     * listener last.
     */
    public abstract InProgress<KnowledgeVisibilityResponse[]> knowledgeVisibility(
            String templateName,
            String templateVersion,
            IndexChunkInfo chunkInfo,
            DataListener<KnowledgeVisibilityResponse[]> knowledgeVisibilityResponseListener);

    /**
     * The saved TempKnowledgeContent is handed back through the listener. Its id can then be
     * passed to getTempKnowledgeContent or deleteTempKnowledgeContent.
     */
    public abstract InProgress<TempKnowledgeContent> saveTempKnowledgeContent(
            TempKnowledgeContent tempKnowledgeContent,
            DataListener<TempKnowledgeContent> tempKnowledgeContentDataListener);

    public abstract InProgress<TempKnowledgeContent> getTempKnowledgeContent(String contentId, DataListener<TempKnowledgeContent> tempKnowledgeContentDataListener);

    public abstract InProgress<Void> deleteTempKnowledgeContent(String contentId, DataListener<Void> tempKnowledgeContentDataListener);

    /**
     * T is inferred from the array class the caller passes. For example, passing
     * TicketItemResponse[].class fixes T as TicketItemResponse, so the handle is
     * InProgress<TicketItemResponse[]> and the listener must be
     * DataListener<TicketItemResponse[]>.
     */
    public abstract <T> InProgress<T[]> actionAPI(DataListener<T[]> listener, TicketRequest request, Class<T[]> classType);

    public abstract InProgress<ServiceRequestResponse[]> serviceRequest(DataListener<ServiceRequestResponse[]> listener, String id);

    /**
     * serviceRequest and serviceRequestDraft share parameter and result types, so only the name
     * separates a stored request from a draft.
     */
    public abstract InProgress<ServiceRequestResponse[]> serviceRequestDraft(DataListener<ServiceRequestResponse[]> listener, String id);

    public abstract InProgress<ServiceRequestResponse[]> createServiceRequest(DataListener<ServiceRequestResponse[]> listener, ServiceRequest request);

    public abstract InProgress<TaskGroupTemplatePreviewResponse[]> getTaskTemplatePreview(DataListener<TaskGroupTemplatePreviewResponse[]> listener, String ticketId, String ticketIdValue);

    /**
     * customerLoginId precedes contactLoginId, and both are Strings.
     */
    public abstract InProgress<RequestOnBehalfOfResponse[]> getRequestOnBehalfOf(DataListener<RequestOnBehalfOfResponse[]> requestOnbehalfOfResponseDataListener, String customerLoginId, String contactLoginId);

    /**
     * Returns a raw InProgress while the listener is typed to LineItemSearchResponse[]. The key is
     * passed first.
     */
    public abstract InProgress searchLineItems(String key, DataListener<LineItemSearchResponse[]> lineItemSearchResponseDataListener);

    /**
     * The final modifier on the listener does not bind implementations. categoryCode precedes
     * type.
     */
    public abstract InProgress<TemplateResponse[]> matchedTemplates(final DataListener<TemplateResponse[]> templateResponseListener, String categoryCode, String type);

    /**
     * Yields a single MenuItemResponse, while menuExpand yields an array of QueryMenuItemResponse.
     */
    public abstract InProgress<MenuItemResponse> menuItems(DataListener<MenuItemResponse> listener, String restPart, String databaseId);

    /**
     * The handle is raw. Query parameters are a Map from String to Object, unlike the
     * String-valued map in serviceRequestQuestionOptions, and offset is passed as a String rather
     * than a number.
     */
    public abstract InProgress menuExpand(DataListener<QueryMenuItemResponse[]> listener, String articlesPage, String databaseId, String searchDatabaseId, Map<String, Object> queryParamsMap, String offset);

    /**
     * The listener is the only parameter, and its value is a String.
     */
    public abstract InProgress<String> checkServer(DataListener<String> postsLogin);

    /**
     * Listener first, then the BroadcastRequest. The result is an array of BroadcastResponse.
     */
    public abstract InProgress<BroadcastResponse[]> createBroadcast(DataListener<BroadcastResponse[]> listener,
            BroadcastRequest broadcastRequest);
}
