/*
 * Wraps the server's REST interface for the data layer. Each method builds a URL from the stored
 * server base, adding an optional v2 or v3 prefix, resource segments and query parameters, then
 * gives it to a ServerTasksExecutor that sends GET, POST, PUT or DELETE requests with JSON,
 * multipart or file bodies. Methods that take a DataListener start the request and return an
 * InProgress handle. Methods that return a RequestTask leave running it to the caller, who uses
 * executeSync or executeAsync. Multi-step knowledge and attachment work is wrapped in ToCall units
 * passed to chain, and each step runs synchronously in order. checkServer probes the HTTP and then
 * the HTTPS address and stores the one that answers in the shared settings.
 */
package com.zaldetra.myitsm.data.provider;

import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AssetObjectResponse;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.CategoryProductManufacturerResponse;
import com.zaldetra.myitsm.data.model.CategorySearchData;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.DeviseSenderIdResponse;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.Inventory;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeIncrementCountRequest;
import com.zaldetra.myitsm.data.model.KnowledgeVisibilityResponse;
import com.zaldetra.myitsm.data.model.LaunchAction;
import com.zaldetra.myitsm.data.model.LoginResponse;
import com.zaldetra.myitsm.data.model.OutageItem;
import com.zaldetra.myitsm.data.model.PlanResponse;
import com.zaldetra.myitsm.data.model.Platform;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.SearchSiteResponse;
import com.zaldetra.myitsm.data.model.ServerAction;
import com.zaldetra.myitsm.data.model.ServiceRequest;
import com.zaldetra.myitsm.data.model.TaskResponse;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.data.model.dlp.DLPObjectResponse;
import com.zaldetra.myitsm.data.model.local.Knowledge;
import com.zaldetra.myitsm.data.model.local.LocalFileInformation;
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
import com.zaldetra.myitsm.data.model.request.BulkUpdateAllKnowledgeRequest;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.request.CategoryRequest;
import com.zaldetra.myitsm.data.model.request.ChangePlanRequest;
import com.zaldetra.myitsm.data.model.request.ChangeRequest;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.DeviseSenderIdRequest;
import com.zaldetra.myitsm.data.model.request.FlagUpdateRequest;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.request.InventoryFilterRequest;
import com.zaldetra.myitsm.data.model.request.KnowledgeRequest;
import com.zaldetra.myitsm.data.model.request.LoginRequest;
import com.zaldetra.myitsm.data.model.request.MultiCloudRequest;
import com.zaldetra.myitsm.data.model.request.OutageCreateRequest;
import com.zaldetra.myitsm.data.model.request.OutagesSearchFilterRequest;
import com.zaldetra.myitsm.data.model.request.PersonAllRequest;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.PreferenceRequest;
import com.zaldetra.myitsm.data.model.request.ProductSearchRequest;
import com.zaldetra.myitsm.data.model.request.RelatedDraftTicketRequest;
import com.zaldetra.myitsm.data.model.request.RelationsChangeRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.RestSearchRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.TemplateRequest;
import com.zaldetra.myitsm.data.model.request.TicketFollowRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.TimelineRequest;
import com.zaldetra.myitsm.data.model.request.UpdateFeedRequest;
import com.zaldetra.myitsm.data.model.request.UpdateKnowledgeRequest;
import com.zaldetra.myitsm.data.model.request.UpdateOutageRequest;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.WorkOrderDraftRequest;
import com.zaldetra.myitsm.data.model.request.chunks.DateChunkInfo;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.ActivityFilterModel;
import com.zaldetra.myitsm.data.model.response.ActionProviderTemplate;
import com.zaldetra.myitsm.data.model.response.AllCustomResourcesResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;
import com.zaldetra.myitsm.data.model.response.AssetInventoryUpdateResponse;
import com.zaldetra.myitsm.data.model.response.AssetRelationsResponse;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.AttachmentReference;
import com.zaldetra.myitsm.data.model.response.BroadcastResponse;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponse;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV2;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV3;
import com.zaldetra.myitsm.data.model.response.CategoryTierDataResponse;
import com.zaldetra.myitsm.data.model.response.ChangeRuleResponse;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.data.model.response.CustomMetadataResponse;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.FloorMapImageTileResponse;
import com.zaldetra.myitsm.data.model.response.FloorMapImageTileResponse.FloorMapTileResponseListener;
import com.zaldetra.myitsm.data.model.response.FloorMapImageTileResponse.RequestHelper;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.data.model.response.FoundationPrimaryItem;
import com.zaldetra.myitsm.data.model.response.FoundationPrimaryResponse;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.ImpactedCIResponse;
import com.zaldetra.myitsm.data.model.response.IncidentRuleResponse;
import com.zaldetra.myitsm.data.model.response.InventoryResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevisionResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeAssessmentQuestionResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeEditStatus;
import com.zaldetra.myitsm.data.model.response.KnowledgeResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;
import com.zaldetra.myitsm.data.model.response.LineItemSearchResponse;
import com.zaldetra.myitsm.data.model.response.MenuItemResponse;
import com.zaldetra.myitsm.data.model.response.MessageCatalogResponse;
import com.zaldetra.myitsm.data.model.response.MultipleStatusResponse;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.data.model.response.POSearchResponse;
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
import com.zaldetra.myitsm.data.model.response.Response;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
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
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.data.model.response.TicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketMetadataResponse;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.data.model.response.UpdateOutageResponse;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.data.network.HttpClientManager;
import com.zaldetra.myitsm.data.network.RequestTask;
import com.zaldetra.myitsm.data.network.ServerTasksExecutor;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.text.UiHelpers;
import app.util2.AppPreferences;
import app.util2.FileUtils;
import app.util2.MetadataRepository;
import app.util2.SerializationUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Path segments added with appendPath are percent-encoded by Android's Uri.Builder, while
 * appendEncodedPath inserts its text as given, so a value holding a slash becomes several
 * segments. Failures are handled in three ways. Argument checks throw IllegalArgumentException to
 * the caller. Try/catch methods pass the exception to listener.notifyError and return null. Every
 * other failure is left to the executor and the listener.
 */
public class NetworkProvider extends DataProvider {
    /**
     * Prefix for messages written through SmartItUtils.logger, which is used only when
     * SmartItUtils.loggingEnabled is set.
     */
    public static final String TAG = "NetworkProvider";
    /**
     * Segment placed directly after the base path, ahead of the resource name, to select the
     * second API generation; for example, an incident detail with the flag on becomes
     * v2/incident/{id}.
     */
    public static final String V2 = "v2";
    /**
     * Segment placed after the base path to select the third API generation, used by category
     * queries, action search and execution, action templates and the v3 draft call.
     */
    public static final String V3 = "v3";
    /**
     * Content type given to the "text" part of a work note with attachments, so the note body is
     * sent as a typed part and not as a bare form field.
     */
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=utf-8\"");

    /**
     * App-wide settings object shared with the rest of the application; it supplies the base URI
     * builder, login id, stored password and server address, and checkServer writes the address
     * that answered back into it.
     */
    public final AppPreferences mPreferencesManager = MyITSMApplication.settings;
    /**
     * Single executor through which every request of this provider is sent; it is given this
     * provider and the provider's result notifier so that results reach the same notifier that
     * checkServer, restSearch and getFloormapImageTile register listeners with.
     */
    public final ServerTasksExecutor mServerTasksExecutor = new ServerTasksExecutor(this,
            getHandlerResultNotifier());

    /**
     * One unit of work for mServerTasksExecutor.chain; call runs its steps and may throw
     * IOException, which ends the unit at the failing step.
     */
    public interface ToCall<ReturnType> {
        ReturnType call() throws IOException;
    }


    /**
     * Sends the whole TicketRequest as JSON to {type}/action/{operation}/{id} and parses the reply
     * as the caller-supplied array type, so one method serves any action whose response shape the
     * caller knows.
     */
    @Override
    public <T> InProgress<T[]> actionAPI(DataListener<T[]> listener, TicketRequest request, Class<T[]> responseClass) {
        final String type = request.getType();
        final String operation = request.getOperation();
        final String id = request.getId();
        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath(type)
                .appendPath("action")
                .appendPath(operation)
                .appendPath(id);
        String url = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, request, listener, responseClass);

    }
    /**
     * Fetches vendor information with a GET to
     * mcsm/devops/{ticketType}/{displayId}/vendor/{vendorId}; no body is sent, so everything the
     * server needs travels in the path.
     */
    @Override
    public InProgress<MultiCloudVendorInformation> addAgileTicket(DataListener<MultiCloudVendorInformation> listener, MultiCloudRequest request) {
        Uri.Builder builder = UiHelpers
                .buildPath2(mPreferencesManager, "mcsm", "devops")
                .appendPath(request.getTicketType())
                .appendPath(request.getTicketDisplayId())
                .appendPath("vendor")
                .appendPath(request.getVendorId());
        return mServerTasksExecutor.getJson(builder.build().toString(), listener, MultiCloudVendorInformation.class);
    }


    /**
     * Posts the list of approval requests to the bare approval path; getApprovalSummary posts to
     * the same URL with the same response type.
     */
    @Override
    public InProgress<ApprovalSummaryResponse[]> addApprover(ArrayList<ApprovalRequest> list, DataListener<ApprovalSummaryResponse[]> listener) {
        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("approval");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), list, listener, ApprovalSummaryResponse[].class);
    }

    /**
     * Posts the impacted-area list to impactedarea/{ticketType}/{ticketId};
     * removeChangeImpactedAreas uses the same URL with DELETE and a JSON body.
     */
    @Override
    public InProgress<StatusInfoResponse> addChangeImpactedAreas(String ticketType, String ticketId, List<ChangeImpactedArea> impactedAreas,
                                                                  DataListener<StatusInfoResponse> listener) {
        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("impactedarea")
                .appendPath(ticketType)
                .appendPath(ticketId);
        String url = builder.toString();

        return mServerTasksExecutor.postJsonReceiveJson(url, impactedAreas, listener, StatusInfoResponse.class);
    }

    /**
     * Sends the note as JSON with PUT to {type}/worknote/{id}; the note-with-files case goes to a
     * different endpoint in addWorkNoteWithAttachment.
     */
    @Override
    public InProgress<WorkNoteResponse[]> addWorkNote(DataListener<WorkNoteResponse[]> listener, final TicketRequest request, final AddWorkNoteRequest addWorkNoteRequest) {
        final String type = request.getType();
        final String id = request.getId();
        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath(type)
                .appendPath("worknote")
                .appendPath(id);
        String url = builder.toString();

        return mServerTasksExecutor.putJsonReceiveJson(url, addWorkNoteRequest, WorkNoteResponse[].class).executeAsync(listener);
    }

    /**
     * Builds one multipart form for attachment/file/{type}/{id}/worknote holding the note text,
     * access level, optional info type, every file, and optional email and vendor fields. Any
     * exception raised while the form is being built, including the empty-file check, is logged
     * when logging is on and passed to listener.notifyError, and null is returned instead of a
     * handle.
     */
    @Override
    public InProgress<AttachmentInfoResponse[]> addWorkNoteWithAttachment(TicketRequest request, final AddWorkNoteRequest addWorkNoteRequest,
                                                                          DataListener<AttachmentInfoResponse[]> listener) {
        final String type = request.getType();
        final String id = request.getId();
        Uri.Builder builder = UiHelpers.buildPath2(mPreferencesManager, "attachment", "file");
        builder.appendPath(type)
                .appendPath(id)
                .appendPath("worknote");
        String url = builder.toString();
        try {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            // The note text is sent twice in one part: once as the part's filename argument and
            // once as a text/plain body.
            multipartBuilder.addFormDataPart("text", addWorkNoteRequest.getWorknote(), RequestBody.create(MEDIA_TYPE_TEXT, addWorkNoteRequest.getWorknote()));
            multipartBuilder.addFormDataPart("access", addWorkNoteRequest.getAccess());
            // The type part is omitted when no work-info type is set, so the server sees no type
            // field and not a zero.
            if (addWorkNoteRequest.getWorkInfoType() != null) {
                multipartBuilder.addFormDataPart("type", Integer.toString(addWorkNoteRequest.getWorkInfoType()));
            }
            // A null or empty file list is rejected here, before the cache is pruned or any file
            // is copied; the exception reaches the catch below, so the caller learns of it through
            // the listener and not as a thrown exception.
            if (addWorkNoteRequest.getFileUris() == null
                    || addWorkNoteRequest.getFileUris().isEmpty()) {
                throw new IllegalArgumentException(
                        "request.fileUri should be non-empty.");
            }
            // Older cached copies are removed before new ones are made; each file in the loop is
            // then copied through FileUtils.makeLocalCopy, and the part body comes from that copy.
            FileUtils.deleteOlderCacheFiles();
            // Every URI adds its own "file" part with the same field name and the file's display
            // name, so three files give three "file" parts in list order.
            for (Uri fileUri : addWorkNoteRequest.getFileUris()) {

                LocalFileInformation localFileInformation = LocalFileInformation.generate(fileUri);

                RequestBody requestBody = FileUtils.makeLocalCopy(localFileInformation, fileUri, false);

                multipartBuilder.addFormDataPart("file", localFileInformation.getDisplayName(), requestBody);
            }
            // Email fields are added only when present. Person objects are sent as Gson JSON
            // strings, while the address, subject and body are sent as plain text.
            if (addWorkNoteRequest.getToPerson() != null) {
                multipartBuilder.addFormDataPart("Email.To.Person", SerializationUtils.GSON.toJson(addWorkNoteRequest.getToPerson()));
            }
            if(addWorkNoteRequest.getToInternetEmail()!=null) {
                multipartBuilder.addFormDataPart("Email.To.InternetEmail", addWorkNoteRequest.getToInternetEmail());
            }
            if (addWorkNoteRequest.getFromPerson() != null) {
                multipartBuilder.addFormDataPart("Email.From.Person", SerializationUtils.GSON.toJson(addWorkNoteRequest.getFromPerson()));
            }
            if(addWorkNoteRequest.getSubject()!=null) {
                multipartBuilder.addFormDataPart("Email.Subject", addWorkNoteRequest.getSubject());
            }
            if(addWorkNoteRequest.getBody()!=null) {
                multipartBuilder.addFormDataPart("Email.Body", addWorkNoteRequest.getBody());
            }
            // The flag is written only when true, so a note not shared with a vendor carries no
            // shareWithVendor field at all.
            if (addWorkNoteRequest.isShareWithVendor()) {
                multipartBuilder.addFormDataPart("shareWithVendor", Boolean.toString(addWorkNoteRequest.isShareWithVendor()));
            }
            if (addWorkNoteRequest.getBrokerVendorName() != null) {
                multipartBuilder.addFormDataPart("brokerVendorName", addWorkNoteRequest.getBrokerVendorName());
            }

            MultipartBody multipartBody = multipartBuilder.build();
            return mServerTasksExecutor.postMultipartReceiveJson(url, multipartBody, AttachmentInfoResponse[].class).executeAsync(listener);

        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + e.toString(), e);
            }
            listener.notifyError(e);
            return null;
        }
    }

    /**
     * GET asset/{personId}; assetAll adds allAssets=true to the same path.
     */
    @Override
    public InProgress<AssetResponse[]> asset(DataListener<AssetResponse[]> listener, PersonRequest request) {
        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("asset").appendPath(request.getPersonId());
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, AssetResponse[].class);
    }

    @Override
    public InProgress<AssetResponse[]> assetAll(DataListener<AssetResponse[]> listener, PersonRequest request) {
        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("asset").appendPath(request.getPersonId()).appendQueryParameter("allAssets", "true");
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, AssetResponse[].class);
    }

    /**
     * GET asset/details/{assetId}, with the class id appended as a further segment only when it is
     * non-empty.
     */
    @Override
    public InProgress<AssetDetailResponse[]> assetDetails(DataListener<AssetDetailResponse[]> listener, AssetRequest request) {
        Uri.Builder builder = UiHelpers.buildPath2(mPreferencesManager, "asset", "details");
        builder.appendPath(request.getAssetId());
        if (!TextUtils.isEmpty(request.getClassId())) {
            builder.appendPath(request.getClassId());
        }
        return mServerTasksExecutor.getJson(builder.toString(), listener, AssetDetailResponse[].class);
    }

    /**
     * Each entry of types becomes its own repeated query parameter; for example, {"a","b"} gives
     * types=a&types=b, and an empty array sends no types parameter.
     */
    @Override
    public InProgress<RelationsResponse[]> assetRelations(DataListener<RelationsResponse[]> listener, AssetRequest request, String[] types) {
        Uri.Builder builder = UiHelpers.buildPath2(mPreferencesManager, "relations", "asset");
        builder.appendPath(request.getAssetId());
        for (int i = 0; i < types.length; ++i) {
            builder.appendQueryParameter("types", types[i]);
        }
        return mServerTasksExecutor.getJson(builder.toString(), listener, RelationsResponse[].class);
    }

    /**
     * Builds a GET to asset/search, or asset/search/scan in scan mode, with the search text always
     * present and the other filters added only when set.
     */
    @Override
    public InProgress<AssetResponse[]> assetSearch(DataListener<AssetResponse[]> listener, AssetSearchRequest assetReq) {
        Uri.Builder builder = UiHelpers.buildPath2(mPreferencesManager, "asset", "search");
        if (assetReq.isScanModeOn()) {
            builder.appendPath("scan");
        }
        builder.appendQueryParameter("searchParam", assetReq.getSearchParam());
        if (assetReq.getUserId() != null) {
            builder.appendQueryParameter("userId", assetReq.getUserId());
        }
        if (assetReq.getAssetType() != null) {
            builder.appendQueryParameter("assetType", assetReq.getAssetType());
        }
        if (assetReq.getChunkInfo() != null) {
            // Chunk info and company are sent as Gson JSON strings inside single query parameters,
            // not as separate fields.
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(assetReq.getChunkInfo()));
        }
        if (assetReq.getCompany() != null) {
            builder.appendQueryParameter("company", SerializationUtils.GSON.toJson(assetReq.getCompany()));
        }
        // Ticket, customer id and affected flag are added only for an incident search, matched
        // exactly against TicketType.INCIDENT's raw value; other ticket values send none of the
        // three.
        if (!TextUtils.isEmpty(assetReq.getTicket()) && assetReq.getTicket().equals(TicketType.INCIDENT.getRaw())) {
            builder.appendQueryParameter("ticket", assetReq.getTicket())
                    .appendQueryParameter("customerId", assetReq.getCustomerId())
                    .appendQueryParameter("affected", String.valueOf(assetReq.getAffected()));
        }
        // Gson turns the boolean into the text true or false, so the thumbnail parameter is always
        // present.
        builder.appendQueryParameter("thumbnail", SerializationUtils.GSON.toJson(assetReq.isRequestThumbnail()));
        return mServerTasksExecutor.getJson(builder.toString(), listener, AssetResponse[].class);
    }

    /**
     * Posts the filter object to asset/search/filter using the executor's asset-search Gson
     * variant; outageSearchFilter uses the same variant for its filter.
     */
    @Override
    public InProgress<AssetResponse[]> assetSearchFilter(AssetSearchFilterRequest assetSearchFilterRequest,
                                                          DataListener<AssetResponse[]> listener) {
        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("asset").appendPath("search").appendPath("filter");
        String url = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJsonCustomGsonForAssetSearch(url, assetSearchFilterRequest, listener, AssetResponse[].class);
    }

    /**
     * Posts the work-items request to asset/list/get; a non-empty globalSearchType is passed as
     * the source parameter and is left out otherwise.
     */
    @Override
    public InProgress<AssetResponse[]> assets(DataListener<AssetResponse[]> listener, WorkItemsRequest request, String globalSearchType) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "asset", "list", "get");
        if (!TextUtils.isEmpty(globalSearchType)) {
            builder.appendQueryParameter("source", globalSearchType);
        }
        String url = builder.toString();
        return mServerTasksExecutor
                .postJsonReceiveJsonCustomGson(url, request, listener, AssetResponse[].class);
    }


    /**
     * Returns an unstarted task that POSTs the request to bulkupdate/all; nothing here runs it.
     */
    public RequestTask<KnowledgeArticleUpdateResponse[]> bulkUpdateAllKnowledge(BulkUpdateAllKnowledgeRequest request) {

        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("bulkupdate")
                .appendPath("all");

        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), request, KnowledgeArticleUpdateResponse[].class);
    }


    /**
     * Posts the bulk relation request to bulkupdate/relations and reports one StatusInfoResponse
     * per entry of the reply array.
     */
    @Override
    public InProgress<StatusInfoResponse[]> bulkupdateRelations(BulkupdateRelationsRequest request,
                                                                 DataListener<StatusInfoResponse[]> listener) {

        Uri.Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("bulkupdate")
                .appendPath("relations");
        String url = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, request, listener, StatusInfoResponse[].class);
    }

    /**
     * GET {type}/calculatepriority, where null or empty company, impact and urgency values are
     * dropped; for example, impact only gives ?impact=<value>.
     */
    @Override
    public InProgress<PriorityDataResponse[]> calculatePriority(DataListener<PriorityDataResponse[]> listener, String type, String companyName, String impact, String urgency) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, type, "calculatepriority");
        if (!TextUtils.isEmpty(companyName)) {
            builder.appendQueryParameter("companyName", companyName);
        }
        if (!TextUtils.isEmpty(impact)) {
            builder.appendQueryParameter("impact", impact);
        }
        if (!TextUtils.isEmpty(urgency)) {
            builder.appendQueryParameter("urgency", urgency);
        }
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, PriorityDataResponse[].class);
    }

    /**
     * GET category/recommendation/{type}/{categoryName} with the search data serialized to JSON
     * and a fixed size of 5.
     */
    @Override
    public InProgress<CategoryRecommendationResponse[]> getRecommendedCategory(DataListener<CategoryRecommendationResponse[]> listener, CategoryRequest categoryRequest) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "category", "recommendation")
                .appendPath(categoryRequest.getType())
                .appendPath(categoryRequest.getCategoryName())
                .appendQueryParameter("searchData", SerializationUtils.GSON.toJson(categoryRequest.getSearchData()))
                .appendQueryParameter("size", "5");
        String path = builder.build().toString();
        return mServerTasksExecutor.getJson(path, listener, CategoryRecommendationResponse[].class);
    }

    /**
     * Same request as getRecommendedCategory under the v2 prefix, parsed into the V2 response
     * type.
     */
    @Override
    public InProgress<CategoryRecommendationResponseV2[]> getRecommendedCategoryV2(DataListener<CategoryRecommendationResponseV2[]> listener, CategoryRequest categoryRequest) {

        Builder builder =
                UiHelpers.buildPath3(mPreferencesManager, V2, "category", "recommendation")
                        .appendPath(categoryRequest.getType())
                        .appendPath(categoryRequest.getCategoryName())
                        .appendQueryParameter("searchData", SerializationUtils.GSON.toJson(categoryRequest.getSearchData()))
                        .appendQueryParameter("size", "5");
        String path = builder.build().toString();
        return mServerTasksExecutor.getJson(path, listener, CategoryRecommendationResponseV2[].class);
    }

    /**
     * GET foundation/search/site. A null search text is replaced by the literal "%" so the
     * parameter is always sent, while an empty string is sent as it is. Any exception while
     * building the request is reported through the listener, and null is returned.
     */
    @Override
    public InProgress<SearchSiteResponse[]> searchSite(DataListener<SearchSiteResponse[]> listener, String searchText, String companyName) {
        try {
            Builder builder = mPreferencesManager.getSmartItUriBuilder();
            String type = "site";
            builder.appendPath("foundation")
                    .appendPath("search")
                    .appendPath(type);
            if (searchText != null) {
                builder.appendQueryParameter("searchText", searchText);
            } else {
                builder.appendQueryParameter("searchText", "%");
            }
            if (companyName != null) {
                builder.appendQueryParameter("companyName", companyName);
            }
            String path = builder.toString();
            return mServerTasksExecutor.getJson(path, listener, SearchSiteResponse[].class);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + e.toString(), e);
            }
            listener.notifyError(e);
            return null;
        }
    }

    /**
     * For knowledge requests, the caller's criteria object is changed before sending: its
     * knowledge companies become "All" plus the criteria company's name. Criteria and search text
     * then go as query parameters to category/query/{type}/{categoryName}. Exceptions, for example
     * from a missing criteria company, go to listener.notifyError, and null is returned.
     */
    @Override
    public InProgress<CategoryRecommendationResponse[]> searchCategory(DataListener<CategoryRecommendationResponse[]> listener, CategoryRequest categoryRequest) {
        try {
            if ("knowledge".equalsIgnoreCase(categoryRequest.getType())) {
                ArrayList<Company> knowledgeCompanies = new ArrayList<>();
                knowledgeCompanies.add(new Company("All"));
                knowledgeCompanies.add(new Company(categoryRequest.getCriteria().getCompany().getName()));
                categoryRequest.getCriteria().setKnowledgeCompanies(knowledgeCompanies);
            }
            Builder builderCS = mPreferencesManager.getSmartItUriBuilder().appendPath("category").appendPath("query")
                    .appendPath(categoryRequest.getType()).appendPath(categoryRequest.getCategoryName())
                    .appendQueryParameter("criteria", SerializationUtils.GSON.toJson(categoryRequest.getCriteria()))
                    .appendQueryParameter("searchText", categoryRequest.getSearchData().getSearchText());
            String url = builderCS.toString();
            return mServerTasksExecutor.getJson(url, listener, CategoryRecommendationResponse[].class);

        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + e.toString(), e);
            }
            listener.notifyError(e);
            return null;
        }

    }

    /**
     * GET sberequest/{requestType}; the request type is a single encoded segment.
     */
    @Override
    public InProgress<SBERequestResponse[]> sbeRequest(DataListener<SBERequestResponse[]> listener,String requestType){
        Builder builder =
                UiHelpers.buildPath2(mPreferencesManager, "sberequest", requestType);
        String url = builder.toString();

        return mServerTasksExecutor.getJson(url, listener, SBERequestResponse[].class);
    }

    /**
     * v2 variant of the category query. Unlike searchCategory, it does not add knowledge companies
     * to the criteria, and it logs only TAG with the exception.
     */
    @Override
    public InProgress<CategoryRecommendationResponseV2[]> searchCategoryV2(DataListener<CategoryRecommendationResponseV2[]> listener, CategoryRequest categoryRequest) {
        try {
            Builder builderCS = mPreferencesManager.getSmartItUriBuilder().appendPath(V2).appendPath("category").appendPath("query")
                    .appendPath(categoryRequest.getType()).appendPath(categoryRequest.getCategoryName())
                    .appendQueryParameter("criteria", SerializationUtils.GSON.toJson(categoryRequest.getCriteria()))
                    .appendQueryParameter("searchText", categoryRequest.getSearchData().getSearchText());
            String url = builderCS.toString();
            return mServerTasksExecutor.getJson(url, listener, CategoryRecommendationResponseV2[].class);

        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG, e);
            }
            listener.notifyError(e);
            return null;
        }

    }

    /**
     * v3 variant of the category query with the V3 response type; errors are handled through the
     * listener in the same way.
     */
    public InProgress<CategoryRecommendationResponseV3[]> searchCategoryV3(DataListener<CategoryRecommendationResponseV3[]> listener, CategoryRequest categoryRequest) {
        try {
            Builder builderCS = mPreferencesManager.getSmartItUriBuilder().appendPath(V3).appendPath("category").appendPath("query")
                    .appendPath(categoryRequest.getType()).appendPath(categoryRequest.getCategoryName())
                    .appendQueryParameter("criteria", SerializationUtils.GSON.toJson(categoryRequest.getCriteria()))
                    .appendQueryParameter("searchText", categoryRequest.getSearchData().getSearchText());
            String url = builderCS.toString();
            return mServerTasksExecutor.getJson(url, listener, CategoryRecommendationResponseV3[].class);

        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + e.toString(), e);
            }
            listener.notifyError(e);
            return null;
        }

    }

    /**
     * With a stored server address, redirects are switched off and only that address is probed,
     * with the caller's listener receiving the result directly. Without one, the returned handle
     * is registered with the result notifier first and is completed later by the chain of probe
     * listeners below.
     */
    @Override
    public InProgress<String> checkServer(DataListener<String> listener) {
        boolean isHttpPortAvailable = mPreferencesManager.getHttpServerUrlWithPort() != null;
        if (isHttpPortAvailable) {
            HttpClientManager.enableAutoredirect(false);
            return checkServerInternal(listener, Uri.parse(mPreferencesManager.getHttpServerUrlWithPort()));
        }
        // No stored address: this handle is the one the caller keeps. The inner listeners complete
        // it through the notifier once a probe succeeds or both fail.
        final InProgress<String> inProgress = this.getHandlerResultNotifier().add(listener);
        // No stored address: try the HTTP address first, fall back to HTTPS, and store the one that answers.
        DataListener<String> serverListener = new DataListener<String>() {
            @Override
            public boolean onError(Throwable th) {
                //http failed, checking https
                DataListener<String> httpsListener = new DataListener<String>() {
                    @Override
                    public boolean onError(Throwable th) {
                        //failed
                        getHandlerResultNotifier().notifyError(inProgress, th);
                        return true;
                    }

                    @Override
                    public void onDataReceived(String data) {
                        //success
                        mPreferencesManager.setHttpServerUrlWithPort(mPreferencesManager.getHttpsUri().toString());
                        HttpClientManager.enableAutoredirect(true);
                        getHandlerResultNotifier().notifyDataReceived(inProgress, data);
                    }
                };
                checkServerInternal(httpsListener, mPreferencesManager.getHttpsUri());
                return true;
            }

            @Override
            public void onDataReceived(String data) {
                //success, use http
                mPreferencesManager.setHttpServerUrlWithPort(mPreferencesManager.getHttpUri().toString());
                HttpClientManager.enableAutoredirect(true);
                getHandlerResultNotifier().notifyDataReceived(inProgress, data);
            }
        };
        // Redirects are turned off before the first probe, so the HTTP check does not follow a
        // redirect and count it as a success.
        HttpClientManager.enableAutoredirect(false);
        checkServerInternal(serverListener, mPreferencesManager.getHttpUri());
        return inProgress;
    }

    /**
     * Appends smartit, rest and serverstates to the given base URI and starts a GET whose body is
     * read as a String; checkServer uses this for each probe.
     */
    private InProgress<String> checkServerInternal(DataListener<String> listener, Uri uri) {
        Builder builder = uri.buildUpon().appendPath("smartit").appendPath("rest").appendPath("serverstates");
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, String.class).executeAsync(listener);
    }

    /**
     * Runs collision detection unless the global ticket metadata sets
     * autoTriggerChangeCollisionForCIsUpto to zero. In that case nothing is sent, the listener is
     * never called and null is returned. The type is inserted unencoded. A request without an id
     * uses the executor's collision-search Gson variant, and one with an id is posted as plain
     * JSON.
     */
    @Override
    public InProgress<CollisionResponse[]> getCollision(CollisionRequest request, DataListener<CollisionResponse[]> listener) {
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // if not disabled from server, fire collision detection
        if (ticketMetadata.getConfigurationParameters() == null || ticketMetadata.getConfigurationParameters().getAutoTriggerChangeCollisionForCIsUpto() != 0) {
            Builder builder = mPreferencesManager.getSmartItUriBuilder();
            builder.appendEncodedPath(request.getType()).appendPath("collisions").appendPath("get");
            String url = builder.toString();
            if (request.getId() == null) {
                return mServerTasksExecutor.postJsonReceiveJsonCustomGsonForCollisionSearch(url, request, listener, CollisionResponse[].class);
            } else {
                return mServerTasksExecutor.postJsonReceiveJson(url, request, listener, CollisionResponse[].class);
            }
        }
        return null;
    }

    /**
     * PUTs only the managed collisions, not the whole request, to {type}/{id}/collisions using the
     * collision Gson variant.
     */
    @Override
    public InProgress<CollisionResponse[]> manageCollision(CollisionRequest request, DataListener<CollisionResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendEncodedPath(request.getType()).appendPath(request.getId()).appendPath("collisions");
        String url = builder.toString();
        return mServerTasksExecutor.putJsonReceiveJsonCustomGsonForCollision(url, request.getManagedCollisions(), CollisionResponse[].class).executeAsync(listener);
    }

    /**
     * GET change/config/changerules, filtered by company only when a non-empty name is given.
     */
    @Override
    public InProgress<ChangeRuleResponse[]> getChangeRule(DataListener<ChangeRuleResponse[]> listener, String companyName) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "change", "config", "changerules");
        if (!TextUtils.isEmpty(companyName)) {
            builder.appendQueryParameter("companyName", companyName);
        }
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, ChangeRuleResponse[].class);
    }

    /**
     * GET incident/config/rules, with the same optional company filter as getChangeRule.
     */
    public InProgress<IncidentRuleResponse[]> getIncidentRule(DataListener<IncidentRuleResponse[]> listener, String companyName) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "incident", "config", "rules");
        if (!TextUtils.isEmpty(companyName)) {
            builder.appendQueryParameter("companyName", companyName);
        }
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, IncidentRuleResponse[].class);
    }

    /**
     * GET knowledge/save/status for one article id, parsed into a single KnowledgeEditStatus.
     */
    public InProgress<KnowledgeEditStatus> getKAStatus(DataListener<KnowledgeEditStatus> listener, String kaId) {
        final Builder builder = UiHelpers.buildPath3(mPreferencesManager, "knowledge", "save", "status")
                .appendQueryParameter("knowledgeArticleId", kaId);
        final String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, KnowledgeEditStatus.class);
    }

    /**
     * Requires a non-null article whose author has a login id; that id becomes the last path
     * segment of knowledge/createknowledge/user/{loginId}. Returns the unstarted POST task.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> createKnowledge(KnowledgeArticle knowledgeArticle) {
        if (knowledgeArticle == null) {
            throw new IllegalArgumentException("article is not valid.");
        }

        String loginId = knowledgeArticle.getAuthor().getLoginId();
        if( loginId == null ) {
            throw new IllegalArgumentException("article is not valid.");
        }

        Builder builder = UiHelpers
                .buildPath3(mPreferencesManager, "knowledge", "createknowledge", "user")
                .appendPath(loginId);
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), knowledgeArticle,
                KnowledgeArticleResponse[].class);
    }

    /**
     * Creates the article, then uploads its local attachments and adds its linked items, each step
     * waiting on executeSync. The new article's id comes from the first item of the first
     * response, and the later steps use it. An IOException in any step skips the rest.
     */
    public RequestTask<KnowledgeArticle> createKnowledgeChain(final Knowledge knowledge) {
        return mServerTasksExecutor.chain(new ToCall<KnowledgeArticle>() {
            @Override
            public KnowledgeArticle call() throws IOException {
                KnowledgeArticleResponse[] knowledgeArticleResponses = createKnowledge(knowledge.article).executeSync();
                final String ticketId = knowledgeArticleResponses[0].items[0].getId();

                // Attachments are uploaded only when the local list is non-null; an empty list
                // still goes to uploadAttachments, which then sends nothing for non-task types.
                if (knowledge.localAttachments != null) {
                    uploadAttachments(knowledge.localAttachments, ticketId, TicketType.KNOWLEDGE_ARTICLE).executeSync();
                }

                // linkedItemsToAdd is dereferenced without a null check, so the Knowledge object
                // must carry a list here, even if it is empty.
                if (!knowledge.linkedItemsToAdd.isEmpty()) {
                    addRelations(knowledge.linkedItemsToAdd, ticketId, TicketType.KNOWLEDGE_ARTICLE).executeSync();
                }
                return knowledgeArticleResponses[0].items[0];

            }
        });
    }

    /**
     * Posts a new ticket of the given type to {type}, or v2/{type} for incident or change when v2
     * is enabled, with the type matched ignoring case. Change tickets go as multipart so that
     * files can travel with them. All other types are posted as JSON.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> createOtherTicket(final String type, BaseTicketItem ticketItem, final DataListener<SimpleTicketItemResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMApplication.v2ApiEnabled && ("incident".equalsIgnoreCase(type)|| "change".equalsIgnoreCase(type))) {
            builder.appendPath(V2);
        }
        builder.appendPath(type);
        // The multipart path needs an exact match with the change raw value, and the item must be
        // a TicketItem because of the cast.
        if (type.equals(TicketType.CHANGE.getRaw())) {
            final TicketItem changeRequestItem = (TicketItem) ticketItem;
            AddWorkNoteRequest workInfo = changeRequestItem.getWorkInfo();
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            // The whole ticket item is serialized to JSON and sent as the "text" form field, next
            // to the file parts.
            multipartBuilder.addFormDataPart("text", SerializationUtils.GSON.toJson(ticketItem).toString());
            // When work info is present, its file list is iterated without a null check, and each
            // URI is copied locally and added as a "file" part.
            if (workInfo != null) {
                for (Uri fileUri : workInfo.getFileUris()) {

                    LocalFileInformation localFileInformation = LocalFileInformation.generate(fileUri);

                    RequestBody requestBody = FileUtils.makeLocalCopy(localFileInformation, fileUri, false);

                    multipartBuilder.addFormDataPart("file", localFileInformation.getDisplayName(), requestBody);
                }
            }
            MultipartBody multipartBody = multipartBuilder.build();
            return mServerTasksExecutor.postMultipartReceiveJson(builder.toString(), multipartBody, SimpleTicketItemResponse[].class).executeAsync(listener);
        }
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), ticketItem, listener, SimpleTicketItemResponse[].class);
    }

    /**
     * GET {type}/draft, adding the v2 prefix for exactly "incident" when enabled; the summary is
     * sent only when non-null.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> incidentDraftWithSummary(DataListener<SimpleTicketItemResponse[]> listener, String type, String draftSummary) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMApplication.v2ApiEnabled && "incident".equals(type)) {
            builder.appendPath(V2);
        }
        builder.appendPath(type).appendPath("draft");

        if (draftSummary != null) {
            builder.appendQueryParameter("draftSummary", draftSummary);
        }
        String url = builder.build().toString();
        return mServerTasksExecutor.getJson(url, listener, SimpleTicketItemResponse[].class);
    }


    /**
     * Same draft endpoint as incidentDraftWithSummary but seeded by template id; workOrderDraft
     * falls back to this method.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> incidentOrWorkOrderDraft(DataListener<SimpleTicketItemResponse[]> listener, String type, String templateId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMApplication.v2ApiEnabled && "incident".equals(type)) {
            builder.appendPath(V2);
        }
        builder.appendPath(type).appendPath("draft");

        if (templateId != null) {
            builder.appendQueryParameter("templateId", templateId);
        }
        String url = builder.build().toString();
        return mServerTasksExecutor.getJson(url, listener, SimpleTicketItemResponse[].class);
    }

    /**
     * Draft request under v3 for exactly "incident" when the v3 flag is on. Company, summary and
     * template id are each added only when non-null, in that order.
     */
    public InProgress<SimpleTicketItemResponse[]> incidentOrWorkOrderDraftV3(DataListener<SimpleTicketItemResponse[]> listener, String type, String templateId, String companyName, String draftSummary) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMApplication.v3ApiEnabled && "incident".equals(type)) {
            builder.appendPath(V3);
        }
        builder.appendPath(type).appendPath("draft");
        if(companyName != null){
            builder.appendQueryParameter("companyName",companyName);
        }

        if (draftSummary != null) {
            builder.appendQueryParameter("draftSummary",draftSummary);
        }
        if (templateId != null) {
            builder.appendQueryParameter("templateId",templateId);
        }
        String url = builder.build().toString();
        return mServerTasksExecutor.getJson(url, listener, SimpleTicketItemResponse[].class);
    }

    /**
     * With v2 on, the whole request is POSTed to v2/workorder/draft; otherwise only its template
     * id is used, through a GET to workorder/draft.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> workOrderDraft(DataListener<SimpleTicketItemResponse[]> listener, WorkOrderDraftRequest request) {
        if (MyITSMApplication.v2ApiEnabled) {
            Builder builder = UiHelpers.buildPath3(mPreferencesManager, V2, "workorder", "draft");
            return mServerTasksExecutor.postJsonReceiveJson(builder.build().toString(), request, listener, SimpleTicketItemResponse[].class);
        }
        return incidentOrWorkOrderDraft(listener, "workorder", request.getTemplateId());
    }



    /**
     * Posts one outage item to outage; createOutageBulk posts a create request to outage/bulk.
     */
    @Override
    public InProgress<StatusInfoResponse> createOutage(DataListener<StatusInfoResponse> listener, OutageItem outageItem) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("outage");
        String outage = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJson(outage, outageItem, listener, StatusInfoResponse.class);
    }

    @Override
    public InProgress<StatusInfoResponse> createOutageBulk(DataListener<StatusInfoResponse> listener, OutageCreateRequest outageRequest) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        String outage = builder.appendPath("outage").appendPath("bulk").toString();

        return mServerTasksExecutor.postJsonReceiveJson(outage, outageRequest, listener, StatusInfoResponse.class);
    }


    /**
     * Posts a new service request to request; the reply is an array of ServiceRequestResponse.
     */
    @Override
    public InProgress<ServiceRequestResponse[]> createServiceRequest(DataListener<ServiceRequestResponse[]> listener, ServiceRequest request) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("request");
        String path = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJson(path, request, listener, ServiceRequestResponse[].class);
    }

    /**
     * Posts a task item to the task type's raw path and expects a single status object.
     */
    public InProgress<StatusInfoResponse> createTask(BaseTicketItem taskTicketItem, DataListener<StatusInfoResponse> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath(TicketType.TASK.getRaw());
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), taskTicketItem, listener, StatusInfoResponse.class);
    }


    /**
     * Same POST as createTask, with the template id and template type added as query parameters
     * when non-null.
     */
    public InProgress<StatusInfoResponse> createTaskFromTemplate(BaseTicketItem taskTicketItem, DataListener<StatusInfoResponse> listener, String templateId, String templateType) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath(TicketType.TASK.getRaw());
        if(templateId != null){
            builder.appendQueryParameter("templateId",templateId);
        }
        if(templateType != null){
            builder.appendQueryParameter("templateType",templateType);
        }

        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), taskTicketItem, listener, StatusInfoResponse.class);
    }


    /**
     * POST to asset with the full import request; the task is started immediately with the
     * listener.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> createAsset(DataListener<AssetUpdateResponse[]> listener, AssetAllRequestBuilder.AssetAllRequest assetImport) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("asset");
        String path = builder.toString();

        return mServerTasksExecutor.postJsonReceiveJson(path, assetImport, AssetUpdateResponse[].class).executeAsync(listener);
    }


    /**
     * Posts the broadcast request to broadcast.
     */
    @Override
    public InProgress<BroadcastResponse[]> createBroadcast(DataListener<BroadcastResponse[]> listener, BroadcastRequest broadcastRequest) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        String broadcast = builder.appendPath("broadcast").toString();
        return mServerTasksExecutor.postJsonReceiveJson(broadcast, broadcastRequest, listener, BroadcastResponse[].class);
    }

    /**
     * GET v2/customization/screenlayout for the named screen; only the screen value is sent.
     */
    @Override
    public InProgress<ScreenLayout[]> loadScreenLayout(DataListener<ScreenLayout[]> listener, String datasource, String screen) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(V2).appendEncodedPath("customization");
        builder.appendPath("screenlayout");
        builder.appendQueryParameter("screen", screen);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, ScreenLayout[].class);
    }

    /**
     * Posts the work-items request to asset/relations with the executor's custom Gson variant.
     */
    @Override
    public InProgress<AssetRelationsResponse[]> getAssetRelations(DataListener<AssetRelationsResponse[]> listener, WorkItemsRequest request) {

        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("asset").appendPath("relations");
        String url = builder.toString();

        return mServerTasksExecutor
                .postJsonReceiveJsonCustomGson(url, request, listener, AssetRelationsResponse[].class);
    }

    /**
     * GET relations/{ticketType}/{ticketId} with the criteria as JSON and types fixed to the asset
     * raw value, so only asset relations are asked for.
     */
    @Override
    public InProgress<RelationsResponse[]> getAssets(RelationsRequest relationsRequest, DataListener<RelationsResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("relations").appendPath(relationsRequest.ticketType)
                .appendPath(relationsRequest.ticketId)
                .appendQueryParameter("criteria", SerializationUtils.GSON.toJson(relationsRequest.getCriteria()))
                .appendQueryParameter("types", TicketType.ASSET.getRaw());
        return mServerTasksExecutor.getJson(builder.toString(), listener, RelationsResponse[].class);
    }


    /**
     * GET asset/receiveDetails/{purchaseOrder}/{lineID}.
     */
    @Override
    public InProgress getAssetListFromLineOrder(String purchaseOrder, String lineID, DataListener<AssetObjectResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("asset").appendPath("receiveDetails");
        builder.appendPath(purchaseOrder);
        builder.appendPath(lineID);
        String url = builder.toString();

        return mServerTasksExecutor.getJson(url, listener, AssetObjectResponse[].class);
    }


    /**
     * Posts the inventory entry to inventory/asset/{assetRequestId}/{lineId}.
     */
    @Override
    public InProgress<AssetInventoryUpdateResponse[]> putAssetIntoInventory(Inventory inventory, String assetRequestId, String lineId, DataListener<AssetInventoryUpdateResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("inventory").appendPath("asset");
        builder.appendPath(assetRequestId);
        builder.appendPath(lineId);
        String url = builder.toString();
        Class<AssetInventoryUpdateResponse[]> responseClass = AssetInventoryUpdateResponse[].class;
        return mServerTasksExecutor.postJsonReceiveJson(url, inventory, listener, responseClass);
    }


    /**
     * Saves a change plan under {type}/{id}/plans. Without a plan id it POSTs a new plan, and with
     * an id it appends the id and PUTs an update. The form holds text, access, the numeric type
     * and the attachment infos as JSON. The unbuilt multipart builder and the plan's file URIs go
     * to the executor, which finishes the body.
     */
    @Override
    public InProgress<PlanResponse[]> createUpdateChangePlan(TicketRequest ticketRequest, ChangePlanRequest changePlanRequest, DataListener<PlanResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(ticketRequest.getType())
                .appendPath(ticketRequest.getId()).appendPath("plans");
        if (changePlanRequest.getId() != null) {
            builder.appendPath(changePlanRequest.getId());
        }
        Class<PlanResponse[]> planResponseClass = PlanResponse[].class;
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("text", changePlanRequest.getText());
        multipartBuilder.addFormDataPart("access", changePlanRequest.getAccess());
        multipartBuilder.addFormDataPart("type", Integer.toString(changePlanRequest.getType()));
        multipartBuilder.addFormDataPart("attachmentInfos", SerializationUtils.GSON.toJson(changePlanRequest.getAttachmentInfos()));
        if (changePlanRequest.getId() == null) {
            return mServerTasksExecutor.postMultipartReceiveJson(builder.toString(), multipartBuilder,
                    changePlanRequest.getFileUris(), planResponseClass).executeAsync(listener);
        } else {
            return mServerTasksExecutor.putMultipartReceiveJson(builder.toString(), multipartBuilder,
                    changePlanRequest.getFileUris(), planResponseClass).executeAsync(listener);
        }

    }

    /**
     * GET {type}/{id}/plans for the change request's id.
     */
    @Override
    public InProgress<PlansResponse[]> getChangePlans(DataListener<PlansResponse[]> listener, ChangeRequest request, String type) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(type)
                .appendPath(request.getId()).appendPath("plans");
        String url = builder.toString();
        Class<PlansResponse[]> planResponseClass = PlansResponse[].class;
        return mServerTasksExecutor.getJson(url, listener, planResponseClass);
    }

    /**
     * DELETE {type}/{ticketId}/plans/{planId} with no body.
     */
    @Override
    public InProgress<StatusInfoResponse> deleteChangePlan(String type, String ticketId, String planId, DataListener<StatusInfoResponse> listener) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath(type).appendPath(ticketId)
                .appendPath("plans").appendPath(planId).toString();
        return mServerTasksExecutor.deleteReceiveJson(url, StatusInfoResponse.class).executeAsync(listener);
    }

    /**
     * DELETE relations/release/{releaseId}, with the list of change relations sent as the JSON
     * body.
     */
    public InProgress<StatusInfoResponse> deleteChangeFromReleasePlan(String releaseId, ArrayList<RelationsChangeRequest> changeRequests, DataListener<StatusInfoResponse> listener) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "relations", "release", releaseId);
        return mServerTasksExecutor.deleteJsonReceiveJson(builder.build().toString(), changeRequests, StatusInfoResponse.class).executeAsync(listener);
    }

    /**
     * PUTs the update request to outage/details/{outageId} with the custom-field Gson variant.
     */
    @Override
    public InProgress<UpdateOutageResponse[]> outageDetails(DataListener<UpdateOutageResponse[]> listener, UpdateOutageRequest request, String outageId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("outage").appendPath("details").appendPath(outageId);
        String outage = builder.toString();
        return mServerTasksExecutor.putJsonReceiveJsonCustomFieldGson(outage, request, UpdateOutageResponse[].class).executeAsync(listener);
    }

    /**
     * GET {type}/availablestatuses/{id}.
     */
    @Override
    public InProgress<StatusDataResponse[]> getAvailableStatus(DataListener<StatusDataResponse[]> listener, TicketRequest request) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(request.getType())
                .appendPath("availablestatuses")
                .appendPath(request.getId());
        String path = builder.toString();
        return mServerTasksExecutor.getJson(path, listener, StatusDataResponse[].class);
    }


    /**
     * GET person/{personId}.
     */
    @Override
    public InProgress<PersonResponse[]> person(DataListener<PersonResponse[]> listener, PersonRequest request) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("person").appendPath(request.getPersonId());
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, PersonResponse[].class);

    }

    /**
     * PUTs the full person update to person/all/{id} with the custom-field Gson variant.
     */
    @Override
    public InProgress<PersonAllUpdateResponse[]> updatePersonAll(DataListener<PersonAllUpdateResponse[]> listener,
                                                                  PersonAllRequest request, String id) {

        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("person").appendPath("all").appendPath(id);
        final String url = builder.toString();
        return mServerTasksExecutor.putJsonReceiveJsonCustomFieldGson(url, request, PersonAllUpdateResponse[].class).executeAsync(listener);
    }

    /**
     * POSTs the search options to person/assignment/supportgrouppersons, with the search text as a
     * query parameter and the chunk info added only when given.
     */
    @Override
    public InProgress<SupportGroupPersonResponse[]> getAssigneeSupportGroupMembers(String searchText, DataListener<SupportGroupPersonResponse[]> listener, IndexChunkInfo chunkInfo, SearchItemsRequest searchRequest) {
        Builder builder = UiHelpers
                .buildPath3(mPreferencesManager, "person", "assignment", "supportgrouppersons")
                .appendQueryParameter("searchText", searchText);
        if (chunkInfo != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(chunkInfo));
        }
        final String url = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, searchRequest, SupportGroupPersonResponse[].class).executeAsync(listener);
    }

    /**
     * Delegates straight to getAssigneeFoundation; the foundation type decides what is returned.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getAssigneeCompanies(String foundationType, String searchText, DataListener<GetFoundationsResponse[]> listener, IndexChunkInfo chunkInfo, SearchItemsRequest searchRequest) {
        return getAssigneeFoundation(foundationType, searchText, listener, chunkInfo, searchRequest);
    }
    /**
     * Delegates to getAssigneeCompanies, which in turn calls getAssigneeFoundation, so
     * organizations and companies share one endpoint told apart only by foundationType.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getAssigneeOrganizations(String foundationType, String searchText, DataListener<GetFoundationsResponse[]> listener, IndexChunkInfo chunkInfo, SearchItemsRequest searchRequest) {
        return getAssigneeCompanies(foundationType, searchText, listener, chunkInfo, searchRequest);
    }
    /**
     * POSTs the search options to foundation/assignment/supportgroup, with search text and
     * optional chunk info as query parameters.
     */
    @Override
    public InProgress<SupportGroupsResponse[]> getAssigneeSupportGroups(String searchText, DataListener<SupportGroupsResponse[]> listener, IndexChunkInfo chunkInfo, SearchItemsRequest searchRequest) {

        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "foundation", "assignment", "supportgroup")
                .appendQueryParameter("searchText", searchText);
        if (chunkInfo != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(chunkInfo));
        }
        final String url = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, searchRequest, SupportGroupsResponse[].class).executeAsync(listener);
    }
    /**
     * Throws at once when foundationType is null, before any request exists. Otherwise it POSTs
     * the search options to foundation/assignment/items with type, search text and optional chunk
     * info.
     */
    public InProgress<GetFoundationsResponse[]> getAssigneeFoundation(String foundationType, String searchText, DataListener<GetFoundationsResponse[]> listener, IndexChunkInfo chunkInfo, SearchItemsRequest searchRequest) {
        if (foundationType == null) {
            throw new IllegalArgumentException("foundationType == null");
        }

        Builder builder =
                UiHelpers.buildPath3(mPreferencesManager, "foundation", "assignment", "items")
                        .appendQueryParameter("type", foundationType)
                        .appendQueryParameter("searchText", searchText);

        if (chunkInfo != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(chunkInfo));
        }

        String url = builder.toString();

        return mServerTasksExecutor.postJsonReceiveJson(url, searchRequest, GetFoundationsResponse[].class).executeAsync(listener);
    }

    /**
     * Rejects a null request or an empty query by throwing. Otherwise it returns an unstarted GET
     * to person/search, with name always present and company, role and chunk info only when set.
     */
    @Override
    public RequestTask<PersonResponse[]> personSearch(PersonSearchRequest request) {
        if (request == null || TextUtils.isEmpty(request.getSearchQuery())) {
            throw new IllegalArgumentException("searchQuery isEmpty()");
        }

        Builder builder = UiHelpers
                .buildPath2(mPreferencesManager, "person", "search")
                .appendQueryParameter("name", request.getSearchQuery());
        if (request.getCompanyName() != null) {
            builder.appendQueryParameter("companyName", request.getCompanyName());
        }
        if (request.getRole() != null) {
            builder.appendQueryParameter("role", request.getRole());
        }
        if (request.getChunkInfo() != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(request.getChunkInfo()));
        }
        return mServerTasksExecutor.getJson(builder.toString(), PersonResponse[].class);
    }

    /**
     * GET outage/search; both company and search text are appended even when null.
     */
    @Override
    public InProgress<OutageResponse[]> outageSearch(DataListener<OutageResponse[]> listener, String companyName,
                                                      String searchText) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("outage").appendPath("search")
                .appendQueryParameter("companyName", companyName)
                .appendQueryParameter("searchText", searchText);
        return mServerTasksExecutor.getJson(builder.toString(), listener, OutageResponse[].class);
    }

    /**
     * GET outage/{outageId}.
     */
    @Override
    public InProgress<OutageResponse[]> outage(DataListener<OutageResponse[]> listener, String outageId) {

        Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("outage")
                .appendPath(outageId);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, OutageResponse[].class);
    }

    /**
     * Returns an unstarted GET to change/draft; the template id is sent only when non-null and
     * non-empty.
     */
    @Override
    public RequestTask<SimpleTicketItemResponse[]> getChangeDraft(String templateId) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "change", "draft");
        if (templateId != null && !templateId.isEmpty()) {
            builder.appendQueryParameter("templateId", templateId);
        }
        return mServerTasksExecutor.getJson(builder.toString(), SimpleTicketItemResponse[].class);
    }


    /**
     * GET {type}/{id}, adding the v2 prefix for exactly "incident" when v2 is on.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> ticketDetail(DataListener<SimpleTicketItemResponse[]> listener, TicketRequest request) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMApplication.v2ApiEnabled && "incident".equals(request.getType())) {
            builder.appendPath(V2);
        }
        builder.appendPath(request.getType())
                .appendPath(request.getId());
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, SimpleTicketItemResponse[].class);
    }

    /**
     * GET {type}/draft with no template or summary parameters.
     */
    @Override
    public InProgress<SimpleTicketItemResponse[]> problemInvestigationDraft(DataListener<SimpleTicketItemResponse[]> listener, String type) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath(type)
                .appendPath("draft");
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, SimpleTicketItemResponse[].class);
    }

    /**
     * GET metadata, or v2/metadata when v2 is on.
     */
    @Override
    public InProgress<TicketMetadataResponse[]> fetchMetadata(DataListener<TicketMetadataResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if(MyITSMApplication.v2ApiEnabled) {
            builder.appendPath(V2);
        }
        builder.appendPath("metadata");
        return mServerTasksExecutor.getJson(builder.toString(), listener, TicketMetadataResponse[].class);
    }

    /**
     * GET {type}/template/metadata.
     */
    @Override
    public InProgress<TemplateMetadataResponse[]> fetchTemplateMetadata(String type, DataListener<TemplateMetadataResponse[]> listener) {

        Builder builder = UiHelpers.buildPath3(mPreferencesManager, type, "template", "metadata");
        return mServerTasksExecutor.getJson(builder.toString(), listener, TemplateMetadataResponse[].class);
    }

    /**
     * apiVersion, compared ignoring case, picks both the URL prefix and the reply type. "v2" gives
     * CategoryRecommendationResponseV2, and "v3" gives CategoryProductManufacturerResponse. Any
     * other value, including null, gives no prefix and CategoryTierDataResponse. The path is
     * category/{type}/{categoryName}/{tierName} with criteria JSON and size 5.
     */
    @Override
    public InProgress getCategoryTierData(final String apiVersion, DataListener categoryTierDataResponseListener, CategoryRequest categoryRequest) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if(V2.equalsIgnoreCase(apiVersion)) {
            builder.appendPath(V2);
        } else if (V3.equalsIgnoreCase(apiVersion)) {
            builder.appendPath(V3);
        }

        builder.appendPath("category")
                .appendPath(categoryRequest.getType())
                .appendPath(categoryRequest.getCategoryName())
                .appendPath(categoryRequest.getTierName())
                .appendQueryParameter("criteria", SerializationUtils.GSON.toJson(categoryRequest.getCriteria()))
                .appendQueryParameter("size", "5");
        CategorySearchData categorySearchData = categoryRequest.getSearchData();
        // Search text is sent only when search data exists and its text is non-empty.
        if (categorySearchData != null && !TextUtils.isEmpty(categorySearchData.getSearchText())) {
            builder.appendQueryParameter("searchText", categorySearchData.getSearchText());
        }
        String url = builder.build().toString();
        if(V2.equalsIgnoreCase(apiVersion)) {
            return mServerTasksExecutor.getJson(url, categoryTierDataResponseListener, CategoryRecommendationResponseV2[].class);
        } else if(V3.equalsIgnoreCase(apiVersion)) {
            return mServerTasksExecutor.getJson(url, categoryTierDataResponseListener, CategoryProductManufacturerResponse[].class);
        } else {
            return mServerTasksExecutor.getJson(url, categoryTierDataResponseListener, CategoryTierDataResponse[].class);
        }
    }

    /**
     * Posts the caller's object as JSON to asset/relationshiptypes.
     */
    @Override
    public InProgress<QueryMenuItem[]> getRelationshipTypes(Object json, DataListener<QueryMenuItem[]> listener) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "asset", "relationshiptypes");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), json, QueryMenuItem[].class).executeAsync(listener);
    }

    /**
     * Posts the approval list to approval; this is the same URL and reply type as addApprover.
     */
    @Override
    public InProgress<ApprovalSummaryResponse[]> getApprovalSummary(DataListener<ApprovalSummaryResponse[]> listener, ArrayList<ApprovalRequest> requestList) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("approval");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), requestList, listener, ApprovalSummaryResponse[].class);
    }

    /**
     * PUTs the full asset request to asset/update/all/{reconciliationId} using the asset
     * custom-field Gson variant.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> updateAssetAll(DataListener<AssetUpdateResponse[]> listener, AssetAllRequestBuilder.AssetAllRequest request) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "asset", "update", "all")
                .appendPath(request.getReconciliationId());

        return mServerTasksExecutor.putJsonReceiveJsonAssetCustomFieldGson(builder.toString(), request, AssetUpdateResponse[].class).executeAsync(listener);
    }


    /**
     * DELETE impactedarea/{ticketType}/{ticketId} with the areas to remove as JSON body;
     * addChangeImpactedAreas POSTs to the same URL.
     */
    @Override
    public InProgress<StatusInfoResponse> removeChangeImpactedAreas(String ticketType, String ticketId, List<ChangeImpactedArea> impactedAreas,
                                                                     DataListener<StatusInfoResponse> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("impactedarea")
                .appendPath(ticketType)
                .appendPath(ticketId);
        String url = builder.toString();

        return mServerTasksExecutor.deleteJsonReceiveJson(url, impactedAreas, StatusInfoResponse.class).executeAsync(listener);
    }


    /**
     * GET category/{ticketType}/rootcause/rootcauseList with the category criteria as JSON.
     */
    @Override
    public InProgress<RootCauseResponse[]> getRootCauseList(DataListener<RootCauseResponse[]> listener, CategoryCriteria criteria, TicketRequest request) {
        final String ticketType = request.getType();
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("category").appendPath(ticketType).appendPath("rootcause").appendPath("rootcauseList").appendQueryParameter("criteria",
                SerializationUtils.GSON.toJson(criteria));
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url.toString(), listener, RootCauseResponse[].class);
    }

    /**
     * GET change/templates with company, the search text as input, and isName=true.
     */
    @Override
    public InProgress<TemplateResponse[]> matchedTemplates(DataListener<TemplateResponse[]> listener, String searchText, String companyName) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("change").appendPath("templates").appendQueryParameter("companyName", companyName).appendQueryParameter("input", searchText).appendQueryParameter("isName", "true");
        return mServerTasksExecutor.getJson(builder.toString(), listener, TemplateResponse[].class);
    }

    /**
     * GET {ticketType}/templates for a company, with input, chunk info and user added only when
     * set. isName=true is added for every type except exactly "task".
     */
    @Override
    public InProgress<OtherTemplateResponse[]> getTicketTemplates(DataListener<OtherTemplateResponse[]> listener, TemplateRequest request) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(request.getTicketType()).appendPath("templates").appendQueryParameter("companyName", request.getCompanyName());
        if (request.getSearchText() != null) {
            builder.appendQueryParameter("input", request.getSearchText());
        }
        if (request.getChunkInfo() != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(request.getChunkInfo()));
        }
        if (request.getLoginId() != null) {
            builder.appendQueryParameter("user", request.getLoginId());
        }
        if (!request.getTicketType().equals("task")) {
            builder.appendQueryParameter("isName", "true");
        }
        return mServerTasksExecutor.getJson(builder.toString(), listener, OtherTemplateResponse[].class);
    }

    /**
     * POSTs an empty JSON object to smartrecord/templates; company, customer id and search text
     * travel as query parameters.
     */
    @Override
    public InProgress<OtherTemplateResponse[]> smartRecordTemplates(DataListener<OtherTemplateResponse[]> listener, TemplateRequest request) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "smartrecord", "templates")
                .appendQueryParameter("companyName", request.getCompanyName())
                .appendQueryParameter("customerId", request.getLoginId())
                .appendQueryParameter("searchText", request.getSearchText());
        return mServerTasksExecutor.postJsonReceiveJson(builder.build().toString(), new Object(), listener, OtherTemplateResponse[].class);
    }

    /**
     * Returns an unstarted GET to person/search/supportgroup built from the request's search
     * options, query and chunk info; empty values are left out.
     */
    @Override
    public RequestTask<SupportGroupsResponse[]> getSupportGroups(FoundationRequest foundationRequest) {

        Builder builder =
                UiHelpers.buildPath3(mPreferencesManager, "person", "search", "supportgroup");

        SearchItemsRequest searchOptions = foundationRequest.getSearchOptions();
        if (searchOptions != null) {

            if (!TextUtils.isEmpty(searchOptions.getCompanyName())) {
                builder.appendQueryParameter("companyName", searchOptions.getCompanyName());
            }

            if (!TextUtils.isEmpty(searchOptions.getOrganizationName())) {
                builder.appendQueryParameter("organization", searchOptions.getOrganizationName());
            }

            if (!TextUtils.isEmpty(searchOptions.getRole())) {
                builder.appendQueryParameter("role", searchOptions.getRole());
            }

            if (!TextUtils.isEmpty(searchOptions.getCustomerCompany())) {
                builder.appendQueryParameter("customerCompany", searchOptions.getCustomerCompany());
            }
            if (!TextUtils.isEmpty(searchOptions.getLocationCompany())) {
                builder.appendQueryParameter("locationCompany", searchOptions.getLocationCompany());
            }
            // The primary company is sent only when it is non-empty and differs, ignoring case,
            // from the app's localized "all" string. Owner and author companies are nested inside,
            // so with "all" selected none of the three is sent.
            if (!TextUtils.isEmpty(searchOptions.getPrimaryCompany()) && !searchOptions.getPrimaryCompany().equalsIgnoreCase(MyITSMApplication.instance.getString(R.string.all))) {
                builder.appendQueryParameter("primaryCompany", searchOptions.getPrimaryCompany());
                if (!TextUtils.isEmpty(searchOptions.getOwnerCompany())) {
                    builder.appendQueryParameter("ownerCompany", searchOptions.getOwnerCompany());
                }
                if (!TextUtils.isEmpty(searchOptions.getAuthorCompany())) {
                    builder.appendQueryParameter("authorCompany", searchOptions.getAuthorCompany());
                }
            }
        }
        if (!TextUtils.isEmpty(foundationRequest.getSearchQuery())) {
            builder.appendQueryParameter("searchText", foundationRequest.getSearchQuery());
        }

        if (foundationRequest.getChunkInfo() != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(foundationRequest.getChunkInfo()));
        }

        String path = builder.toString();

        return mServerTasksExecutor.getJson(path, SupportGroupsResponse[].class);
    }

    /**
     * Shared request for the foundation lookups below. A null type throws before anything is
     * built. Otherwise an unstarted GET to foundation/items is returned, with search options and
     * chunk info sent as JSON strings.
     */
    public RequestTask<GetFoundationsResponse[]> getFoundations(FoundationRequest foundationRequest) {
        if (foundationRequest.getType() == null) {
            throw new IllegalArgumentException("foundationType == null");
        }

        Builder builder =
                UiHelpers.buildPath2(mPreferencesManager, "foundation", "items")
                        .appendQueryParameter("type", foundationRequest.getType());

        if (!TextUtils.isEmpty(foundationRequest.getSearchQuery())) {
            builder.appendQueryParameter("searchText", foundationRequest.getSearchQuery());
        }

        if (foundationRequest.getSearchOptions() != null) {
            builder.appendQueryParameter("searchOptions", SerializationUtils.GSON.toJson(foundationRequest.getSearchOptions()));
        }

        if (foundationRequest.getChunkInfo() != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(foundationRequest.getChunkInfo()));
        }

        String path = builder.toString();

        return mServerTasksExecutor.getJson(path, GetFoundationsResponse[].class);
    }

    /**
     * Runs getFoundations with the listener; the request's type decides what kind of item is
     * returned.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getSiteGroups(FoundationRequest foundationRequest, DataListener<GetFoundationsResponse[]> listener) {
        return getFoundations(foundationRequest).executeAsync(listener);
    }

    /**
     * Same call as getSiteGroups; only the foundation type set by the caller differs.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getSites(FoundationRequest foundationRequest, DataListener<GetFoundationsResponse[]> listener) {
        return getFoundations(foundationRequest).executeAsync(listener);
    }

    /**
     * Same call as getSiteGroups; only the foundation type set by the caller differs.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getDepartments(FoundationRequest foundationRequest, DataListener<GetFoundationsResponse[]> listener) {
        return getFoundations(foundationRequest).executeAsync(listener);
    }

    /**
     * Same call as getSiteGroups; only the foundation type set by the caller differs.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getRegions(FoundationRequest foundationRequest, DataListener<GetFoundationsResponse[]> listener) {
        return getFoundations(foundationRequest).executeAsync(listener);
    }

    /**
     * Same call as getSiteGroups; only the foundation type set by the caller differs.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getCompanies(FoundationRequest foundationRequest, DataListener<GetFoundationsResponse[]> listener) {
        return getFoundations(foundationRequest).executeAsync(listener);
    }

    /**
     * Same call as getSiteGroups; only the foundation type set by the caller differs.
     */
    @Override
    public InProgress<GetFoundationsResponse[]> getOrganizations(FoundationRequest foundationRequest,
                                                                  DataListener<GetFoundationsResponse[]> listener) {
        return getFoundations(foundationRequest).executeAsync(listener);
    }

    /**
     * Returns an unstarted GET to foundation/items with search text and type; the listener
     * argument is not attached here.
     */
    @Override
    public RequestTask<SupportGroupsResponse[]> foundationItems(DataListener<SupportGroupsResponse[]> listener, String searchText, String type) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("foundation").appendPath("items")
                .appendQueryParameter("searchText", searchText)
                .appendQueryParameter("type", type)
                .toString();
        return mServerTasksExecutor.getJson(url, SupportGroupsResponse[].class);
    }


    /**
     * Returns an unstarted GET to knowledge/templates.
     */
    @Override
    public RequestTask<KnowledgeTemplatesResponse[]> getKnowledgeTemplates() {
        final Builder builder = UiHelpers.buildPath2(mPreferencesManager, "knowledge", "templates");
        return mServerTasksExecutor.getJson(builder.toString(), KnowledgeTemplatesResponse[].class);
    }


    /**
     * GET localization/message/get for SOCIAL_MESSAGE messages in the device's default language
     * code, for example "en".
     */
    @Override
    public InProgress<MessageCatalogResponse[]> getMessageCatalog(DataListener<MessageCatalogResponse[]> listener) {
        final Builder builder = UiHelpers.buildPath3(mPreferencesManager, "localization", "message", "get")
                .appendQueryParameter("messageType", "SOCIAL_MESSAGE")
                .appendQueryParameter("locale", Locale.getDefault().getLanguage());
        return mServerTasksExecutor.getJson(builder.toString(), listener, MessageCatalogResponse[].class);
    }

    /**
     * Reads the activity stream from v2/following/stream, with limit taken from the chunk size and
     * follow counts requested. Filter parameters are sent only when the filter is not set to all.
     * Paging uses criteria "lt,<olderThan>" or, failing that, "gt,<newerThan>". Priority and
     * search query are added when non-null.
     */
    @Override
    public InProgress<FollowingResponse[]> following(UpdateFeedRequest request, DataListener<FollowingResponse[]> listener) {
        final Builder builder = UiHelpers.buildPath3(mPreferencesManager, "v2", "following", "stream")
                .appendQueryParameter("limit", UiHelpers.newStringBuilder("").append(request.getChunkSize()).toString())
                .appendQueryParameter("followCount", "true");

        if(!request.getFilter().isAllSelected()){
            if (!request.getFilter().getActivityTypes().isEmpty()) {
                builder.appendQueryParameter("filterType", SerializationUtils.joinSerializedNames(request.getFilter().getActivityTypes()));
            }


            // Event types are copied into a new list, so the expansion below does not change the
            // caller's filter.
            Collection<EventType> eventTypes = request.getFilter().getEventType();
            if(eventTypes != null){
                List<EventType> modifiedEventTypes = new ArrayList<>();
                modifiedEventTypes.addAll(eventTypes);

                // One umbrella type is swapped for its concrete events. For example,
                // {APPROVAL_STATUS_CHANGE, BROADCAST_CREATE} is sent as BROADCAST_CREATE,
                // APPROVAL_HOLD_EVENT, APPROVAL_ACCEPT_EVENT, APPROVAL_REJECT_EVENT and
                // BROADCAST_MET.
                if(modifiedEventTypes.contains(EventType.APPROVAL_STATUS_CHANGE)) {
                    modifiedEventTypes.remove(EventType.APPROVAL_STATUS_CHANGE);
                    modifiedEventTypes.add(EventType.APPROVAL_HOLD_EVENT);
                    modifiedEventTypes.add(EventType.APPROVAL_ACCEPT_EVENT);
                    modifiedEventTypes.add(EventType.APPROVAL_REJECT_EVENT);
                }

                // BROADCAST_CREATE is kept and BROADCAST_MET is added next to it.
                if(modifiedEventTypes.contains(EventType.BROADCAST_CREATE)) {
                    modifiedEventTypes.add(EventType.BROADCAST_MET);
                }
                builder.appendQueryParameter("eventType", SerializationUtils.joinSerializedNames(modifiedEventTypes));
            }

            if(request.getFilter().getFilterSubType() != null){
                builder.appendQueryParameter("filterSubType", SerializationUtils.joinSerializedNames(request.getFilter().getFilterSubType()));
            }

            // The private-note settings are joined with commas into one access value.
            if (request.getFilter().getShowPrivateNotes() != null) {
                builder.appendQueryParameter("access", TextUtils.join(",", request.getFilter().getShowPrivateNotes()));
            }
        }

        // olderThan takes precedence; newerThan is used only when olderThan is null, and with
        // neither set no criteria is sent.
        if (request.getOlderThan() != null) {
            builder.appendQueryParameter("criteria", UiHelpers.newStringBuilder("lt,").append(request.getOlderThan()).toString());
        } else if (request.getNewerThan() != null) {
            builder.appendQueryParameter("criteria", UiHelpers.newStringBuilder("gt,").append(request.getNewerThan()).toString());
        }

        if (request.getLastItemPriority() != null) {
            builder.appendQueryParameter("priority", UiHelpers.newStringBuilder("").append(request.getLastItemPriority()).toString());
        }

        if (request.getSearchQuery() != null) {
            builder.appendQueryParameter("searchQuery", UiHelpers.newStringBuilder("").append(request.getSearchQuery()).toString());
        }
        return mServerTasksExecutor.getJson(builder.toString(), listener, FollowingResponse[].class);
    }


    /**
     * GET knowledge/revisions/{knowledgeId}; the id is inserted unencoded.
     */
    @Override
    public InProgress<KnowledgeArticleRevisionResponse[]> getKnowledgeArticleRevisions(String knowledgeId, DataListener<KnowledgeArticleRevisionResponse[]> listener) {
        String url = mPreferencesManager
                .getSmartItUriBuilder()
                .appendEncodedPath("knowledge")
                .appendEncodedPath("revisions")
                .appendEncodedPath(knowledgeId)
                .toString();
        return mServerTasksExecutor.getJson(url, listener, KnowledgeArticleRevisionResponse[].class);
    }

    /**
     * GET knowledge/assessment/questions for a company and organization.
     */
    @Override
    public InProgress<KnowledgeAssessmentQuestionResponse[]> getKnowledgeAssessmentQue(String companyName, String organization, DataListener<KnowledgeAssessmentQuestionResponse[]> listener) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "knowledge", "assessment", "questions")
                .appendQueryParameter("companyName", companyName)
                .appendQueryParameter("organization", organization);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, KnowledgeAssessmentQuestionResponse[].class);
    }

    /**
     * Posts the assessment to knowledge/assessment.
     */
    @Override
    public InProgress<StatusInfoResponse> saveKnowledgeAssessment(AssessmentRequest assessmentRequest, DataListener<StatusInfoResponse> listener) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("assessment").toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, assessmentRequest, listener, StatusInfoResponse.class);
    }

    /**
     * GET knowledge/visibility with the company and the chunk info serialized even when null; the
     * visibility group is added only when non-empty.
     */
    @Override
    public InProgress<KnowledgeVisibilityResponse[]> knowledgeVisibility(String companyName, String name, IndexChunkInfo chunkInfo, DataListener<KnowledgeVisibilityResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("visibility").appendQueryParameter("companyName", companyName)
                .appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(chunkInfo));
        if (name != null && !name.isEmpty()) {
            builder.appendQueryParameter("visibilityGroup", name);
        }
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, KnowledgeVisibilityResponse[].class);
    }

    /**
     * PUTs a single-file multipart to {entityType}/{entityId}/thumbnail, where type and id are
     * inserted unencoded. The reply is read as a String. A failure while copying the file or
     * building the body is logged, sent to listener.notifyError, and null is returned.
     */
    @Override
    public InProgress<String> updateThumbnail(String entityId, final Uri fileUri, final String entityType, final DataListener<String> listener) {
        final String entityThumbnailUrl = mPreferencesManager.getSmartItUriBuilder()
                .appendEncodedPath(entityType)
                .appendEncodedPath(entityId)
                .appendEncodedPath("thumbnail")
                .toString();

        try {
            LocalFileInformation localFileInformation = LocalFileInformation.generate(fileUri);

            RequestBody requestBody = FileUtils.makeLocalCopy(localFileInformation, fileUri, true);

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            multipartBuilder
                    .addFormDataPart("file", localFileInformation.getDisplayName(), requestBody);

            MultipartBody multipartBody = multipartBuilder.build();

            return mServerTasksExecutor.putMultipartReceiveString(entityThumbnailUrl, multipartBody).executeAsync(listener);

        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(TAG + e.toString(), e);
            }
            listener.notifyError(e);
            return null;
        }
    }

    /**
     * Posts the change request to change/riskquestions/get and returns the question definitions.
     */
    @Override
    public InProgress<QuestionDefinitionResponse[]> getRiskQuestionDefinitions(final DataListener<QuestionDefinitionResponse[]> items, ChangeRequest changeRequest) {
        final Builder builder = UiHelpers.buildPath3(mPreferencesManager, "change", "riskquestions", "get");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), changeRequest, items, QuestionDefinitionResponse[].class);
    }

    /**
     * GET purchaseOrder/{purchaseOrder}/lineItem.
     */
    @Override
    public InProgress searchLineItems(String purchaseOrder, DataListener<LineItemSearchResponse[]> listener) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("purchaseOrder").appendPath(purchaseOrder).appendPath("lineItem");
        final String searchurl = builder.toString();
        return mServerTasksExecutor.getJson(searchurl, listener, LineItemSearchResponse[].class);
    }

    /**
     * GET purchaseOrder/search/{purchaseOrder}.
     */
    public InProgress searchPO(String purchaseOrder, DataListener<POSearchResponse[]> listener) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("purchaseOrder").appendPath("search").appendPath(purchaseOrder);
        final String searchurl = builder.toString();
        return mServerTasksExecutor.getJson(searchurl, listener, POSearchResponse[].class);
    }

    /**
     * GET task/draft, seeded by the template id when non-null.
     */
    @Override
    public InProgress<TaskResponse[]> taskDraft(String templateId,DataListener<TaskResponse[]> listener) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "task", "draft");
        if (templateId != null) {
            builder.appendQueryParameter("templateId", templateId);
        }
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, TaskResponse[].class);
    }

    /**
     * GET attachment/info/{type}/{id}.
     */
    @Override
    public InProgress<AttachmentInfoResponse[]> getAttachmentInfo(TicketRequest ticketRequest, DataListener<AttachmentInfoResponse[]> listener) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "attachment", "info");
        builder.appendPath(ticketRequest.getType()).appendPath(ticketRequest.getId());
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, AttachmentInfoResponse[].class);
    }

    /**
     * Posts the search to search. The reply goes to a RestSearchResponseListener built from the
     * request's last sync time and the caller's listener. The handle returned is a separate
     * registration of the caller's listener with the result notifier, not the request's own
     * handle.
     */
    @Override
    public InProgress<RestSearchResponse[]> restSearch(DataListener<RestSearchResponse[]> listener, RestSearchRequest restSearchRequest) {

        final RestSearchResponse.RestSearchResponseListener searchListener = new RestSearchResponse.RestSearchResponseListener(restSearchRequest.getLastSyncTime(), listener);

        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("search");
        final String searchurl = builder.toString();

        mServerTasksExecutor.postJsonReceiveJson(searchurl, restSearchRequest, searchListener, RestSearchResponse[].class);
        return this.getHandlerResultNotifier().add(listener);
    }

    /**
     * GET category/query/asset/product with the whole product request as criteria JSON and the
     * asset type as search text.
     */
    @Override
    public InProgress<ProductCategoryResponse[]> productCategory(DataListener<ProductCategoryResponse[]> listener, ProductSearchRequest request, String assetType) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("category")
                .appendPath("query")
                .appendPath("asset")
                .appendPath("product")
                .appendQueryParameter("criteria", SerializationUtils.GSON.toJson(request))
                .appendQueryParameter("searchText", assetType);
        String searchurl = builder.toString();
        return mServerTasksExecutor.getJson(searchurl, listener, ProductCategoryResponse[].class);
    }

    /**
     * Returns an unstarted POST to ticket/create/{type}/from/{sourceType}, with the source id
     * appended only when non-null and the template id as a query parameter. The request's params
     * are the body.
     */
    @Override
    public RequestTask<SimpleTicketItemResponse[]> getTicketDraftFrom(RelatedDraftTicketRequest relatedDraftTicketRequest) {
        Uri.Builder builder = UiHelpers.buildPath2(mPreferencesManager, "ticket", "create")
                .appendPath(relatedDraftTicketRequest.getType())
                .appendPath("from")
                .appendPath(relatedDraftTicketRequest.getSourceType());
        if (relatedDraftTicketRequest.getSourceId() != null) {
            builder.appendPath(relatedDraftTicketRequest.getSourceId());
        }
        if (relatedDraftTicketRequest.getTemplateId() != null) {
            builder.appendQueryParameter("templateId", relatedDraftTicketRequest.getTemplateId());
        }
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), relatedDraftTicketRequest.getParams(), SimpleTicketItemResponse[].class);
    }


    /**
     * Posts the item to foundation/primary.
     */
    @Override
    public InProgress<FoundationPrimaryResponse[]> getFoundationPrimary(DataListener<FoundationPrimaryResponse[]> listener, FoundationPrimaryItem item) {
        final Builder builder = UiHelpers.buildPath2(mPreferencesManager, "foundation", "primary");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), item, FoundationPrimaryResponse[].class).executeAsync(listener);
    }

    /**
     * GET knowledge with the request as criteria JSON and the chunk info as JSON.
     */
    @Override
    public InProgress<KnowledgeResponse[]> knowledge(DataListener<KnowledgeResponse[]> listener, KnowledgeRequest request, IndexChunkInfo chunkInfoJson) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendQueryParameter("criteria", SerializationUtils.GSON.toJson(request))
                .appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(chunkInfoJson));
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, KnowledgeResponse[].class);
    }

    /**
     * Posts the work-items request to person/knowledge/get with the custom Gson variant.
     */
    @Override
    public InProgress<WorkitemResponse[]> knowledges(DataListener<WorkitemResponse[]> listener, WorkItemsRequest request) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("person").appendPath("knowledge").appendPath("get").toString();
        return mServerTasksExecutor.postJsonReceiveJsonCustomGson(url, request, listener, WorkitemResponse[].class);
    }

    /**
     * Returns an unstarted GET to knowledge/draft with the template id always appended.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> knowledgeDraft(String templateId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("draft")
                .appendQueryParameter("templateId", templateId);
        return mServerTasksExecutor.getJson(builder.toString(), KnowledgeArticleResponse[].class);
    }

    /**
     * Returns an unstarted POST with a null body to
     * ticket/create/knowledge/from/{sourceType}/{sourceId}, seeded by the template id.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> knowledgeFromTicket(String sourceType, String templateId, String sourceId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("ticket")
                .appendPath("create")
                .appendPath("knowledge")
                .appendPath("from")
                .appendPath(sourceType)
                .appendPath(sourceId)
                .appendQueryParameter("templateId", templateId);
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), null, KnowledgeArticleResponse[].class);
    }

    /**
     * Returns an unstarted PUT of the article to knowledge/{operation}/{id}, where the operation's
     * toString is the segment; updateKnowledgeChain uses the ALL operation.
     */
    public RequestTask<KnowledgeArticleUpdateResponse[]> updateKnowledge(UpdateKnowledgeRequest updateKnowledgeRequest) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("knowledge")
                .appendPath(updateKnowledgeRequest.operation.toString())
                .appendPath(updateKnowledgeRequest.id);
        return mServerTasksExecutor.putJsonReceiveJson(builder.toString(), updateKnowledgeRequest.article, KnowledgeArticleUpdateResponse[].class);
    }

    /**
     * Returns an unstarted PUT of the flag update to knowledge/flagUpdate/{id}.
     */
    public RequestTask<KnowledgeArticleUpdateResponse[]> knowledgeFlagUpdate(final String id, final FlagUpdateRequest knowledgeArticle) {
        final Builder ticketTypeUpdate = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("knowledge")
                .appendPath("flagUpdate")
                .appendPath(id);
        return mServerTasksExecutor.putJsonReceiveJson(ticketTypeUpdate.toString(), knowledgeArticle,
                KnowledgeArticleUpdateResponse[].class);
    }


    /**
     * Saves an edited article in one chained unit. It sends the payload built by
     * copyChangedFields, deletes server attachments marked for removal, uploads new local files,
     * adds and removes linked items, and finally clears the saved draft content. Each step waits
     * with executeSync, so an IOException stops the later steps. The only exception is the final
     * draft deletion, whose failures are logged and ignored.
     */
    public RequestTask<ResponseObject<KnowledgeArticle>> updateKnowledgeChain(final KnowledgeArticle originalKnowledgeArticle, final Knowledge knowledge) {

        return mServerTasksExecutor.chain(new ToCall<ResponseObject<KnowledgeArticle>>() {

            @Override
            public ResponseObject<KnowledgeArticle> call() throws IOException {

                KnowledgeArticle changedKnowledgeArticle = MetadataRepository.copyChangedFields(originalKnowledgeArticle, knowledge.article);

                UpdateKnowledgeRequest updateKnowledgeRequest = new UpdateKnowledgeRequest(knowledge.article.getId(), UpdateKnowledgeRequest.OperationType.ALL, changedKnowledgeArticle);

                // The result is the first item of the first response. Its id is used for
                // attachment uploads and relations, while draft deletion uses the local article's
                // id.
                ResponseObject<KnowledgeArticle> knowledgeArticleResponseObject = updateKnowledge(updateKnowledgeRequest).executeSync()[0].items[0];
                final String ticketId = knowledgeArticleResponseObject.responseObject.getId();

                // Deletion comes before upload, so removed and added files are handled in a fixed
                // order.
                if (knowledge.serverAttachmentsToDelete != null) {
                    deleteAttachments(knowledge.serverAttachmentsToDelete, TicketType.KNOWLEDGE_ARTICLE).executeSync();
                }
                //Upload new attachments
                if (knowledge.localAttachments != null) {
                    uploadAttachments(knowledge.localAttachments, ticketId, TicketType.KNOWLEDGE_ARTICLE).executeSync();
                }

                //Add relations
                if (!knowledge.linkedItemsToAdd.isEmpty()) {
                    addRelations(knowledge.linkedItemsToAdd, ticketId, TicketType.KNOWLEDGE_ARTICLE).executeSync();
                }

                //Remove relations
                if (!knowledge.linkedItemsToRemove.isEmpty()) {
                    removeRelations(knowledge.linkedItemsToRemove, ticketId, TicketType.KNOWLEDGE_ARTICLE).executeSync();
                }
                // A failure to delete the temporary content does not fail the save; the updated
                // article is still returned.
                try{
                    deleteTempContent(knowledge.article.getId()).executeSync();
                }catch(Exception e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error(" Exception occurred during temple content delete ",e);
                    }
                }

                return knowledgeArticleResponseObject;
            }

        });


    }


    /**
     * Wraps the uploads in a chained unit. For tasks, matched ignoring case, every file goes in
     * one multipart request. For other types, each file is uploaded separately in list order, and
     * only the last response is returned. An empty list for a non-task type returns the empty
     * array and sends nothing.
     */
    public RequestTask<AttachmentInfoResponse[]> uploadAttachments(final List<Uri> attachmentsToAdd, final String ticketId, final TicketType ticketType) {
        return mServerTasksExecutor.chain(new ToCall<AttachmentInfoResponse[]>() {

            @Override
            public AttachmentInfoResponse[] call() throws IOException {
                AttachmentInfoResponse[] attachmentInfoResponses = new AttachmentInfoResponse[0];
                if("task".equalsIgnoreCase(ticketType.getRaw())) {
                    attachmentInfoResponses = uploadAttachment(attachmentsToAdd, ticketId, ticketType).executeSync();
                } else {
                    for (Uri entry : attachmentsToAdd) {
                        attachmentInfoResponses = uploadAttachment(entry, ticketId, ticketType).executeSync();
                    }
                }

                return attachmentInfoResponses;
            }
        });
    }

    /**
     * Builds a one-file multipart for attachment/file/{type}/{ticketId} and returns the unstarted
     * POST. The file is copied with the third makeLocalCopy argument true, where the list variant
     * passes false.
     */
    public RequestTask<AttachmentInfoResponse[]> uploadAttachment(Uri attachment, String ticketId, TicketType ticketType) {
        final String type = ticketType.getRaw();
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "attachment", "file");
        builder.appendPath(type).appendPath(ticketId);
        String url = builder.toString();
        LocalFileInformation localFileInformation = LocalFileInformation.generate(attachment);
        RequestBody requestBody = FileUtils.makeLocalCopy(localFileInformation, attachment, true);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        multipartBuilder
                .addFormDataPart("file", localFileInformation.getDisplayName(), requestBody);

        MultipartBody multipartBody = multipartBuilder.build();

        return mServerTasksExecutor.postMultipartReceiveJson(url, multipartBody, AttachmentInfoResponse[].class);
    }

    /**
     * Puts every URI into one multipart form as repeated "file" parts in list order, and returns
     * the unstarted POST to attachment/file/{type}/{ticketId}.
     */
    public RequestTask<AttachmentInfoResponse[]> uploadAttachment(List<Uri> attachment,
                                                                   String ticketId, TicketType ticketType) {
        final String type = ticketType.getRaw();
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "attachment", "file");
        builder.appendPath(type).appendPath(ticketId);
        String url = builder.toString();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        for (Uri fileUri : attachment) {

            LocalFileInformation localFileInformation = LocalFileInformation
                    .generate(fileUri);

            RequestBody requestBody = FileUtils.makeLocalCopy(localFileInformation,
                    fileUri, false);

            multipartBuilder
                    .addFormDataPart("file", localFileInformation.getDisplayName(),
                            requestBody);

        }

        MultipartBody multipartBody = multipartBuilder.build();

        return mServerTasksExecutor.postMultipartReceiveJson(url, multipartBody,
                AttachmentInfoResponse[].class);
    }

    /**
     * Uploads an image for an article body. Empty login or article ids throw before any file work.
     * The file goes in an "upload" part to attachment/user/{loginId}/{knowledgeId} with fixed
     * CKEditor, function number and language parameters, and the reply is read as a String.
     */
    public RequestTask<String> uploadInsertedKnowledgeImage(String userLoginId, String knowledgeId, String section, Uri fileUri) {
        if (TextUtils.isEmpty(userLoginId)) {
            throw new IllegalArgumentException("userLoginId isEmpty()");
        }
        if (TextUtils.isEmpty(knowledgeId)) {
            throw new IllegalArgumentException("knowledgeId isEmpty()");
        }
        Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("attachment")
                .appendPath("user")
                .appendPath(userLoginId)
                .appendPath(knowledgeId)
                .appendQueryParameter("section", section)
                .appendQueryParameter("CKEditor", "editor0")
                .appendQueryParameter("CKEditorFuncNum", "0")
                .appendQueryParameter("langCode", "en");
        LocalFileInformation localFileInformation = LocalFileInformation.generate(fileUri);
        RequestBody requestBody = FileUtils.makeLocalCopy(localFileInformation, fileUri, true);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("upload", localFileInformation.getDisplayName(), requestBody);
        MultipartBody multipartBody = multipartBuilder.build();
        return mServerTasksExecutor.postMultipartReceiveString(builder.toString(), multipartBody);
    }

    /**
     * GET category/{categoryType}/{categoryName} with criteria JSON, parsed as a single Boolean.
     */
    public InProgress<Boolean> validateKACategories(String categoryType, String categoryName, CategoryCriteria criteria, DataListener<Boolean> listener) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "category", categoryType, categoryName)
                .appendQueryParameter("criteria", SerializationUtils.GSON.toJson(criteria));
        return mServerTasksExecutor.getJson(builder.toString(), listener, Boolean.class);
    }

    /**
     * DELETE relations/{type}/{ticketId} with the relation list as JSON body; the caller runs the
     * task.
     */
    @Override
    public RequestTask<StatusInfoResponse> removeRelations(ArrayList<AssetRelation> assetRelation, String ticketId, TicketType ticketType) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("relations").appendPath(ticketType.getRaw()).appendPath(ticketId);
        final String url = builder.toString();
        return mServerTasksExecutor.deleteJsonReceiveJson(url, assetRelation, StatusInfoResponse.class);
    }

    /**
     * POSTs the relation list to relations/{type}/{ticketId}, the same URL that removeRelations
     * uses with DELETE.
     */
    @Override
    public RequestTask<StatusInfoResponse> addAssetRelations(ArrayList<AssetRelation> assetRelation, String ticketId, TicketType ticketType) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("relations").appendPath(ticketType.getRaw()).appendPath(ticketId);
        final String url = builder.toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, assetRelation, StatusInfoResponse.class);
    }

    /**
     * Wraps the single relation in a one-element array so it shares the array overload.
     */
    public RequestTask<StatusInfoResponse> removeRelation(Relation assetRelation, String ticketId, TicketType ticketType) {
        return removeRelations(new Relation[]{assetRelation}, ticketId, ticketType);
    }

    /**
     * DELETE relations/{type}/{ticketId} with the array as body; the collection and single-item
     * overloads end here.
     */
    public RequestTask<StatusInfoResponse> removeRelations(Relation[] assetRelation, String ticketId, TicketType ticketType) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("relations").appendPath(ticketType.getRaw()).appendPath(ticketId);
        final String url = builder.toString();
        return mServerTasksExecutor.deleteJsonReceiveJson(url, assetRelation, StatusInfoResponse.class);
    }

    /**
     * Copies the collection into an array sized to the collection and delegates.
     */
    public RequestTask<StatusInfoResponse> removeRelations(Collection<Relation> assetRelations, String ticketId, TicketType ticketType) {
        return removeRelations(assetRelations.toArray(new Relation[assetRelations.size()]), ticketId, ticketType);
    }

    /**
     * Wraps the single relation in a one-element array and delegates to addRelations.
     */
    public RequestTask<StatusInfoResponse> addRelation(Relation assetRelation, String ticketId, TicketType ticketType) {
        return addRelations(new Relation[]{assetRelation}, ticketId, ticketType);
    }

    /**
     * POSTs the relation array to relations/{type}/{ticketId}; the collection and single-item
     * overloads end here.
     */
    public RequestTask<StatusInfoResponse> addRelations(Relation[] assetRelation, String ticketId, TicketType ticketType) {

        final Builder builder
                = mPreferencesManager.getSmartItUriBuilder()
                .appendPath("relations")
                .appendPath(ticketType.getRaw())
                .appendPath(ticketId);
        final String url = builder.toString();

        return mServerTasksExecutor.postJsonReceiveJson(url, assetRelation, StatusInfoResponse.class);
    }

    /**
     * Copies the collection into an array sized to the collection and delegates to the array
     * overload.
     */
    public RequestTask<StatusInfoResponse> addRelations(Collection<Relation> assetRelations, String ticketId, TicketType ticketType) {
        return addRelations(assetRelations.toArray(new Relation[assetRelations.size()]), ticketId, ticketType);
    }

    /**
     * GET customization/field/menu/search for the given datasource and menu name.
     */
    @Override
    public InProgress<MenuItemResponse> menuItems(DataListener<MenuItemResponse> listener, String datasource, String menuName) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("customization").appendPath("field").appendPath("menu").appendPath("search")
                .appendQueryParameter("datasource", datasource)
                .appendQueryParameter("menuName", menuName);
        return mServerTasksExecutor.getJson(builder.toString(), listener, MenuItemResponse.class);
    }

    /**
     * POSTs the context map as JSON to customization/menu/expand, or under v2 when enabled.
     * Datasource, menu name and search text are query parameters, and the category is sent as
     * classId when non-null.
     */
    @Override
    public InProgress<QueryMenuItemResponse[]> menuExpand(DataListener<QueryMenuItemResponse[]> listener, String datasource, String menuName, String searchText, Map<String, Object> context, String category) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMApplication.v2ApiEnabled) {
            builder.appendPath(V2);
        }
        builder.appendPath("customization").
                appendPath("menu").
                appendPath("expand").
                appendQueryParameter("datasource", datasource).
                appendQueryParameter("menuName", menuName).
                appendQueryParameter("searchText", searchText);
        if(category != null) {
            builder.appendQueryParameter("classId", category);
        }
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), context, listener, QueryMenuItemResponse[].class);
    }

    /**
     * Returns an unstarted, non-retriable POST to users/sessions/{loginId}. The stored login id is
     * used, and the given password hash is wrapped in a LoginRequest.
     */
    @Override
    public RequestTask<LoginResponse> login(String passwordHash) {
        final Builder builder = UiHelpers.buildPath2(mPreferencesManager, "users", "sessions");
        builder.appendPath(mPreferencesManager.getLoginId());
        final String url = builder.build().toString();
        LoginRequest loginRequest = new LoginRequest(passwordHash);
        return mServerTasksExecutor.nonRetriablePostJsonReceiveJson(url, loginRequest, LoginResponse.class);
    }

    /**
     * Same request as login, but the password comes from the stored settings; it is also
     * non-retriable.
     */
    @Override
    public RequestTask<LoginResponse> relogin() {
        final Builder builder = UiHelpers.buildPath2(mPreferencesManager, "users", "sessions");
        builder.appendPath(mPreferencesManager.getLoginId());
        final String password = mPreferencesManager.getPassword();
        final String url = builder.build().toString();
        LoginRequest loginRequest = new LoginRequest(password);
        return mServerTasksExecutor.nonRetriablePostJsonReceiveJson(url, loginRequest,
                LoginResponse.class);
    }

    /**
     * DELETE users/sessions/{loginId}, the same URL login posts to, with no reply body expected.
     */
    @Override
    public InProgress<Void> logout(final DataListener<Void> listener) {
        final Builder builder = UiHelpers.buildPath2(mPreferencesManager, "users", "sessions");
        builder.appendPath(mPreferencesManager.getLoginId());
        final String url = builder.toString();
        final RequestTask<Void> deleteResponse = mServerTasksExecutor.deleteReceiveJson(url, Void.class);
        return deleteResponse.executeAsync(listener);
    }

    /**
     * GET sessionstatus, parsed as a LoginResponse.
     */
    public InProgress<LoginResponse> sessionStatus(final DataListener<LoginResponse> listener) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("sessionstatus");
        final String url = builder.toString();
        return mServerTasksExecutor.getJson(url, LoginResponse.class).executeAsync(listener);
    }


    /**
     * DELETE attachment/{type} with the attachment reference as JSON body; deleteAttachments runs
     * one of these per attachment.
     */
    private RequestTask<Void> deleteAttachment(AttachmentReference attachmentReference, TicketType ticketType) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("attachment").appendPath(ticketType.getRaw());
        final String url = builder.toString();
        return mServerTasksExecutor.deleteJsonReceiveJson(url, attachmentReference, Void.class);
    }


    /**
     * GET incident/{incidentId} as full ticket items, without the v2 prefix that ticketDetail may
     * add.
     */
    @Override
    public InProgress<TicketItemResponse[]> incident(DataListener<TicketItemResponse[]> listener, String incidentId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("incident").appendPath(incidentId);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, TicketItemResponse[].class);
    }

    /**
     * Posts the swap request to asset/swap.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> swapAsset(DataListener<AssetUpdateResponse[]> listener, AssetSwapRequest swapRequest) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "asset", "swap");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), swapRequest, AssetUpdateResponse[].class).executeAsync(listener);
    }

    /**
     * Posts the match to asset/receive.
     */
    @Override
    public InProgress<AssetUpdateResponse[]> receiveAsset(AssetMatch AssetMatch, DataListener<AssetUpdateResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("asset").appendPath("receive");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), AssetMatch, listener, AssetUpdateResponse[].class);
    }


    /**
     * GET request/requestobo/{customerLoginId}/{contactLoginId}; only the fixed requestobo segment
     * is inserted unencoded.
     */
    @Override
    public InProgress<RequestOnBehalfOfResponse[]> getRequestOnBehalfOf(DataListener<RequestOnBehalfOfResponse[]> listener, String customerLoginId, String contactLoginId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("request")
                .appendEncodedPath("requestobo")
                .appendPath(customerLoginId)
                .appendPath(contactLoginId);
        final String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, RequestOnBehalfOfResponse[].class);
    }


    /**
     * Throws on a null ticket type. When newApiEnabled is set and the type is incident, workorder,
     * change or task (ignoring case), v3 is prefixed. Returns an unstarted GET to action/search
     * limited to the serialized MOBILE platform.
     */
    public RequestTask<GetActionsResponse[]> getConfigurableActions(final TicketType ticketType) {
        if(ticketType == null) {
            throw new IllegalArgumentException("ticketType == null");
        }

        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if(MyITSMConstants.newApiEnabled
                && ("incident".equalsIgnoreCase(ticketType.getRaw())
                || "workorder".equalsIgnoreCase(ticketType.getRaw()) || "change".equalsIgnoreCase(ticketType.getRaw()) || "task".equalsIgnoreCase(ticketType.getRaw()))) {
            builder.appendPath(V3);
        }


        builder.appendPath("action").appendPath("search")
                .appendQueryParameter("resourceType", ticketType.getRaw())
                .appendQueryParameter("supportedPlatforms", SerializationUtils.toSerializedName(Platform.MOBILE));

        return mServerTasksExecutor.getJson(builder.toString(), GetActionsResponse[].class);
    }
    /**
     * Returns an unstarted POST of the launch request to v2/action/bulk/execute.
     */
    @Override
    public RequestTask<MultipleStatusResponse> executeBulkAction(LaunchAction launchAction) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(V2).appendPath("action").appendPath("bulk").appendPath("execute");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), launchAction, MultipleStatusResponse.class);
    }
    /**
     * Returns an unstarted POST to action/execute, or v3/action/execute when newApiEnabled is set;
     * the reply is left as a plain Object.
     */
    public RequestTask<Object> executeAction(ServerAction serverAction) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMConstants.newApiEnabled) {
            builder.appendPath(V3);
        }
        builder.appendPath("action").appendPath("execute");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), serverAction, Object.class);
    }



    /**
     * Returns an unstarted GET to knowledge/{articleId} with preventIncrement set to the edit
     * flag; for example, true gives preventIncrement=true.
     */
    @Override
    public RequestTask<KnowledgeArticleResponse[]> knowledgeArticleDetail(final String articleId, boolean isEditFlag) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "knowledge", articleId).appendQueryParameter("preventIncrement",String.valueOf(isEditFlag));
        return mServerTasksExecutor.getJson(builder.toString(), KnowledgeArticleResponse[].class);
    }

    /**
     * Posts the device token request to users/devicetoken.
     */
    @Override
    public InProgress<DeviseSenderIdResponse> devicetoken(DataListener<DeviseSenderIdResponse> listener, DeviseSenderIdRequest request) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "users", "devicetoken");

        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), request, listener, DeviseSenderIdResponse.class);
    }

    /**
     * Posts the follow requests to subscription/bulk with a null response class.
     */
    @Override
    public InProgress<Boolean> followTicket(ArrayList<TicketFollowRequest> ticketFollowRequests, DataListener listener) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendEncodedPath("subscription").appendEncodedPath("bulk").toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, ticketFollowRequests, null).executeAsync(listener);
    }

    /**
     * Unfollowing is a POST to subscription/bulk/delete, not an HTTP DELETE, with the same body
     * shape as followTicket.
     */
    @Override
    public InProgress<Boolean> unfollowTicket(ArrayList<TicketFollowRequest> ticketFollowRequests, DataListener listener) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendEncodedPath("subscription").appendEncodedPath("bulk").appendEncodedPath("delete").build().toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, ticketFollowRequests, null).executeAsync(listener);
    }

    /**
     * POSTs a null body to subscription/unpin/{type}/{id}, where type and id are inserted
     * unencoded.
     */
    @Override
    public InProgress<Void> dismissUpdate(String ticketType, String ticketId, DataListener<Void> listener) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendEncodedPath("subscription").appendEncodedPath("unpin").appendEncodedPath(ticketType).appendEncodedPath(ticketId).toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, null, Void.class).executeAsync(listener);
    }

    /**
     * Posts the stats request to foundation/{requestURL}/get. When newApiEnabled is set, v2 is
     * prefixed for every requestURL except exactly "KAStats".
     */
    @Override
    public InProgress<StatsResponse[]> stats(DataListener<StatsResponse[]> listener, StatsRequest request, String requestURL) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if(MyITSMConstants.newApiEnabled && !"KAStats".equals(requestURL)) {
            builder.appendPath(V2);
        }
        builder.appendPath("foundation")
                .appendPath(requestURL)
                .appendPath("get").toString();
        return mServerTasksExecutor.postJsonReceiveJsonCustomGson(builder.toString(), request, listener, StatsResponse[].class);
    }

    /**
     * Posts to foundation/stats/get without any version prefix.
     */
    @Override
    public InProgress<StatsResponse[]> foundationStats(DataListener<StatsResponse[]> listener, StatsRequest statsRequest) {
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("foundation").appendPath("stats").appendPath("get").toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, statsRequest, listener, StatsResponse[].class);
    }

    /**
     * GET person/supportgroupperson/{id}.
     */
    @Override
    public InProgress<PersonResponse[]> supportGroupPerson(DataListener<PersonResponse[]> listener, String id) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath("person").appendPath("supportgroupperson").appendPath(id);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, PersonResponse[].class);
    }
    /**
     * Posts the filter to outage/search/filter using the asset-search Gson variant.
     */
    @Override
    public InProgress<OutageResponse[]> outageSearchFilter(DataListener<OutageResponse[]> listener, OutagesSearchFilterRequest outagesSearchFilterRequest) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "outage","search", "filter");
        return mServerTasksExecutor.postJsonReceiveJsonCustomGsonForAssetSearch(builder.toString(), outagesSearchFilterRequest, listener, OutageResponse[].class);
    }

    /**
     * GET mcsm/{ticketType}/remedy/{displayId}.
     */
    @Override
    public InProgress<MultiCloudVendorInformation> getMultiCloudVendorDetails(DataListener<MultiCloudVendorInformation> listener, MultiCloudRequest request) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("mcsm").appendPath(request.getTicketType()).appendPath("remedy").appendPath(request.getTicketDisplayId());
        return mServerTasksExecutor.getJson(builder.build().toString(), listener, MultiCloudVendorInformation.class);
    }

    /**
     * DELETE mcsm/devops/{type}/{displayId}/vendorticketid/{vendorTicketId}, with the vendor id
     * added as a query parameter only when non-null.
     */
    @Override
    public InProgress<MultiCloudAgileToolRemoveResponse> removeAgileTicket(DataListener<MultiCloudAgileToolRemoveResponse> listener, MultiCloudRequest request) {
        Builder builder = UiHelpers
                .buildPath2(mPreferencesManager, "mcsm", "devops")
                .appendPath(request.getTicketType())
                .appendPath(request.getTicketDisplayId())
                .appendPath("vendorticketid")
                .appendPath(request.getVendorTicketId());
        if (request.getVendorId() != null) {
            builder.appendQueryParameter("vendorId", request.getVendorId());
        }
         return mServerTasksExecutor.deleteReceiveJson(builder.toString(), MultiCloudAgileToolRemoveResponse.class).executeAsync(listener);
    }

    /**
     * GET mcsm/vendordevops filtered by type.
     */
    @Override
    public InProgress<MultiCloudCRQAgileDevTools[]> getManualAssociationSupportingSystems(DataListener<MultiCloudCRQAgileDevTools[]> listener, String type) {

        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("mcsm").appendPath("vendordevops").appendQueryParameter("type", type);

        return mServerTasksExecutor.getJson(builder.build().toString(), listener, MultiCloudCRQAgileDevTools[].class);
    }

    /**
     * GET {type}/templates/preview/{templateId}.
     */
    @Override
    public InProgress<TaskGroupTemplatePreviewResponse[]> getTaskTemplatePreview(DataListener<TaskGroupTemplatePreviewResponse[]> listener, String templateId, String type) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder()
                .appendPath(type)
                .appendPath("templates").appendPath("preview").appendPath(templateId);
        return mServerTasksExecutor.getJson(builder.toString(), listener, TaskGroupTemplatePreviewResponse[].class);
    }

    /**
     * Throws when the request has no id. Otherwise it logs the type when logging is on and PUTs
     * the caller's object to {type}/all/{id}, with v2 prefixed for exactly "incident" when
     * enabled, using the custom-field Gson variant.
     */
    @Override
    public InProgress<TicketUpdateResponse[]> updateTicketAll(DataListener<TicketUpdateResponse[]> listener, TicketRequest request, Object ticketRequest) {
        final String id = request.getId();
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id isEmpty()");
        }

        if(SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(TAG + " updateTicketAll() " + request.getType());
        }

        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        if (MyITSMApplication.v2ApiEnabled && "incident".equals(request.getType())) {
            builder.appendPath(V2);
        }
        builder.appendPath(request.getType()).appendPath("all").appendPath(id);

        return mServerTasksExecutor.putJsonReceiveJsonCustomFieldGson(builder.toString(), ticketRequest, TicketUpdateResponse[].class).executeAsync(listener);
    }

    /**
     * Reads one ticket's timeline from timeline/{type}/{id}. A null request throws. Filter,
     * paging, vendor sharing, search query and point-of-interest id are each added only when set.
     */
    @Override
    public InProgress<FollowingResponse[]> timeline(TimelineRequest request, DataListener<FollowingResponse[]> listener) {
        if (request == null) {
            throw new IllegalArgumentException("request == null");
        }

        final Builder builder =
                mPreferencesManager.getSmartItUriBuilder()
                        .appendPath("timeline")
                        .appendPath(request.getType())
                        .appendPath(request.getId());

        ActivityFilterModel filter = request.getFilter();
        if (filter != null) {
            // A non-null filter must have a non-null activity-type collection, since isEmpty is
            // called on it directly.
            if (!filter.getActivityTypes().isEmpty()) {
                builder.appendQueryParameter("filterType", SerializationUtils.joinSerializedNames(filter.getActivityTypes()));
            }
            if (filter.getEventTypes() != null) {
                Collection<EventType> eventTypes = filter.getEventTypes();
                // The event types are joined once for the check and once again for the value; a
                // null join result leaves the parameter out.
                if (SerializationUtils.joinSerializedNames(eventTypes) != null) {
                    builder.appendQueryParameter("eventType", SerializationUtils.joinSerializedNames(eventTypes));
                }
            }
            if (filter.getWorkNoteTypeIds() != null) {
                builder.appendQueryParameter("workNoteTypeId", TextUtils.join(",", filter.getWorkNoteTypeIds()));
            }

            // Access is sent only for a non-empty list, whereas following sends it for any
            // non-null list.
            if (filter.getShowPrivateNotes()!=null && !filter.getShowPrivateNotes().isEmpty()) {
                builder.appendQueryParameter("access", TextUtils.join(",", filter.getShowPrivateNotes()));
            }
        }

        // With chunk info, the limit is always sent. olderThan gives "lt,<value>" and takes
        // precedence over newerThan, which gives "gt,<value>".
        DateChunkInfo chunkInfo = request.getChunkInfo();
        if (chunkInfo != null) {
            builder.appendQueryParameter("limit", String.valueOf(chunkInfo.getChunkSize()));
            if (chunkInfo.getOlderThan() != null) {
                builder.appendQueryParameter("criteria", UiHelpers.newStringBuilder("lt,").append(chunkInfo.getOlderThan()).toString());
            } else if (chunkInfo.getNewerThan() != null) {
                builder.appendQueryParameter("criteria", UiHelpers.newStringBuilder("gt,").append(chunkInfo.getNewerThan()).toString());
            }
        }

        if (request.isShareWithVendor()) {
            builder.appendQueryParameter("shareWithVendor", String.valueOf(request.isShareWithVendor()));
        }

        if (!TextUtils.isEmpty(request.getSearchQuery())) {
            builder.appendQueryParameter("searchQuery", request.getSearchQuery());
        }

        if (!TextUtils.isEmpty(request.getPoiId())) {
            builder.appendQueryParameter("poiId", request.getPoiId());
        }

        return mServerTasksExecutor.getJson(builder.toString(), listener,
                FollowingResponse[].class);
    }

    /**
     * POSTs a null body to v2/profile/user/{loginId}/following with the follow type and target id
     * as query parameters; unFollowAsset DELETEs the same URL.
     */
    @Override
    public InProgress<Boolean> followAsset(String loginId,String followType, String followingId, DataListener<Boolean> listener) {
        String url = mPreferencesManager.getSmartItUriBuilder()
                .appendPath(V2)
                .appendPath("profile")
                .appendPath("user")
                .appendPath(loginId)
                .appendEncodedPath("following")
                .appendQueryParameter("follow_type", followType)
                .appendQueryParameter("following_id", followingId)
                .toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, null, Boolean.class).executeAsync(listener);
    }
    /**
     * DELETE on the URL that followAsset POSTs to, parsed as a Boolean.
     */
    @Override
    public InProgress<Boolean> unFollowAsset(String loginId,String followType, String followingId, DataListener<Boolean> listener) {
        String url = mPreferencesManager.getSmartItUriBuilder()
                .appendPath(V2)
                .appendPath("profile")
                .appendPath("user")
                .appendPath(loginId)
                .appendEncodedPath("following")
                .appendQueryParameter("follow_type", followType)
                .appendQueryParameter("following_id", followingId)
                .toString();
        return mServerTasksExecutor.deleteReceiveJson(url, Boolean.class).executeAsync(listener);
    }


    /**
     * Delegates with requiredSuggestFlag true, so recommended search is requested when the
     * knowledge-only case below applies.
     */
    @Override
    public InProgress<GlobalSearchResponse[]> globalSearch(DataListener<GlobalSearchResponse[]> listener, GlobalSearchRequest searchRequest) {
        return globalSearch(listener, searchRequest, true);
    }

    /**
     * Posts the search to globalsearch. The total count is requested only when true, and chunk
     * index and size are sent only when the size is non-zero. Sort field and order are added when
     * sort info exists.
     */
    @Override
    public InProgress<GlobalSearchResponse[]> globalSearch(DataListener<GlobalSearchResponse[]> listener, GlobalSearchRequest searchRequest, boolean requiredSuggestFlag) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("globalsearch");
        if (searchRequest.isNeedTotalCount()) {
            builder.appendQueryParameter("need_totalcount", String.valueOf(searchRequest.isNeedTotalCount()));
        }
        if (searchRequest.getChunkSize() != 0) {
            builder.appendQueryParameter("chunk_index", Integer.toString(searchRequest.getChunkIndex())).appendQueryParameter("chunk_size", Integer.toString(searchRequest.getChunkSize()));
        }

        final TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // Only a search whose type set is exactly {KNOWLEDGE_ARTICLE}, with the metadata's
        // recommended-knowledge filter on, forces suggest_search=true and may add
        // recommendedSearch. Null configuration parameters fall to the else branch, which uses the
        // request's own suggest flag.
        if(searchRequest.getTypes().size() ==1 && searchRequest.getTypes().contains(TicketType.KNOWLEDGE_ARTICLE) && ticketMetadata.getConfigurationParameters() != null && ticketMetadata.getConfigurationParameters().isShowFilterForRecommendedKnowledge()) {
            if (requiredSuggestFlag) {
                builder.appendQueryParameter("recommendedSearch", "true");

            }
            builder.appendQueryParameter("suggest_search", "true");
        }
        else {
            builder.appendQueryParameter("suggest_search", String.valueOf(searchRequest.isSuggestSearch()));
        }
        if(searchRequest.getSortInfo() != null) {
            builder.appendQueryParameter("sortFieldName", searchRequest.getSortInfo().getSortFieldName()).appendQueryParameter("sortFieldOrder", searchRequest.getSortInfo().getSortFieldOrder());
        }

        return mServerTasksExecutor
                .postJsonReceiveJson(builder.toString(), searchRequest, listener, GlobalSearchResponse[].class);
    }

    /**
     * GET globalsearch/suggest/search with the text; a non-empty company name is sent as
     * targetArea.
     */
    @Override
    public InProgress<String[]> globalSearchSuggestions(DataListener<String[]> listener, String companyName, String searchText) {
        final Builder builder = UiHelpers.buildPath3(mPreferencesManager, "globalsearch", "suggest", "search").appendQueryParameter("text", searchText);

        if (!TextUtils.isEmpty(companyName)) {
            builder.appendQueryParameter("targetArea", companyName);
        }

        return mServerTasksExecutor
                .getJson(builder.toString(), listener, String[].class);
    }


    /**
     * GET customization/application/search for a fixed application name, under v2 when enabled.
     */
    @Override
    public InProgress<CustomMetadataResponse> fetchCustomMetadata(DataListener<CustomMetadataResponse> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();

        if(MyITSMApplication.v2ApiEnabled) {
            builder.appendPath(V2);
        }

        builder.appendPath("customization").appendPath("application").appendPath("search").appendQueryParameter("name", "Galileo");
        return mServerTasksExecutor.getJson(builder.toString(), listener, CustomMetadataResponse.class);
    }

    /**
     * GET customization/field/summary/search/all as one AllCustomResourcesResponse.
     */
    @Override
    public InProgress<AllCustomResourcesResponse> fetchResourceMetadataAll(DataListener<AllCustomResourcesResponse> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("customization").appendPath("field").appendPath("summary").appendPath("search").appendPath("all");
        return mServerTasksExecutor.getJson(builder.toString(), listener, AllCustomResourcesResponse.class);
    }

    /**
     * GET preference/details/search for the stored login id, with client type UC and the given
     * preference group.
     */
    @Override
    public InProgress<CustomPreferenceResponse[]> getCustomPreferences(DataListener<CustomPreferenceResponse[]> listener, String preferenceGroup){
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        String username = mPreferencesManager.getLoginId();

        builder.appendEncodedPath("preference").appendPath("details").appendPath("search")
                .appendQueryParameter("clientType", "UC")
                .appendQueryParameter("preferenceGroup", preferenceGroup)
                .appendQueryParameter("user", username);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, CustomPreferenceResponse[].class);
    }

    /**
     * PUTs the preference to mtc/preference/SHARED/MTC_FILTER_GROUP; the group is fixed, unlike
     * the group read by preference.
     */
    @Override
    public InProgress<SavePreferenceResponse> savePreference(DataListener<SavePreferenceResponse> savePreferenceResponseDataListener, PreferenceRequest preferenceRequest) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("mtc").appendPath("preference").appendPath("SHARED").appendPath("MTC_FILTER_GROUP");
        String url = builder.toString();
        return mServerTasksExecutor.putJsonReceiveJson(url, preferenceRequest, SavePreferenceResponse.class).executeAsync(savePreferenceResponseDataListener);
    }

    /**
     * GET mtc/preference/SHARED/{preferenceGroup}.
     */
    @Override
    public InProgress<PreferenceResponse[]> preference(DataListener<PreferenceResponse[]> listener, String preferenceGroup) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("mtc").appendPath("preference").appendPath("SHARED").appendPath(preferenceGroup);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, PreferenceResponse[].class);
    }

    /**
     * GET the fixed CI_FILTER_GROUP under mtc/preference/SHARED.
     */
    @Override
    public InProgress<PreferenceResponseCI[]> preferenceCI(DataListener<PreferenceResponseCI[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("mtc").appendPath("preference").appendPath("SHARED").appendPath("CI_FILTER_GROUP");
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, PreferenceResponseCI[].class);
    }

    /**
     * GET v2/bulk/location restricted to id, name and address. It asks for floor-map counts, only
     * maps that have images, and each map's id, name and location.
     */
    @Override
    public InProgress<RestSearchResponse[]> getBulkLocation(DataListener<RestSearchResponse[]> listener) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, V2, "bulk", "location")
                .appendQueryParameter("fields", "id, name, address")
                .appendQueryParameter("floor_map_count", "true")
                .appendQueryParameter("floor_map_with_images_only", "true")
                .appendQueryParameter("include", "floormap[id, name, location]");
        return mServerTasksExecutor.getJson(builder.toString(), listener, RestSearchResponse[].class);
    }

    /**
     * Downloads the floor map's tiles scale by scale (image_tile) into the cache folder; the
     * listener is told once the floor map table holds the tile count and image size.
     */
    public InProgress<FloorMapImageTileResponse[]> getFloormapImageTile(DataListener<FloorMapImageTileResponse[]> listener, String floorMapId) {
        // The base URL is the stored server address with "/smartit" joined as text, and tile
        // loading starts at SCALE_6_25. The returned handle is a fresh registration of the
        // listener with the result notifier, not a handle of the helper's requests.
        new RequestHelper(mServerTasksExecutor, mPreferencesManager.getHttpServerUrlWithPort() + "/smartit",
                listener, floorMapId).performRequest(FloorMapTileResponseListener.SCALE_6_25, false);
        return this.getHandlerResultNotifier().add(listener);
    }

    /**
     * Starts a GET to v3/action/templates for the given template id.
     */
    public InProgress<ActionProviderTemplate[]> getProviderActionTemplateById(DataListener<ActionProviderTemplate[]> listener, String templateId) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, V3, "action", "templates")
                .appendQueryParameter("templateId", templateId);
        return mServerTasksExecutor.getJson(builder.toString(), ActionProviderTemplate[].class).executeAsync(listener);
    }

    /**
     * GET request/{requestId}; with a null id the bare request path is used.
     */
    @Override
    public InProgress<ServiceRequestResponse[]> serviceRequest(DataListener<ServiceRequestResponse[]> listener, String requestId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("request");
        if (requestId != null) {
            builder.appendPath(requestId);
        }

        return mServerTasksExecutor.getJson(builder.toString(), listener, ServiceRequestResponse[].class);
    }

    /**
     * GET request/draft with the template id always appended.
     */
    @Override
    public InProgress<ServiceRequestResponse[]> serviceRequestDraft(DataListener<ServiceRequestResponse[]> listener, String templateId) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("request").appendPath("draft")
                .appendQueryParameter("templateId", templateId);

        return mServerTasksExecutor.getJson(builder.toString(), listener, ServiceRequestResponse[].class);
    }

    /**
     * GET request/{requestId}/questionoptions/{questionId}, adding each map entry as a query
     * parameter in the map's iteration order; an empty map adds none.
     */
    @Override
    public InProgress<ServiceRequestQuestionChoiceOptionResponse[]> serviceRequestQuestionOptions(DataListener<ServiceRequestQuestionChoiceOptionResponse[]> listener, String requestId, String questionId, Map<String, String> queryParams) {

        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("request").appendPath(requestId).appendPath("questionoptions").appendPath(questionId);

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }


        return mServerTasksExecutor.getJson(builder.toString(), listener, ServiceRequestQuestionChoiceOptionResponse[].class);

    }

    /**
     * GET reporting/mobile.
     */
    @Override
    public InProgress<SmartReportingResponse[]> getSmartReportingDetails(DataListener<SmartReportingResponse[]> listener) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "reporting", "mobile");
        return mServerTasksExecutor.getJson(builder.toString(), listener, SmartReportingResponse[].class);
    }

    /**
     * GET person/supportgrouppersons. Each non-empty argument becomes a parameter:
     * organizationName is sent as organization, supportGroup as supportGroupId and searchText as
     * personText. The chunk is always IndexChunkInfo(0, 80) serialized as JSON.
     */
    @Override
    public InProgress<SupportGroupPersonResponse[]> getSupportGroupMembers(DataListener<SupportGroupPersonResponse[]> listener, String companyName, String organizationName, String supportGroup, String role, String searchText, String customerCompany, String locationCompany, String ownerCompany, String primaryCompany, String authorCompany) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "person", "supportgrouppersons");
        if (!TextUtils.isEmpty(companyName)) {
            builder.appendQueryParameter("companyName", companyName);
        }
        if (!TextUtils.isEmpty(organizationName)) {
            builder.appendQueryParameter("organization", organizationName);
        }
        if (!TextUtils.isEmpty(supportGroup)) {
            builder.appendQueryParameter("supportGroupId", supportGroup);
        }
        if (!TextUtils.isEmpty(role)) {
            builder.appendQueryParameter("role", role);
        }
        if (!TextUtils.isEmpty(searchText)) {
            builder.appendQueryParameter("personText", searchText);
        }
        if (!TextUtils.isEmpty(customerCompany)) {
            builder.appendQueryParameter("customerCompany", customerCompany);
        }
        if (!TextUtils.isEmpty(locationCompany)) {
            builder.appendQueryParameter("locationCompany", locationCompany);
        }
        if (!TextUtils.isEmpty(ownerCompany)) {
            builder.appendQueryParameter("ownerCompany", ownerCompany);
        }
        if (!TextUtils.isEmpty(primaryCompany)) {
            builder.appendQueryParameter("primaryCompany", primaryCompany);
        }
        if (!TextUtils.isEmpty(authorCompany)) {
            builder.appendQueryParameter("authorCompany", authorCompany);
        }
        builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(new IndexChunkInfo(0, 80)).toString());
        return mServerTasksExecutor.getJson(builder.toString(), listener, SupportGroupPersonResponse[].class);
    }

    /**
     * GET asset/impactjob/{ciType}/{ciId}; runImpactAnalysisJob POSTs to the same URL to start a
     * job.
     */
    @Override
    public InProgress<ImpactJobResponse[]> getImpactJobStatus(String ciType, String ciId, DataListener<ImpactJobResponse[]> jobResultListener) {
        Builder builder =  mPreferencesManager.getSmartItUriBuilder().appendPath("asset").appendPath("impactjob").appendPath(ciType).appendPath(ciId);
        return mServerTasksExecutor.getJson(builder.toString(), jobResultListener, ImpactJobResponse[].class);
    }

    /**
     * Posts the job request to asset/impactjob/{ciType}/{ciId}, the URL that getImpactJobStatus
     * reads.
     */
    @Override
    public InProgress<ImpactJobResponse[]> runImpactAnalysisJob(String ciType, String ciId, ImpactJobRequest jobRequest, DataListener<ImpactJobResponse[]> jobResultListener) {
        Builder builder =  mPreferencesManager.getSmartItUriBuilder().appendPath("asset").appendPath("impactjob").appendPath(ciType).appendPath(ciId);
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), jobRequest, jobResultListener, ImpactJobResponse[].class);
    }

    /**
     * GET asset/impact/{ciType}/{ciId} with a fixed chunk of IndexChunkInfo(0, 100).
     */
    @Override
    public InProgress<ImpactedCIResponse[]> getImpactAnalysisList(String ciType, String ciId, DataListener<ImpactedCIResponse[]> impactedCIResponseDataListener) {
        Builder builder =  mPreferencesManager.getSmartItUriBuilder().appendPath("asset").appendPath("impact").appendPath(ciType).appendPath(ciId).appendQueryParameter("chunkInfo",SerializationUtils.GSON.toJson(new IndexChunkInfo(0, 100)));
        return mServerTasksExecutor.getJson(builder.toString(), impactedCIResponseDataListener, ImpactedCIResponse[].class);
    }

    /**
     * Posts the caller's risk responses to change/riskresponse/{changeId}.
     */
    @Override
    public InProgress<StatusInfoResponse> postRiskResponses(String changeId, Object riskResponse, final DataListener<StatusInfoResponse> responseDataListener) {
        final Builder builder = UiHelpers.buildPath3(mPreferencesManager, "change", "riskresponse", changeId);
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), riskResponse, responseDataListener, StatusInfoResponse.class);
    }

    /**
     * Deletes each server attachment in list order inside one chained unit, waiting on each; the
     * first IOException stops the rest, and an empty list sends nothing.
     */
    public RequestTask<Void> deleteAttachments(List<ServerAttachment> attachmentsToRemove, final TicketType ticketType) {
        return mServerTasksExecutor.chain(new ToCall<Void>() {

            @Override
            public Void call() throws IOException {
                for (final ServerAttachment serverAttachment : attachmentsToRemove) {
                    deleteAttachment(serverAttachment.getAttachmentReference(), ticketType).executeSync();
                }
                return null;
            }

        });
    }

    /**
     * A null article id throws. Otherwise it sends a GET to knowledge/save with knowledgeArticleId
     * as a query parameter; the save and delete methods below use the same path.
     */
    @Override
    public InProgress<TempKnowledgeContent> getTempKnowledgeContent(String knowledgeArticleId, DataListener<TempKnowledgeContent> listener) {
        if (knowledgeArticleId == null) {
            throw new IllegalArgumentException("article is not valid.");
        }
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("save")
                .appendQueryParameter("knowledgeArticleId", knowledgeArticleId).toString();
        return mServerTasksExecutor.getJson(url, listener, TempKnowledgeContent.class);
    }

    /**
     * A null content object throws. Otherwise it POSTs the content to knowledge/save and parses
     * the reply into the same type.
     */
    @Override
    public InProgress<TempKnowledgeContent> saveTempKnowledgeContent(TempKnowledgeContent content, DataListener<TempKnowledgeContent> listener) {
        if (content == null) {
            throw new IllegalArgumentException("article is not valid.");
        }
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("save").toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, content, listener, TempKnowledgeContent.class);
    }

    /**
     * DELETE knowledge/save for one article id, started with the listener; deleteTempContent
     * builds the same request unstarted.
     */
    @Override
    public InProgress<Void> deleteTempKnowledgeContent(String knowledgeArticleId, DataListener<Void> listener) {
        if (knowledgeArticleId == null) {
            throw new IllegalArgumentException("article is not valid.");
        }
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("save")
                .appendQueryParameter("knowledgeArticleId", knowledgeArticleId).toString();
        return mServerTasksExecutor.deleteReceiveJson(url, Void.class).executeAsync(listener);
    }

    /**
     * Unstarted form of deleteTempKnowledgeContent, used as the last step of updateKnowledgeChain.
     */
    public RequestTask<Void> deleteTempContent(String knowledgeArticleId) {
        if (knowledgeArticleId == null) {
            throw new IllegalArgumentException("article is not valid.");
        }
        String url = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("save")
                .appendQueryParameter("knowledgeArticleId", knowledgeArticleId).toString();
        return mServerTasksExecutor.deleteReceiveJson(url, Void.class);
    }

    /**
     * Returns an unstarted POST of the count request to knowledge/incrementViewCount/{sourceId}.
     */
    public RequestTask<Response> incrementKnowledgeViewCount(final String sourceId, final KnowledgeIncrementCountRequest request) {
        final String url = mPreferencesManager.getSmartItUriBuilder().appendPath("knowledge").appendPath("incrementViewCount").appendPath(sourceId).toString();
        return mServerTasksExecutor.postJsonReceiveJson(url, request, Response.class);
    }

    /**
     * GET {type}/{id}, the same path as ticketDetail without the v2 prefix, parsed as DLP objects.
     */
    @Override
    public InProgress<DLPObjectResponse[]> getDLPDetail(DataListener<DLPObjectResponse[]> listener, TicketRequest request) {
        final String type = request.getType();
        final String id = request.getId();
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(type).appendPath(id);
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, DLPObjectResponse[].class);

    }

    /**
     * GET {ticketType}/taskphases for a company.
     */
    @Override
    public InProgress<TaskPhaseResponse[]> getTaskPhases(final String ticketType, String companyName, DataListener<TaskPhaseResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath(ticketType).appendPath("taskphases").appendQueryParameter("companyName", companyName);
        return mServerTasksExecutor.getJson(builder.toString(), listener, TaskPhaseResponse[].class);

    }

    /**
     * Posts the caller's sequence object to task/updatesequence.
     */
    @Override
    public InProgress<TaskSequenceUpdateResponse[]> updateSequence(Object ticketSequenceRequest, DataListener<TaskSequenceUpdateResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();
        builder.appendPath(TicketType.TASK.getRaw()).appendPath("updatesequence");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), ticketSequenceRequest, listener, TaskSequenceUpdateResponse[].class);
    }


    /**
     * Downloads into the given file. When the attachment has a reference with an attachment id,
     * the reference is POSTed to attachment/file/{type}; a missing data-source id is first filled
     * with the attachment's own id, which changes the caller's object. Otherwise a GET goes to
     * attachment/file/{type}/get/{id}.
     */
    @Override
    public InProgress<File> loadAttachmentFile(String entityType, ServerAttachment serverAttachment,
                                                final File file, final DataListener<File> listener) {
        Builder attachmentDownloadTypeUrl = UiHelpers.buildPath3(mPreferencesManager, "attachment", "file", entityType);
        if (serverAttachment.getAttachmentReference() != null && serverAttachment.getAttachmentReference().getAttachmentId() != null) {
            if (serverAttachment.getAttachmentReference().getDataSourceId() == null) {
                serverAttachment.getAttachmentReference().setDataSourceId(serverAttachment.getId());
            }
            return mServerTasksExecutor.postJsonReceiveFile(attachmentDownloadTypeUrl.toString(), serverAttachment.getAttachmentReference(), file).executeAsync(listener);
        } else {
            attachmentDownloadTypeUrl.appendPath("get").appendPath(serverAttachment.getId());
            return mServerTasksExecutor.getFile(attachmentDownloadTypeUrl.toString(), file).executeAsync(listener);
        }
    }



    /**
     * GET attachment/social/file/download/{id}, saved into the given file.
     */
    @Override
    public InProgress<File> loadAttachmentFileFromSocial(final ServerAttachment serverAttachment, final File file, final DataListener<File> listener) {
        Builder attachmentDownloadTypeUrl = mPreferencesManager.getSmartItUriBuilder().appendPath("attachment").appendPath("social")
                .appendPath("file").appendPath("download")
                .appendPath(serverAttachment.getId());
        return mServerTasksExecutor.getFile(attachmentDownloadTypeUrl.toString(), file).executeAsync(listener);

    }

    /**
     * GET relations/{ticketType}/{ticketId}. Chunk info is added when set, and each linked-item
     * type in the filter adds a repeated types parameter. A non-empty filter string is wrapped as
     * criteria {parentDisplayId=<filter>}; for example, filter X gives {parentDisplayId=X}.
     */
    @Override
    public InProgress<RelationsResponse[]> getRelations(RelationsRequest relationsRequest, String filter, DataListener<RelationsResponse[]> listener) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("relations").appendPath(relationsRequest.ticketType).appendPath(relationsRequest.ticketId);
        if (relationsRequest.getChunkInfo() != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(relationsRequest.getChunkInfo()));
        }

        if(relationsRequest.getFilter() != null && relationsRequest.getFilter().getLinkedItemTypes() != null) {
            for(TicketType ticketType : relationsRequest.getFilter().getLinkedItemTypes()) {
                builder.appendQueryParameter("types",ticketType.getRaw());
            }
        }
        if(!TextUtils.isEmpty(filter)) {
            builder.appendQueryParameter("criteria", "{parentDisplayId=" +filter+"}");
        }
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, RelationsResponse[].class);
    }

    /**
     * Delegates with a null filter string, so no parentDisplayId criteria is sent.
     */
    @Override
    public InProgress<RelationsResponse[]> getRelations(RelationsRequest relationsRequest, DataListener<RelationsResponse[]> listener) {
        return getRelations(relationsRequest, null, listener);
    }

    /**
     * GET relations/{ticketType}/{ticketId} tagged releasePlan, with optional chunk info.
     */
    @Override
    public InProgress<RelationsResponse[]> getReleasePlan(RelationsRequest relationsRequest, DataListener<RelationsResponse[]> listener) {
        final Builder builder = mPreferencesManager.getSmartItUriBuilder().appendPath("relations").appendPath(relationsRequest.ticketType).appendPath(relationsRequest.ticketId).appendQueryParameter("tags","releasePlan");
        if (relationsRequest.getChunkInfo() != null) {
            builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(relationsRequest.getChunkInfo()));
        }
        String url = builder.toString();
        return mServerTasksExecutor.getJson(url, listener, RelationsResponse[].class);
    }

    /**
     * Posts the filter to inventory/search.
     */
    @Override
    public InProgress<InventoryResponse[]> inventorySearch(DataListener<InventoryResponse[]> listener, InventoryFilterRequest request) {
        Builder builder = UiHelpers.buildPath2(mPreferencesManager, "inventory", "search");
        return mServerTasksExecutor.postJsonReceiveJson(builder.toString(), request, listener, InventoryResponse[].class);
    }

    /**
     * The type "sberequest", matched ignoring case, posts to sberequest/workitems with no version
     * prefix. Every other type posts to person/workitems/get, prefixed with v2 when newApiEnabled
     * is set. Both use the custom Gson variant.
     */
    @Override
    public InProgress<WorkitemResponse[]> workitems(DataListener<WorkitemResponse[]> listener, WorkItemsRequest request, String type) {
        Builder builder = mPreferencesManager.getSmartItUriBuilder();

        if("sberequest".equalsIgnoreCase(type)) {
            builder.appendPath("sberequest")
                    .appendPath("workitems");
        } else {
            if(MyITSMConstants.newApiEnabled) {
                builder.appendPath(V2);
            }

            builder.appendPath("person")
                    .appendPath("workitems")
                    .appendPath("get");
        }

        String url = builder.toString();

        return mServerTasksExecutor
                .postJsonReceiveJsonCustomGson(url, request, listener, WorkitemResponse[].class);
    }

    /**
     * GET person/search/supportgroup with search text, company, organization and role added only
     * when non-empty, and a fixed chunk of IndexChunkInfo(0, 80).
     */
    @Override
    public InProgress<SupportGroupsResponse[]> getSupportGroups(SearchItemsRequest searchItemsRequest, String searchText, DataListener<SupportGroupsResponse[]> listener) {
        Builder builder = UiHelpers.buildPath3(mPreferencesManager, "person", "search", "supportgroup");
        if (!TextUtils.isEmpty(searchText)) {
            builder.appendQueryParameter("searchText", searchText);
        }
        if (!TextUtils.isEmpty(searchItemsRequest.getCompanyName())) {
            builder.appendQueryParameter("companyName", searchItemsRequest.getCompanyName());
        }
        if (!TextUtils.isEmpty(searchItemsRequest.getOrganizationName())) {
            builder.appendQueryParameter("organization", searchItemsRequest.getOrganizationName());
        }
        if (!TextUtils.isEmpty(searchItemsRequest.getRole())) {
            builder.appendQueryParameter("role", searchItemsRequest.getRole());
        }
        builder.appendQueryParameter("chunkInfo", SerializationUtils.GSON.toJson(new IndexChunkInfo(0, 80)));
        return mServerTasksExecutor.getJson(builder.toString(), listener, SupportGroupsResponse[].class);
    }

}
