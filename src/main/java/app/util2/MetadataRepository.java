/*
 * Reads metadata that the app keeps as JSON strings in preferences, parses it with Gson, caches
 * the results in static maps, and turns saved filter presets into asset and multi-ticket filter
 * models. Most getters follow one path: check a cache map; on a miss, read the stored JSON under a
 * key (usually built by getMetadataKey), parse it, fill the cache and return the cached entry,
 * logging and swallowing failures. Lookups build on each other: getTicketMetadata, getCategory,
 * getOotbValue and getLocalizedValue go through getTicketMetadataByType, while getCustomFieldValue
 * goes through getCustomFieldsForType and getLayoutMetadata. clearCaches empties all six maps, so
 * the next getter call rereads preferences. The remaining methods are standalone helpers for
 * labels, decision-tree search, HTML rewriting and response checks.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ApprovalStatus;
import com.zaldetra.myitsm.data.model.AttributeMap;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.CategoryTierMetaData;
import com.zaldetra.myitsm.data.model.CollisionStatus;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.DecisionTreeChoice;
import com.zaldetra.myitsm.data.model.FieldLabel;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SlmStatus;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.PresetValue;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.AllCustomResourcesResponse;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetRack;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabel;
import com.zaldetra.myitsm.data.model.response.CustomFieldLabelMap;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomMetadataResponse;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.MessageCatalogItem;
import com.zaldetra.myitsm.data.model.response.OperatorValueObject;
import com.zaldetra.myitsm.data.model.response.ProductCategoryResponse;
import com.zaldetra.myitsm.data.model.response.Response;
import com.zaldetra.myitsm.data.model.response.ScreenLayout;
import com.zaldetra.myitsm.util.MyITSMConstants;
import com.google.gson.Gson;

import app.SessionState;
import app.util.SmartItUtils;
import app.text.UiHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds no instance state: every field and method is static, so the caches are process-wide and
 * shared by all callers. Only getScreenLayout is synchronized; the other caches are plain HashMaps
 * with no locking.
 */
public class MetadataRepository {
	
	/**
	 * Prepended to error log messages by plain concatenation, as in TAG + e.getMessage(), so no
	 * separator sits between the class name and the message text.
	 */
	public static final String TAG = MetadataRepository.class.getName();
	
	/**
	 * Keyed by the raw ticket type string. getTicketMetadataByType fills it one type at a time. An
	 * entry that is missing or mapped to null counts as a miss and triggers a reread of the whole
	 * stored array.
	 */
	public static Map<String, TicketMetadata> ticketMetadataCache = new HashMap<>();
	
	/**
	 * Keyed by logical screen keys such as "incident", "createchange" or "person", not by the
	 * screen names found in the JSON. getLayoutMetadata fills every mapped key in one pass.
	 */
	public static Map<String, CustomViewMetaData> customViewCache = new HashMap<>();
	
	/**
	 * getCategory writes entries under ticketType + "_" + categoryName. joinTierValuesByKey reads
	 * this map with whatever name it is given, so it finds only entries stored under that exact
	 * string.
	 */
	public static Map<String, CategoryMetaData> categoryCache = new HashMap<>();
	
	/**
	 * Maps a ticket type to a map from custom label name to its wrapper. getCustomFieldLabel fills
	 * all types together. The "asset" entry holds only the labels that matched the asset class
	 * passed on the call that loaded it.
	 */
	public static Map<String, Map<String, CustomFieldLabelMap>> customFieldLabelCache = new HashMap<>();
	
	/**
	 * Maps a message id to its catalog item. getMessageCatalogValue loads the whole catalog on the
	 * first call made while the map is empty.
	 */
	public static Map<String, MessageCatalogItem> messageCatalogCache = new HashMap<>();
	
	/**
	 * Maps a ticket type to the first ScreenLayout stored under each layout preference key.
	 * getScreenLayout rebuilds it in full whenever it is empty.
	 */
	public static Map<String, ScreenLayout> screenLayoutCache = new HashMap<>();

	/**
	 * Matching is exact and case-sensitive against eleven lowercase raw type names. "Incident"
	 * returns false, and so do null and any unlisted value.
	 */
	public static boolean isTicketType(String ticketType) {
		if (ticketType == null) {
			return false;
		}
		switch (ticketType) {
			case "incident":
			case "workorder":
			case "task":
			case "change":
			case "problem":
			case "knownerror":
			case "request":
			case "asset":
			case "release":
			case "activity":
			case "sberequest":
				return true;
			default:
				return false;
		}
	}

	/**
	 * Maps the index of a metadata item to a color resource.
	 * @param metadataItem
	 * @return resId
	 */
	public static int getIndexColor(TicketMetadataItem metadataItem) {
		// Indexes 0 through 4 each map to one color resource. Any other index, and a null item,
		// fall through to 0, which is not a usable resource id, so callers must test for 0 before
		// resolving it.
		if(metadataItem != null) {
			int index = metadataItem.getIndex();
			
			if(index == 0) {
				return R.color.yellow_regular;
			}
			else if(index == 1){
				return R.color.tangerine_regular;
			}
			else if(index == 2){
				return R.color.orange_regular;
			}
			else if(index == 3){
				return R.color.orange_bright;
			}
			else if(index == 4){
				return R.color.red_regular;
			}
		}
		return 0;
	}
	
	/**
	 * Builds a new object of changedFields' runtime class, holding only the fields whose values
	 * differ from original; fields that compare equal keep the new instance's defaults. Example:
	 * original {a=1, b=2} and changed {a=1, b=3} give {a=0, b=3} for int fields. Only fields
	 * declared directly on that class are compared; inherited fields are not visited.
	 */
	public static <T> T copyChangedFields(T original, T changedFields) {
		if (original == null) {
			throw new IllegalArgumentException("original == null");
		}
		if (changedFields == null) {
			throw new IllegalArgumentException("changed == null");
		}
		// Passing the same object twice is rejected up front, because with it every field would
		// compare equal and the result would hold only defaults.
		if (original == changedFields) {
			throw new IllegalArgumentException("original == changed");
		}
		// The class is taken from changedFields, so original must be an instance that has the same
		// declared fields. field.get on an unrelated object throws IllegalArgumentException, which
		// the catch below does not handle.
		Class<?> clazz = changedFields.getClass();
		try {
			@SuppressWarnings("unchecked")
			T e = (T) clazz.newInstance();
			for (Field field : clazz.getDeclaredFields()) {
				// Lets private fields be read and written by reflection.
				field.setAccessible(true);
				Object originalField = field.get(original);
				Object changedField = field.get(changedFields);
				boolean diff;
				// Null-aware comparison: two nulls are equal, null against a value differs, and
				// otherwise the original field's equals decides.
				if (originalField == null) {
					diff = (changedField != null);
				} else {
					diff = !originalField.equals(changedField);
				}
				if (diff) {
					field.set(e, changedField);
				}
			}
			return e;
		} catch (IllegalAccessException | InstantiationException e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(MetadataRepository.TAG + e.getMessage(), e);
			}
		}
		// Reached only after a reflection failure. It returns the changed object itself, so the
		// caller receives every field, not just the differences.
		return changedFields;
	}
	
	/**
	 * True when there is no first response or its items array is null. An items array of length
	 * zero still counts as non-empty here, unlike in isInvalidResponse.
	 */
	public static boolean isEmptyResponse(Response<?>[] response) {
		return (response == null || response.length == 0 ||
				response[0] == null || response[0].items == null);
	}
	
	/**
	 * Stricter than isEmptyResponse: it also requires at least one item and a non-null first item.
	 * Only the first response and its first item are examined.
	 */
	public static boolean isInvalidResponse(Response<?>[] response) {
		return (response == null || response.length == 0 ||
				response[0] == null || response[0].items == null ||
				response[0].items.length == 0 || response[0].items[0] == null);
	}
	
	/**
	 * The || chain short-circuits left to right, so each deeper dereference runs only after the
	 * earlier null and length checks passed. The last test rejects a response whose first item's
	 * first inner array is empty.
	 */
	public static boolean isInvalidProductResponse(ProductCategoryResponse[] response) {
		return (response == null || response.length == 0 ||
				response[0] == null || response[0].items == null ||
				response[0].items.length == 0 || response[0].items[0] == null ||
				response[0].items[0][0].length == 0);
	}

	/**
	 * Returns paging bounds that always start at index 0, with the chunk size taken from the
	 * global configuration, or 80 when that configuration is absent. The switch is on ordinal, so
	 * the declaration order of ChunkInfoKey decides the mapping: ordinals 0 to 3 pick support
	 * group, support person, company and organization sizes, and any other ordinal keeps 80.
	 * Example: with no configuration, every key yields IndexChunkInfo(0, 80).
	 */
	public static IndexChunkInfo getChunkInfo(final MyITSMConstants.ChunkInfoKey key) {
		// getTicketMetadata never returns null, so the null check below only needs to cover the
		// configuration parameters.
		TicketMetadata metadata = getTicketMetadata(TicketType.GLOBAL);
		int size = 80;
		if(metadata.getConfigurationParameters() != null) {
			switch (key.ordinal()) {
				case 0:
					size = metadata.getConfigurationParameters().getAssignmentSupportGroupChunkSize();
					break;
				case 1:
					size = metadata.getConfigurationParameters().getAssignmentSupportPersonChunkSize();
					break;
				case 2:
					size = metadata.getConfigurationParameters().getAssignmentCompanyChunkSize();
					break;
				case 3:
					size = metadata.getConfigurationParameters().getAssignmentSupportOrganizationChunkSize();
					break;
			}
		}
		return new IndexChunkInfo(0, size);
	}
	
	/**
	 * Wraps getTicketMetadataByType with the type's raw string. The fallback object is not put in
	 * the cache, so each later call for an uncached type reads preferences again.
	 */
	public static TicketMetadata getTicketMetadata(TicketType type) {
		TicketMetadata ticketMetadata = getTicketMetadataByType(type.getRaw());
		// Falls back to an empty metadata object when nothing is cached
		return ticketMetadata == null? new TicketMetadata() : ticketMetadata;
	}
	
	/**
	 * On a miss, parses the entire stored metadata array but caches only the entry whose metadata
	 * type equals ticketType, case-sensitively; the first match wins. If nothing matches, nothing
	 * is cached and the next call rereads. Any failure is logged and swallowed, and the method
	 * returns whatever the cache holds, usually null. Gson returns null for a null JSON string, so
	 * the loop over a null array throws and lands in the catch.
	 */
	public static TicketMetadata getTicketMetadataByType(String ticketType) {
		try {
			if (!ticketMetadataCache.containsKey(ticketType) || ticketMetadataCache.get(ticketType) == null) {
				
				AppPreferences preferencesStore = MyITSMApplication.settings; 
				Gson gsonObject = new Gson();
				
				String key = preferencesStore.getMetadataKey("ticketMetadata");
				
				String json = preferencesStore.preferences.getString(key, null);
				TicketMetadata[] ticketMetadatas = gsonObject.fromJson(json, TicketMetadata[].class);
				
				for (TicketMetadata metadata : ticketMetadatas) {
					if (ticketType.equals(metadata.getMetadatatype())) {
						ticketMetadataCache.put(ticketType, metadata);
						break;
					}
				}
			}
		}
		catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getMessage(), e);
			}
		}
		return ticketMetadataCache.get(ticketType);
	}
	
	/**
	 * Loads the whole catalog only while the cache is empty. If the stored catalog is missing or
	 * fails to parse, the cache stays empty and every call retries the read. Among items with the
	 * same id, the later one replaces the earlier. Unknown ids return null.
	 */
	public static String getMessageCatalogValue(String messageId) {
		try {
			if (messageCatalogCache.size() == 0) {
				
				AppPreferences preferencesStore = MyITSMApplication.settings; 
				Gson gsonObject = new Gson();
				
				String key = preferencesStore.getMetadataKey("messageCatalog");
				
				String json = preferencesStore.preferences.getString(key, null);
				MessageCatalogItem[] catalogItems = gsonObject.fromJson(json, MessageCatalogItem[].class);
				
				for (MessageCatalogItem item : catalogItems) {
					messageCatalogCache.put(item.getMessageId(), item);
				}
			}
		}
		catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getMessage(), e);
			}
		}
		if (messageCatalogCache.get(messageId) != null) {
			return messageCatalogCache.get(messageId).getValue();
		}
		return null;
	}
	
	/**
	 * Synchronized on the class, so two threads cannot rebuild this cache at once; the other
	 * caches have no such guard. Unlike the other getters, it reads fixed preference keys directly
	 * instead of going through getMetadataKey. If no layout is stored under any key, the map stays
	 * empty and the next call rebuilds again.
	 */
	public static synchronized ScreenLayout getScreenLayout(String ticketType) {
		// clearCaches empties this map but never sets it to null, so an empty map is the usual
		// trigger for a rebuild.
		if (screenLayoutCache == null || screenLayoutCache.isEmpty()) {
			screenLayoutCache = new HashMap<>();
			AppPreferences preferencesStore = MyITSMApplication.settings;
			
			// Preference key of each stored layout mapped to its ticket type
			Map<String, String> layoutKeys = new HashMap<>();
			layoutKeys.put("incidentScreenLayout", "incident");
			layoutKeys.put("changeScreenLayout", "change");
			layoutKeys.put("createChangeScreenLayout", "createchange");
			layoutKeys.put("workorderScreenLayout", "workorder");
			layoutKeys.put("taskScreenLayout", "task");
			layoutKeys.put("createTaskScreenLayout", "createtask");
			
			for (Map.Entry<String, String> entry : layoutKeys.entrySet()) {
				String key = entry.getKey();
				String json = preferencesStore.preferences.getString(key, null);
				// A missing key gives a null JSON string, and Gson turns that into a null array,
				// which the check below handles. There is no try block here, so malformed JSON
				// propagates to the caller.
				ScreenLayout[] layouts = PreferencesStore.gson.fromJson(json, ScreenLayout[].class);
				// Only the first layout of each stored array is kept.
				if (layouts != null && layouts.length > 0) {
					screenLayoutCache.put(entry.getValue(), layouts[0]);
				}
			}
		}
		return screenLayoutCache.get(ticketType);
	}
	
	/**
	 * Rereads and reparses the custom layout JSON on every call, with no cache. It returns the
	 * first screen named "assetScreen", or null when nothing is stored, no screen matches or
	 * parsing fails. A screen with a null name makes getName().equals throw, which ends the search
	 * and returns null.
	 */
	public static CustomViewMetaData getCustomAssetScreen() {
		try {
			
			AppPreferences preferencesStore = MyITSMApplication.settings; 
			Gson gsonObject = new Gson();
			
			String key = preferencesStore.getMetadataKey("customLayout");
			
			String json = preferencesStore.preferences.getString(key, null);
			CustomMetadataResponse customMetadatas = gsonObject.fromJson(json, CustomMetadataResponse.class);
			if (customMetadatas == null)
				return null;
			CustomViewMetaData[] viewsMetadatas = customMetadatas.getScreens();
			
			for (CustomViewMetaData metadata : viewsMetadatas) {
				if (metadata.getName().equals("assetScreen")) {
					return metadata;
				}
			}
		}
		catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getMessage(), e);
			}
		}
		
		return null;
	}
	
	/**
	 * screenName is a logical key such as "incident", not a name from the JSON. On a miss, one
	 * parse fills every mapped key, so later calls for other keys are answered from the cache. A
	 * key absent from the stored screens is never cached and causes a reparse on each call. On an
	 * exception it returns null, but entries put before the failure stay cached.
	 */
	public static CustomViewMetaData getLayoutMetadata(String screenName) {
		try {
			if (!customViewCache.containsKey(screenName) || customViewCache.get(screenName) == null) {
				
				AppPreferences preferencesStore = MyITSMApplication.settings; 
				Gson gsonObject = new Gson();
				
				String key = preferencesStore.getMetadataKey("customLayout");
				
				String json = preferencesStore.preferences.getString(key, null);
				CustomMetadataResponse customMetadatas = gsonObject.fromJson(json, CustomMetadataResponse.class);
	
				// Nothing is stored under the custom layout key, or it parsed to null, so there is
				// nothing to cache.
				if(customMetadatas == null) {
					return null;
				}
				
				CustomViewMetaData[] viewsMetadatas = customMetadatas.getScreens();
				for (CustomViewMetaData metadata : viewsMetadatas) {
					String viewName = metadata.getName();
					// A screen without a name is skipped with an info log rather than ending the
					// whole loop.
					if(TextUtils.isEmpty(viewName)) {
						if (SmartItUtils.loggingEnabled) {
							SmartItUtils.logger.info("{}, getLayoutMetadata: viewName is empty", TAG);
						}
						continue;
					}
					// MyITSMConstants.enabled chooses view screens over details screens for incident,
					// workorder, task and change, and enables the create screens. Person, problem,
					// known error and asset screens are mapped either way. A later screen with the
					// same key overwrites an earlier one.
					if ("incidentDetailsScreen".equals(viewName) && !MyITSMConstants.enabled) {
						customViewCache.put("incident", metadata);
					}
					else if ("incidentViewScreen".equals(viewName) && MyITSMConstants.enabled) {
						customViewCache.put("incident", metadata);
					}
					else if ("changeViewScreen".equals(viewName) && MyITSMConstants.enabled) {
						customViewCache.put("change", metadata);
					}
					else if ("createChangeScreen".equals(viewName) && MyITSMConstants.enabled) {
						customViewCache.put("createchange", metadata);
					}
					else if ("workOrderDetailsScreen".equals(viewName) && !MyITSMConstants.enabled) {
						customViewCache.put("workorder", metadata);
					}
					else if ("workOrderViewScreen".equals(viewName) && MyITSMConstants.enabled) {
						customViewCache.put("workorder", metadata);
					}
					else if ("taskDetailsScreen".equals(viewName) && !MyITSMConstants.enabled) {
						customViewCache.put("task", metadata);
					}
					else if ("taskViewScreen".equals(viewName) && MyITSMConstants.enabled) {
						customViewCache.put("task", metadata);
					}
					else if ("createTaskScreen".equals(viewName) && MyITSMConstants.enabled) {
						customViewCache.put("createtask", metadata);
					}
					else if ("personDetailsScreen".equals(viewName)) {
						customViewCache.put("person", metadata);
					}
					else if ("changeRequestScreen".equals(viewName) && !MyITSMConstants.enabled) {
						customViewCache.put("change", metadata);
					}
					else if ("problemScreen".equals(viewName)) {
						customViewCache.put("problem", metadata);
					}
					else if ("knownErrorScreen".equals(viewName)) {
						customViewCache.put("knownerror", metadata);
					}
					else if ("assetScreen".equals(viewName)) {
						customViewCache.put("asset", metadata);
					}
				}
			}
		}
		catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, ", getLayoutMetadata: ", e), e);
			}
			return null;
		}
		
		return customViewCache.get(screenName);
	}
	
	/**
	 * Linear scan that returns the first item whose index equals statusIndex. Null lists and null
	 * items are skipped, and null is returned when nothing matches.
	 */
	public static TicketMetadataItem findItemByIndex(List<TicketMetadataItem> statusList, int statusIndex){
		if(statusList != null) {
			for(TicketMetadataItem item : statusList) {
				if(item != null) {
					if(item.getIndex() == statusIndex) {
						return item;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches names case-insensitively and returns the first match's label, falling back to
	 * enumValue itself (possibly null). Example: items {name "HIGH", label "High"}, enumValue
	 * "high" gives "High", while "low" gives "low". A matched item whose label is null yields
	 * null, not the fallback.
	 */
	public static String getLabelOrName(List<TicketMetadataItem> metadataItemList, String enumValue) {
		String label = enumValue;
		FieldLabel fieldLabel = null;
		if(metadataItemList != null && enumValue != null) {
			for(TicketMetadataItem metadata : metadataItemList) {
				if(metadata != null) {
					fieldLabel = metadata;
					if(fieldLabel != null ) {
						if(enumValue.equalsIgnoreCase(fieldLabel.getName())) {
							label = fieldLabel.getLabel();
							break;
						}
					}
				}
			}
		}
		return label;
	}
	
	/**
	 * Same case-insensitive name matching as getLabelOrName, but returns the first matching item
	 * itself, or null.
	 */
	public static TicketMetadataItem findItemByName(List<TicketMetadataItem> metadataItemList, String enumValue) {
		TicketMetadataItem fieldLabel = null;
		if(metadataItemList != null && enumValue != null) {
			for(TicketMetadataItem metadata : metadataItemList) {
				if(metadata != null) {
					fieldLabel = metadata;
					if(fieldLabel != null && enumValue.equalsIgnoreCase(fieldLabel.getName())) {
						return fieldLabel;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Like getLabelOrName, but returns null when no item matches instead of falling back to
	 * enumValue.
	 */
	public static String findLabelByName(List<TicketMetadataItem> metadataItemList, String enumValue) {
		String label = null;
		TicketMetadataItem fieldLabel = null;
		if(metadataItemList != null && enumValue != null) {
			for(TicketMetadataItem metadata : metadataItemList) {
				if(metadata != null) {
					fieldLabel = metadata;
					if(fieldLabel != null && fieldLabel.getName() != null) {
						if(enumValue.equalsIgnoreCase(fieldLabel.getName())) {
							label = fieldLabel.getLabel();
							break;
						}
					}
				}
			}
		}
		return label;
	}
	
	/**
	 * Searches the ticket type's custom fields for fieldName, case-insensitively. For each
	 * top-level field it checks the field itself, then its members. A value read from the field by
	 * TicketFieldAccessor.getFieldValue, keyed by secondPartOfFieldName, ends the search. Example:
	 * a field named "Cost" and fieldName "cost" return getFieldValue(field,
	 * secondPartOfFieldName).
	 */
	public static Object getCustomFieldValue(String ticketType, String fieldName, String secondPartOfFieldName) {
		List<CustomFieldMetadata> metadata = getCustomFieldsForType(ticketType);
		Object value = null;
		if(metadata != null) {
			for(CustomFieldMetadata field : metadata) {
				if(field != null && !TextUtils.isEmpty(field.getName())) {
					
					if(field.getName().equalsIgnoreCase(fieldName)) {
						try {
							value = TicketFieldAccessor.getFieldValue(field, secondPartOfFieldName);
							// This break leaves the loop over top-level fields, so a top-level
							// match returns right away without checking its members.
							break;
						}
						catch (NoSuchFieldException e) {
							// A top-level NoSuchFieldException is logged and the search goes on
							// into the members; the same exception from a member is silently
							// ignored.
							if (SmartItUtils.loggingEnabled) {
								UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
							}
						}
					}
					List<CustomFieldMetadata> members = field.getMembers();
					if(members != null && !members.isEmpty()) {
						for(CustomFieldMetadata member : members) {
							if(member.getName().equalsIgnoreCase(fieldName)) {
								try {
									value = TicketFieldAccessor.getFieldValue(member, secondPartOfFieldName);
									// This break leaves only the member loop; the value check
									// below then stops the outer loop.
									break;
								}
								catch (NoSuchFieldException e) {
									//Do nothing
								}
							}
						}
					}
					
					// A match whose getFieldValue returned null does not stop the search, so a
					// later field with the same name can still supply a value.
					if(value != null) {
						break;
					}
				}
			}
		}
		return value;
	}
	
	
	/**
	 * Flattens the fields of every panel, in panel order, into one new list. Returns null when
	 * getLayoutMetadata has no screen for the key, so callers must tell "no layout" apart from an
	 * empty list.
	 */
	public static List<CustomFieldMetadata> getCustomFieldsForType(String ticketType) {
		CustomViewMetaData layoutMetaData = getLayoutMetadata(ticketType);
		if(layoutMetaData == null) {
			return null;
		}
		List<CustomFieldMetadata> customFields = new ArrayList<>();
		CustomPanelMetadata[] panels = layoutMetaData.getPanels();
		for (CustomPanelMetadata panel : panels) {
			customFields.addAll(Arrays.asList(panel.getFields()));
		}
		return customFields;
	}
	
	/**
	 * Builds a composite key, for example "incident" and "operational" give
	 * "incident_operational". The guard tests the bare categoryName key, while the put and the
	 * final get use compositeKey.
	 */
	public static CategoryMetaData getCategory(String ticketType, String categoryName) {
		String compositeKey = UiHelpers.concatThree(ticketType, "_", categoryName);
		try {
			if (!categoryCache.containsKey(categoryName) || categoryCache.get(categoryName) == null) {
				// May be null for an uncached type; the getCategories call then throws, the catch
				// logs it, and the method returns any entry already cached under the composite
				// key.
				TicketMetadata ticketMetadata = getTicketMetadataByType(ticketType);
				boolean itemFound = false;
				
				List<CategoryMetaData> categories = ticketMetadata.getCategories();
				if(categories != null) {
					for (CategoryMetaData category : categories) {
						// Name matching is exact and case-sensitive, and the first match wins.
						if (category.getName().equals(categoryName)) {
							categoryCache.put(compositeKey, category);
							itemFound = true;
							break;
						}
					}
				}
				
				// Resolution categories are searched only when the regular categories had no
				// match, so a name present in both resolves to the regular one.
				if(!itemFound) {
					categories = ticketMetadata.getResCategories();
					if(categories != null) {
						for (CategoryMetaData category : categories) {
							if (category.getName().equals(categoryName)) {
								categoryCache.put(compositeKey, category);
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getMessage(), e);
			}
		}
		return categoryCache.get(compositeKey);
	}

	/**
	 * On a miss for ticketType, loads labels for all listed types in one parse. The asset labels
	 * are filtered by the assetClass of that loading call, and later calls with another asset
	 * class reuse that filtered set until clearCaches runs. A ticketType not among the stored keys
	 * reloads on every call. Returns the wrapper for customLabelName, or null.
	 */
	public static CustomFieldLabelMap getCustomFieldLabel(String ticketType, String customLabelName, String assetClass) {
		try {
			if (!customFieldLabelCache.containsKey(ticketType) || customFieldLabelCache.get(ticketType) == null) {
				
				AppPreferences preferencesStore = MyITSMApplication.settings;
				Gson gsonObject = new Gson();
				
				String key = preferencesStore.getMetadataKey("customResources");
				
				String json = preferencesStore.preferences.getString(key, null);
				AllCustomResourcesResponse customLabels = gsonObject.fromJson(json, AllCustomResourcesResponse.class);
				
				if (customLabels != null) {
					// Each type gets a non-null map, since toLabelMap returns an empty map for
					// missing labels; lookups for these types are therefore not retried after the
					// first load.
					customFieldLabelCache.put("incident", toLabelMap(customLabels.getIncident()));
					customFieldLabelCache.put("workorder", toLabelMap(customLabels.getWorkorder()));
					customFieldLabelCache.put("task", toLabelMap(customLabels.getTask()));
					customFieldLabelCache.put("person", toLabelMap(customLabels.getPerson()));
					customFieldLabelCache.put("change", toLabelMap(customLabels.getChange()));
					customFieldLabelCache.put("problem", toLabelMap(customLabels.getProblem()));
					customFieldLabelCache.put("knownerror", toLabelMap(customLabels.getKnownError()));
					/*
						Asset labels are kept only for the given asset class and for ITSM AssetBase.
					 */
					CustomFieldLabel[] assetCustomFields = customLabels.getAsset();
					Map<String, CustomFieldLabelMap> assetCustomFieldsMap = new HashMap<>();
					if (assetCustomFields != null && assetCustomFields.length > 0) {
						for (CustomFieldLabel customField : assetCustomFields) {
							// A label is kept when its class ids contain the requested asset class
							// or the fixed base class id. Example: with assetClass "X", labels for
							// "X" and for the base class stay, and labels for other classes are
							// dropped.
							if (customField.getClassIds().contains(assetClass) || customField.getClassIds().contains("ITSM AssetBase")) {
								CustomFieldLabelMap labelMap = new CustomFieldLabelMap(customField);
								assetCustomFieldsMap.put(customField.getName(), labelMap);
							}
						}
					}
					// The asset map is stored even when empty, so asset lookups do not trigger
					// another load.
					customFieldLabelCache.put("asset", assetCustomFieldsMap);
				}
			}
		} 
			catch (Exception e) {
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.error(TAG + e.getMessage(), e);
				}
			}
		
		Map<String, CustomFieldLabelMap> labelMap = customFieldLabelCache.get(ticketType);
		
		return labelMap != null ? labelMap.get(customLabelName) : null;
	}
	
	/**
	 * Empties all six caches. Nothing else reloads them, so call this after the stored metadata
	 * changes; the next getter call will then reread preferences.
	 */
	public static void clearCaches() {
		ticketMetadataCache.clear();
		customViewCache.clear();
		categoryCache.clear();
		customFieldLabelCache.clear();
		messageCatalogCache.clear();
		screenLayoutCache.clear();
	}
	
	/**
	 * Maps each label's name to a new wrapper. With duplicate names the later label wins. Null or
	 * empty input gives an empty map, never null.
	 */
	public static Map<String, CustomFieldLabelMap> toLabelMap(CustomFieldLabel[] labels) {
		Map<String, CustomFieldLabelMap> result = new HashMap<>();
		if (labels != null && labels.length > 0) {
			for (CustomFieldLabel label : labels) {
				CustomFieldLabelMap labelMap = new CustomFieldLabelMap(label);
				result.put(label.getName(), labelMap);
			}
		}
		return result;
	}
	
	/**
	 * Looks the category up in categoryCache by categoryName as given, so it finds only entries
	 * stored under that exact string. Tiers are visited in the order of getListOfTiersToShow;
	 * tiers missing from categoryIds or holding an unprintable value are skipped, and the rest are
	 * joined with the range separator, each wrapped for text direction. Example: tiers [t1, t2,
	 * t3] with {t1 "Hardware", t3 "Laptop"} give "Hardware", separator, "Laptop". Returns "" when
	 * the category is not cached or nothing printed.
	 */
	public static String joinTierValuesByKey(final String categoryName, final Map<String, String> categoryIds) {
		final StringBuilder sb = new StringBuilder();
		final String rangeSeparator = ViewStyler.getRangeSeparator();
		final boolean isRtl = ViewStyler.isRtl();
		boolean itemPrinted = false;
		final CategoryMetaData categoryMetaData = categoryCache.get(categoryName);
		if (categoryMetaData != null) {
			List<String> orderedTierIds  = categoryMetaData.getListOfTiersToShow();
			for (String tierName : orderedTierIds) {
				if (categoryIds.containsKey(tierName)) {
					String tierValue = categoryIds.get(tierName);
					if (TicketHelper.isNotPrintable(tierValue)) {
						continue;
					}
					itemPrinted = true;
					// The separator goes only between values, never before the first one or after
					// the last.
					if (sb.length() > 0) {
						sb.append(rangeSeparator);
					}
					sb.append(ViewStyler.wrapBidiDirection(tierValue, isRtl));
				}
			}
		}
		return itemPrinted ? sb.toString() : "";
	}

	/**
	 * Same joining as joinTierValuesByKey, but the metadata is passed in, and it walks every tier
	 * from getListOfTiers rather than only the tiers marked to show.
	 */
	public static String joinTierValues(CategoryMetaData categoryMetaData, Map<String, String> categoryValues){
		final StringBuilder sb = new StringBuilder();
		final String rangeSeparator = ViewStyler.getRangeSeparator();
		final boolean isRtl = ViewStyler.isRtl();
		boolean itemPrinted = false;
		if (categoryMetaData != null) {
			List<CategoryTierMetaData> orderedTierIds  = categoryMetaData.getListOfTiers();
			for (CategoryTierMetaData tiersMetaData : orderedTierIds) {
				String tierName = tiersMetaData.getName();
				if (categoryValues.containsKey(tierName)) {
					String tierValue = categoryValues.get(tierName);
					if (TicketHelper.isNotPrintable(tierValue)) {
						continue;
					}
					itemPrinted = true;
					if (sb.length() > 0) {
						sb.append(rangeSeparator);
					}
					sb.append(ViewStyler.wrapBidiDirection(tierValue, isRtl));
				}
			}
		}
		return itemPrinted ? sb.toString() : "";
	}
	
	/**
	 * Returns the first string mapped to classId in the type's default mapping. Returns null when
	 * the metadata, the mapping or the entry is missing, or when the entry's array is empty.
	 */
	public static String getOotbValue(String ticketType, String classId) {
		
		TicketMetadata ticketMetadata = getTicketMetadataByType(ticketType);
		Map<String, String[]> ootbMapping = ticketMetadata != null ? ticketMetadata.getOotbMapping() : null;
		
		if (ootbMapping != null) {
			String[] values = ootbMapping.get(classId);
			if(values != null && values.length > 0) {
				return values[0];
			}
		}
		
		return null;
	}

	/**
	 * Counts as open when the status is null, its value is unprintable, or the value equals
	 * neither the RESOLVED nor the IGNORED raw string. TextUtils.equals is case-sensitive, so a
	 * value that differs only in case from RESOLVED still counts as open.
	 */
	public static boolean isOpenStatus(Status status){
	    return (status == null ||
				TicketHelper.isNotPrintable(status.getValue())) ||
                   !(TextUtils.equals(status.getValue() , CollisionStatus.RESOLVED.getRaw()) ||
                   TextUtils.equals(status.getValue() ,  CollisionStatus.IGNORED.getRaw()));
    }

	/**
	 * Depth-first, pre-order search below rootChoice. A child whose id matches is returned at
	 * once, even if it has children of its own; otherwise the search recurses into that child. A
	 * node without children matches only when its id is non-negative and equal. Example: root with
	 * children A(1){B(2)} and C(3): id 2 passes A, recurses and returns B; id 5 returns null. The
	 * root's own id is not tested when it has children.
	 */
	public static DecisionTreeChoice findChoiceById(DecisionTreeChoice rootChoice, int id) {
		DecisionTreeChoice leaf = null;
		DecisionTreeChoice[] choices = rootChoice.getChoice();
		
		if (choices != null) {
			//Node has choices
			for (DecisionTreeChoice choice : choices) {
				// leaf is set to the child first so that, when the ids match, the recursion is
				// skipped and that child is returned.
				leaf = choice;
				if (choice.getId() != id) {
					leaf = findChoiceById(choice, id);
				}
				if (leaf != null)
					break;
			}
			
			//None of the node has matching id
		} else {
			//Node doesn't have any choice which usually means leaf node
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.info("{} Reached leaf node : {}", TAG, rootChoice.getTitle());
			}
			
			if (rootChoice.getId() >= 0 && rootChoice.getId() == id) {
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.info("{} We got matching node ", TAG);
				}
				leaf = rootChoice;
			}
		}
		
		return leaf;
	}

	/**
	 * Returns the root itself when its id matches, otherwise the result of findChoiceById, which
	 * is null when no node has the id. Both branches return selectedChoice; the else only adds a
	 * log line.
	 */
	public static DecisionTreeChoice goToNode(DecisionTreeChoice rootChoice, int id) {
		if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info("{} goToNode {} ", TAG, id);
		}
		DecisionTreeChoice selectedChoice = rootChoice;
		if (rootChoice.getId() != id) {
			selectedChoice = findChoiceById(rootChoice, id);
		}
		if (selectedChoice != null) {
			return selectedChoice;
		}
		else if (SmartItUtils.loggingEnabled) {
			SmartItUtils.logger.info("{} NO Node found", TAG);
		}
		return selectedChoice;
	}

	public static String fixRelativeUrls(String htmlDescription) {

		String htmlSource = htmlDescription; 

		if (TextUtils.isEmpty(htmlSource)) {
			return htmlDescription;
		}

		final String[] tagNames = new String[] { "iframe", "img", "a" };

		//Iterate all the tags above and find lookups for all of them
		for (String tagName : tagNames) {
			int lookupIndex = 0;
			int iframeIndex = -1;
			// When a tag has no end at all, lookupIndex becomes -1, the skip branch below is
			// taken, and this condition then stops the scan for the current tag name.
			while ((iframeIndex = htmlSource.indexOf("<" + tagName, lookupIndex)) >= 0 && lookupIndex >= 0) {
				//The tag ends at its closing tag, or at the next '>' when there is none
				lookupIndex = htmlSource.indexOf("</" + tagName + ">", iframeIndex);
				if (lookupIndex < 0) {
					lookupIndex = htmlSource.indexOf('>', iframeIndex);
				}
				int srcIndex = htmlSource.indexOf("src=", iframeIndex);
				// A src found at or past the tag's end belongs to a later element, so the current
				// tag is skipped; the next search starts from lookupIndex, so the loop still moves
				// forward.
				if (srcIndex >= lookupIndex) {
					if (SmartItUtils.loggingEnabled) {
						SmartItUtils.logger.info("{} Looks like src is from another frame", TAG);
					}
					continue; // Defined somewhere else
				}
				// Now get the URL and hence if it what we need
				srcIndex = srcIndex + 5;// maintain the index to fix the URL
				// The +5 skips "src=" and the quote after it. urlString runs to the end of the tag
				// and may include the closing quote and other attributes, but only its beginning
				// is tested.
				String urlString = htmlSource.substring(srcIndex, lookupIndex);
				if (SmartItUtils.loggingEnabled) {
					SmartItUtils.logger.info("{} urlString= {}", TAG, urlString);
				}

				if (!urlString.startsWith("http")) {
					if (htmlSource.startsWith("//www", srcIndex)) {
						// Insertions happen after srcIndex, so the now-stale lookupIndex still
						// lies past this tag's '<', and the next search cannot find the same tag
						// again.
						htmlSource = htmlSource.substring(0, srcIndex) + "http:" + htmlSource.substring(srcIndex);
						if (SmartItUtils.loggingEnabled) {
							SmartItUtils.logger.info("{} htmlSource{} ", TAG, htmlSource);
						}
					}
					else if (urlString.startsWith("/")) {
						final String httpServerPath = MyITSMApplication.settings.getHttpServerUrlWithPort();
						htmlSource = htmlSource.substring(0, srcIndex) + httpServerPath + htmlSource.substring(srcIndex);
						if (SmartItUtils.loggingEnabled) {
							SmartItUtils.logger.info("{} htmlSource= {}", TAG, htmlSource);
						}
					}
				}
				// else is good
			}

			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.info("{} Ending while loop for finding  lookupIndex={} , iframeIndex={}", TAG,
						lookupIndex, iframeIndex);
			}

		}// End: for tagNames
			     
		return htmlSource;
	}

	/**
	 * Escapes text for a JavaScript string literal: backslashes, quotes and line breaks.
	 */
	public static String escapeForScript(String text) {
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again. Example: a'b becomes a\'b, and a line break becomes \n. Null input
		// gives an empty string.
		if (text == null) {
			return "";
		}
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Reads a bundled asset as UTF-8 and returns its lines joined without line terminators, since
	 * readLine strips them and they are not added back. Returns null when the asset cannot be
	 * opened or read; the reader is closed either way.
	 */
	public static String readAssetHtml(Context context, String path) {
		StringBuilder buf = new StringBuilder();
		try (BufferedReader reader =
				 new BufferedReader(new InputStreamReader(context.getAssets()
						 .open(path), StandardCharsets.UTF_8))) {
			String str;
			String customCSP = MyITSMApplication.settings.preferences.getString("smartit_csp",
					null);
			while ((str = reader.readLine()) != null) {
				// When the "smartit_csp" preference is non-empty, a meta tag is emitted before
				// each line that starts exactly with "<head>", so a head tag with leading
				// whitespace gets no tag. Example: with policy P, the output is the meta tag for
				// P, a newline, then "<head>".
				if (!TextUtils.isEmpty(customCSP) && str.startsWith("<head>")) {
					// The stored policy is put into the content attribute as it is, with no
					// escaping.
					String cspMeta = String.format("<meta http-equiv=\"Content-Security-Policy\" content=\"%s\">\n",
							customCSP);
					buf.append(cspMeta);
					if (SmartItUtils.loggingEnabled) {
						SmartItUtils.logger.info("Added CSP tag {}", cspMeta);
					}
				}
				buf.append(str);
			}
		} catch (IOException e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getMessage(), e);
			}
			return null;
		}
		return buf.toString();
	}

	/**
	 * Returns the first printable value among name, site group and region, in that order, or null
	 * when none is printable or the site is null.
	 */
	public static String getSiteDisplayName(Site site) {
		if (site == null) {
			return null;
		}
		if (!TicketHelper.isNotPrintable(site.getName())) {
			return site.getName();
		}
		if (!TicketHelper.isNotPrintable(site.getSiteGroup())) {
			return site.getSiteGroup();
		}
		if (!TicketHelper.isNotPrintable(site.getRegion())) {
			return site.getRegion();
		}
		return null;
	}

	/**
	 * Picks one of the type's metadata lists by fieldName and returns the matching label through
	 * getLabelOrName. An empty field or type, missing metadata, or an unknown fieldName returns
	 * enumValue unchanged. For "type", assets use the asset type list and other tickets the
	 * general type list.
	 */
	public static String getLocalizedValue(TicketType type, String fieldName, String enumValue){
		String rawType = type.getRaw();
		// A raw List, so each getter's result can be assigned here and passed to getLabelOrName
		// without a cast.
		List list = null;
		if(TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(rawType)){
			return enumValue;
		}

		TicketMetadata metadata = getTicketMetadataByType(rawType);
		if(metadata == null){
			return enumValue;
		}

		if(fieldName.equals("status")){
			list = metadata.getStatuses();
		}
		else if(fieldName.equals("priority")){
			list = metadata.getPriorities();
		}
		else if(fieldName.equals("impact")){
			list = metadata.getImpacts();
		}
		else if(fieldName.equals("urgency")){
			list = metadata.getUrgencies();
		}
		else if(fieldName.equals("type")){
			if("asset".equals(rawType)){
				list = metadata.getAssetTypes();
			}
			else{
				list = metadata.getTypes();
			}
		}
		else if(fieldName.equals("investigationDriver")){
			list = metadata.getInvestigationDrivers();
		}
		else if(fieldName.equals("collisionStatus")){
			list = metadata.getCollisionStatuses();
		}
		else if(fieldName.equals("primaryCapability")){
			list = metadata.getPrimaryCapabilities();
		}
		else if(fieldName.equals("visibility")){
			list = metadata.getVisibilities();
		}
		else if(fieldName.equals("changeReason")){
			list = metadata.getChangeReasons();
		}
		else if(fieldName.equals("timing")){
			list = metadata.getTimings();
		}
		else if(fieldName.equals("timingReason")){
			list = metadata.getTimingReasons();
		}

		return list != null ? getLabelOrName(list, enumValue) : enumValue;
	}

	/**
	 * Dispatches on the preset's filter name, case-insensitively, and adds one parsed entry to the
	 * asset filter model. Most branches read the first criteria value as a string. Names with no
	 * branch change nothing. Any exception, such as a missing option or a malformed string, is
	 * logged and swallowed, so the model simply lacks that entry.
	 */
	public static void applyPresetToAssetFilter(PresetValue preset, AssetFilterModel assetFilterModel){
		String value;
		String newValue;
		ProductCategory category;
		String filterName = preset.getFilter();
		try {
			if (filterName.equalsIgnoreCase("assetTypes")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if (value != null) {
					assetFilterModel.addAssetTypes(value);
				}

			} else if (filterName.equalsIgnoreCase("assetSubTypes")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if (value != null) {
					assetFilterModel.addAssetSubTypes(value);
				}
			} else if ("companies".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				// Takes the text after the first '=' and drops the last character. Example:
				// "{name=Acme}" gives "Acme".
				newValue = value.substring(value.indexOf('=')+1, value.length()-1);
				if(newValue != null) {
					Company company = new Company();
					company.setName(newValue);
					assetFilterModel.addCompanies(company);
				}
			} else if ("floor".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					assetFilterModel.addFloor(value);
				}
			} else if ("keywords".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					assetFilterModel.addKeywords(value);
				}
			} else if ("manufacturer".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					assetFilterModel.addManufacturer(value);
				}
			} else if ("model".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					assetFilterModel.addModel(value);
				}
			} else if ("products".equalsIgnoreCase(filterName)) {
				value = SerializationUtils.GSON.toJson(preset.getRealOption().getCriteria().getValue()[0]);
				category = SerializationUtils.GSON.fromJson(value, ProductCategory.class);
				if( category != null) {
					assetFilterModel.addProducts(category);
				}
			} else if ("region".equalsIgnoreCase(filterName)) {
				// With a preset type, the value is split on commas: the first part after '=' is
				// the region and the second part, with its last character dropped, is the company.
				// Example: "{region=East, company=Acme}" gives region "East" and company "Acme".
				// Without a type, the current user's region and company are used.
				Site site = new Site();
				/**
				 * The value is a comma separated list of key=value pairs
				 */
				if(preset.getType()!= null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					String[] strValuesArray = value.split(",");
					String id = null;
					//Assign values manually
					for(int i =0;i<strValuesArray.length; i++){
						if(i==0) {
							id = strValuesArray[i];
							site.setRegion(id.substring(id.indexOf('=')+1));
						} else if(i==1){
							id = strValuesArray[i];
							site.setCompanyName(id.substring(id.indexOf('=')+1, id.length()-1));
						}
					}
				}
				else{
					site.setRegion(SessionState.getInstance().getPerson().getSite().getRegion());
					site.setCompanyName(SessionState.getInstance().getPerson().getCompany().getName());
				}
				// A new Site has no id unless a setter above gave it one, in which case it keeps
				// that id; otherwise the filter name becomes its id.
				if(site.getId() == null){
					site.setId("region");
				}
				assetFilterModel.addSites(site);
			} else if ("siteGroup".equalsIgnoreCase(filterName)) {
				// Same parsing as the region branch, with three parts in this order: site group,
				// region, then company with its last character dropped. Without a preset type, the
				// current user's site group, region and company are used.
				Site site = new Site();
				/**
				 * The value is a comma separated list of key=value pairs
				 */
				if(preset.getType()!= null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					String[] strValuesArray = value.split(",");
					String id = null;
					//Assign values manually
					for(int i =0;i<strValuesArray.length; i++){
						if(i==0) {
							id = strValuesArray[i];
							if(id != null) {
							site.setSiteGroup(id.substring(id.indexOf('=')+1));
							}
						} else if(i==1){
							id = strValuesArray[i];
							if(id != null) {
							site.setRegion(id.substring(id.indexOf('=')+1));
							}
						} else if(i==2){
							id = strValuesArray[i];
							if(id != null) {
							site.setCompanyName(id.substring(id.indexOf('=')+1, id.length()-1));
							}
						}
					}
				}
				else {
					Site sites = SessionState.getInstance().getPerson().getSite();
					site.setRegion(sites.getRegion());
					site.setCompanyName(SessionState.getInstance().getPerson().getCompany().getName());
					site.setSiteGroup(sites.getSiteGroup());
				}
				if(site.getId() == null){
					site.setId("siteGroup");
				}
				assetFilterModel.addSites(site);
			} else if ("sites".equalsIgnoreCase(filterName)) {
				// Four parts in this order: site name, site group, region, then company with its
				// last character dropped. Without a preset type, all four come from the current
				// user's site and company.
				Site site = new Site();
				/**
				 * The value is a comma separated list of key=value pairs
				 */
				if(preset.getType()!= null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					String[] strValuesArray = value.split(",");
					String id = null;
					//Assign values manually
					for(int i =0;i<strValuesArray.length; i++){
						if(i==0) {
							id = strValuesArray[i];
							if(id != null) {
							site.setName(id.substring(id.indexOf('=')+1, id.length()));
							}
						} else if(i==1){
							id = strValuesArray[i];
							if(id != null) {
							site.setSiteGroup(id.substring(id.indexOf('=')+1, id.length()));
							}
						} else if(i==2){
							id = strValuesArray[i];
							if(id != null) {
							site.setRegion(id.substring(id.indexOf('=')+1, id.length()));
							}
						} else if(i==3){
							id = strValuesArray[i];
							if(id != null) {
							site.setCompanyName(id.substring(id.indexOf('=')+1, id.length()-1));
							}
						}
					}
				}
				else{
					Site sites = SessionState.getInstance().getPerson().getSite();
					site.setRegion(sites.getRegion());
					site.setCompanyName(SessionState.getInstance().getPerson().getCompany().getName());
					site.setSiteGroup(sites.getSiteGroup());
					site.setName(sites.getName());
				}
				if(site.getId() == null){
					site.setId("sites");
				}
				assetFilterModel.addSites(site);
			} else if ("room".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					assetFilterModel.addRoom(value);
				}
			} else if ("ticketSpecificStatuses".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					assetFilterModel.addTicketSpecificStatuses(value);
				}
			} else if ("supplier".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					assetFilterModel.addSupplier(value);
				}
			} else if("approvedBy".equalsIgnoreCase(filterName)
					|| "createdBy".equalsIgnoreCase(filterName)
					|| "managedBy".equalsIgnoreCase(filterName)
					|| "owners".equalsIgnoreCase(filterName)
					|| "supportedBy".equalsIgnoreCase(filterName)
					|| "usedBy".equalsIgnoreCase(filterName)
					){
				// Me OR support group OR any other foundation item OR person
				
				FoundationWrapper foundationWrapper = new FoundationWrapper();
				// Without a preset type, the filter stands for the current user, who is identified
				// by display id.
				if(preset.getType() == null){
					Person person = SessionState.getInstance().getPerson();
					Person newPerson = new Person();
					newPerson.setId(person.getDisplayId());
					foundationWrapper.setPerson(newPerson);
				} else {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					// The extracted id's prefix decides the wrapper's content: "PPL" makes a
					// person, "SGP" a support group, and anything else a generic foundation item.
					// Each uses the option's name as its display name. Example: "{id=SGP01}" gives
					// a support group with id "SGP01".
					newValue = value.substring(value.indexOf('=')+1, value.length()-1);
					if(newValue.startsWith("PPL")){
						//person
						Person person = new Person();
						person.setFullName(preset.getRealOption().getName());
						person.setId(newValue);
						foundationWrapper.setPerson(person);
					} else if(newValue.startsWith("SGP")){
						//support group
						SupportGroup supportGrp = new SupportGroup();
						supportGrp.setName(preset.getRealOption().getName());
						supportGrp.setId(newValue);
						foundationWrapper.setSupportGroup(supportGrp);
					} else {
						//any other foundation item
						AttributeMap attributeMap = new AttributeMap();
						attributeMap.setId(newValue);
						Foundation foundation = new Foundation(preset.getRealOption().getName());
						foundation.setAttributeMap(attributeMap);
						foundationWrapper.setFoundation(foundation);
					}
				}
				
				// The single wrapper built above goes to the one list that matches the filter
				// name.
				if("approvedBy".equalsIgnoreCase(filterName)){
					assetFilterModel.addApprovedBy(foundationWrapper);
				} else if("createdBy".equalsIgnoreCase(filterName)){
					assetFilterModel.addCreatedBy(foundationWrapper);
				} else if("managedBy".equalsIgnoreCase(filterName)){
					assetFilterModel.addManagedBy(foundationWrapper);
				} else if("owners".equalsIgnoreCase(filterName)){
					assetFilterModel.addOwners(foundationWrapper);
				} else if("supportedBy".equalsIgnoreCase(filterName)){
					assetFilterModel.addSupportedBy(foundationWrapper);
				} else if("usedBy".equalsIgnoreCase(filterName)){
					assetFilterModel.addUsedBy(foundationWrapper);
				}

			} else if("operatingSystem".equalsIgnoreCase(filterName) || "processor".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();

				AdvancedFilter filter;

				if ("processor".equalsIgnoreCase(filterName)) {
					// Processor and operating-system filters differ only in the number passed to
					// the AdvancedFilter constructor and in which list receives the result.
					filter = new AdvancedFilter(2);
				} else {
					filter = new AdvancedFilter(1);
				}

				//Splitting each saved value into separate values
				String[] strLabelValArr = value.split(Pattern.quote("},"));

				for (int j = 0; j < strLabelValArr.length; j++) {

					// Getting rid of unnecessary part i.e. PresetValue[key=value]
					newValue = strLabelValArr[j].substring(strLabelValArr[j].indexOf("={") + 1, strLabelValArr[j].length());
					String[] keyValueParts = newValue.split(",");
					OperatorValueObject operatorValue = new OperatorValueObject();
					for (int k = 0; k < keyValueParts.length; k++) {
						//Getting rid of unnecessary part i.e. key=value
						newValue = keyValueParts[k];

						if (k == 0) {
							//finding operator first
							operatorValue.setOperator(Math.round(Float.valueOf(newValue.substring(newValue.indexOf('=') + 1, newValue.length()))));
						} else if (k == 1) {
							// Finding value next
							if (j + 1 == strLabelValArr.length) {
								//Checking if this is the last iteration
								//Getting rid of '}]' from the end
								operatorValue.setValue(newValue.substring(newValue.indexOf('=') + 1, newValue.length() - 2));
							} else {
								operatorValue.setValue(newValue.substring(newValue.indexOf('=') + 1, newValue.length()));
							}
						}
					}

					//Now assigning value to filter object

					if (strLabelValArr[j].contains("manufacturer")) {
						filter.setManufacturer(operatorValue);
					} else if (strLabelValArr[j].contains("productName")) {
						filter.setProductName(operatorValue);
					} else if (strLabelValArr[j].contains("speed")) {
						filter.setSpeed(operatorValue);
					} else if (strLabelValArr[j].contains("version")) {
						filter.setVersion(operatorValue);
					}
				}

				if ("operatingSystem".equalsIgnoreCase(filterName)) {
					assetFilterModel.addOperatingSystem(filter);
				} else if ("processor".equalsIgnoreCase(filterName)) {
					assetFilterModel.addProcessor(filter);
				}
			} else if("rack".equalsIgnoreCase(filterName)) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				// Same extraction as for companies: the text after '=' without its final character
				// becomes the rack.
				newValue = value.substring(value.indexOf('=') + 1, value.length() - 1);
				if (newValue != null) {
					AssetRack rack = new AssetRack(newValue);
					assetFilterModel.addRack(rack);
				}
			}
		}
		catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getMessage(), e);
			}
		}
	}

	/**
	 * Dispatches on the preset's filter name, case-insensitively, and adds one parsed entry to the
	 * multi-ticket filter model. A preset without a type holds a predefined option (for example
	 * "me") that is resolved against the session user; a typed preset holds a concrete criteria
	 * value parsed from its string or JSON form. Unknown names change nothing, and every exception
	 * is logged and swallowed.
	 */
	public static void applyPresetToMtcFilter(PresetValue preset, MTCFilterModel mtcFilterModel){
		String value;
		String newValue;
		String filterName = preset.getFilter();
		try {
			if (filterName.equalsIgnoreCase("ticketTypes")) {
				// Here the option string itself is parsed as JSON into a ticket type.
				TicketType ticketType = SerializationUtils.GSON.fromJson(preset.getOption(), TicketType.class);
				if(ticketType != null) {
					mtcFilterModel.addTicketTypes(ticketType);
				}
			} else if (filterName.equalsIgnoreCase("affectedBusinessServices")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				// Removes every space, including spaces inside values, before Gson parses the
				// string.
				value = value.replaceAll(" ", "");
				AssetItemObject assetItemObject = SerializationUtils.GSON.fromJson(value, AssetItemObject.class);
				if(assetItemObject!=null) {
					assetItemObject.setName(preset.getRealOption().getName());
					mtcFilterModel.addAffectedBusinessServices(assetItemObject);
				}
			} else if (filterName.equalsIgnoreCase("approvalAssignment")) {
				if(preset.getType() !=  null) {
					value = SerializationUtils.GSON.toJson(preset.getRealOption().getCriteria().getValue()[0]);
					Person person = SerializationUtils.GSON.fromJson(value, Person.class);
					if (person != null) {
						person.setFullName(preset.getRealOption().getName());
						mtcFilterModel.addApprovalAssignment(person);
					}
				}
				else{
					Person person = SessionState.getInstance().getPerson();
					// The "me" option adds a person holding only the user's login id. Any other
					// option replaces the approval groups with the user's support groups, using
					// set rather than add.
					if(preset.getOption().equalsIgnoreCase("me")){
						Person newPerson = new Person();
						newPerson.setLoginId(person.getLoginId());
						mtcFilterModel.addApprovalAssignment(newPerson);
					}else{
						mtcFilterModel.setApprovalAssignmentGroup(person.getSupportGroups());
					}
				}
			} else if (filterName.equalsIgnoreCase("assignedSupportGroups")) {
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					SupportGroup supportGroup = SerializationUtils.GSON.fromJson(value, SupportGroup.class);
					if(supportGroup!=null) {
						mtcFilterModel.addAssignedSupportGroups(supportGroup);
					}
				}
				else {
					mtcFilterModel.setAssignedSupportGroups(SessionState.getInstance().getPerson().getSupportGroups());
				}
			} else if (filterName.equalsIgnoreCase("assignees") || filterName.equalsIgnoreCase("approvedBy")) {
				Person person = null;
				
				if(preset.getType() !=  null) {
					value = SerializationUtils.GSON.toJson(preset.getRealOption().getCriteria().getValue()[0]);
					person = SerializationUtils.GSON.fromJson(value, Person.class);
					person.setFullName(preset.getRealOption().getName());
				}
				else{
					// Put the login Id based on me or someone else
					person = new Person();
					// Any option other than "me" yields an empty login id.
					String loginId = preset.getOption().equalsIgnoreCase("me") ? SessionState.getInstance().getPerson().getLoginId() : "";
					person.setLoginId(loginId);
				}
				if(filterName.equalsIgnoreCase("assignees")) {
					mtcFilterModel.addAssignees(person);
				}
				else if(filterName.equalsIgnoreCase("approvedBy")) {
					mtcFilterModel.addApprovedBy(person);
				}
			} else if (filterName.equalsIgnoreCase("companies")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				/* Getting the company name after '=' without the closing character */
				newValue = value.substring(value.indexOf('=')+1, value.length()-1);
				if(newValue != null) {
					Company company = new Company();
					company.setName(newValue);
					mtcFilterModel.addCompanies(company);
				}
			} else if (filterName.equalsIgnoreCase("createDateRanges")) {
				GeneralizedDateRange range = null;
				if (preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					range = SerializationUtils.GSON.fromJson(value, GeneralizedDateRange.class);
				} else {
					// Option names are matched case-insensitively, and any unmatched option falls
					// back to the past-month range, so this branch always adds a range.
					if (preset.getOption().equalsIgnoreCase("createDatePast24")) {
						range = new RelativeDateRange.Past24();
					}  else if (preset.getOption().equalsIgnoreCase("createDatePast48")) {
						range = new RelativeDateRange.Past48();
					} else if (preset.getOption().equalsIgnoreCase("createDatePastWeek")) {
						range = new RelativeDateRange.PastWeek();
					} else {
						range = new RelativeDateRange.PastMonth();
					}
				}
				if (range != null) {
					mtcFilterModel.addCreateDateRanges(range);
				}
			} else if (filterName.equalsIgnoreCase("keywords")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					mtcFilterModel.addKeywords(value);
				}
			} else if (filterName.equalsIgnoreCase("modifiedDateRanges")) {
				GeneralizedDateRange range = null;
				if (preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					range = SerializationUtils.GSON.fromJson(value, GeneralizedDateRange.class);
				} else {
					if (preset.getOption().equalsIgnoreCase("modifiedDatePast24")) {
						range = new RelativeDateRange.Past24();
					}  else if (preset.getOption().equalsIgnoreCase("modifiedDatePast48")) {
						range = new RelativeDateRange.Past48();
					} else if (preset.getOption().equalsIgnoreCase("modifiedDatePastWeek")) {
						range = new RelativeDateRange.PastWeek();
					} else {
						range = new RelativeDateRange.PastMonth();
					}
				}
				if (range != null) {
					mtcFilterModel.addModifiedDateRanges(range);
				}
			} else if (filterName.equalsIgnoreCase("organizations")) {
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
				}
				else{
					// Without a preset type, the session user's organization is used; a null
					// organization adds nothing.
					value = SessionState.getInstance().getPerson().getOrganization();
				}
				
				if(value != null) {
					mtcFilterModel.addOrganizations(value);
				}
			} else if (filterName.equalsIgnoreCase("priorities")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					mtcFilterModel.addPriorities(value);
				}
			} else if (filterName.equalsIgnoreCase("sites")) {
				Site sites = null;
				if(preset.getType()!= null) {
					sites = new Site();
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					/* Getting the site name after '=' without the closing character */
					newValue = value.substring(value.indexOf('=')+1, value.length()-1);
					if(newValue != null) {
						sites.setName(newValue);
					}
				}
				else {
					// The session user's own Site object is passed in directly.
					sites = SessionState.getInstance().getPerson().getSite();
				}
				
				if(sites != null) {
					mtcFilterModel.addSites(sites);
				}
			} else if (filterName.equalsIgnoreCase("slmStatusMappings")) {
				// Looks up the SLM status whose serialized name equals the option string; no match
				// adds nothing.
				SlmStatus slmStatus = (SlmStatus) SerializationUtils.fromSerializedName(preset.getOption(), Arrays.asList(SlmStatus.values()));
				if(slmStatus != null) {
					mtcFilterModel.addSlmStatusMappings(slmStatus);
				}
			} else if (filterName.equalsIgnoreCase("statuses")) {
				TicketStatus ticketStatus = null;
				// A criteria named "ticketSpecificStatuses" fills the ticket-specific status list;
				// any other preset fills the status mappings.
				if(preset.getRealOption() != null && preset.getRealOption().getCriteria() != null &&
						!TextUtils.isEmpty(preset.getRealOption().getCriteria().getName()) &&
						preset.getRealOption().getCriteria().getName().equals("ticketSpecificStatuses")) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					if(value.equalsIgnoreCase("allOpen")) {
						// Example: "allOpen" drops three characters and becomes "open", while
						// "allClosed" also loses its last character and becomes "close". The else
						// branch below does the same without lowercasing, giving "Open" and
						// "Close".
						value = value.substring(3, value.length()).toLowerCase();
					}
					else if(value.equalsIgnoreCase("allClosed")) {
						value = value.substring(3, value.length() -1).toLowerCase();
					}
					ticketStatus = TicketStatus.getTicketStatus(value);
					if(ticketStatus != null) {
						mtcFilterModel.addTicketSpecificStatuses(ticketStatus);
					}
				}
				else{
					value = preset.getOption();
					if(value.equalsIgnoreCase("allOpen")) {
						value = value.substring(3, value.length());
					}
					else if(value.equalsIgnoreCase("allClosed")) {
						value = value.substring(3, value.length() -1);
					}
					ticketStatus = TicketStatus.getTicketStatus(value);
					if(ticketStatus != null) {
						mtcFilterModel.addStatusMappings(ticketStatus);
					}
				}
			} else if (filterName.equalsIgnoreCase("submittedBy")) {
				Person person = null;
				if(preset.getType() !=  null) {
					value = SerializationUtils.GSON.toJson(preset.getRealOption().getCriteria().getValue()[0]);
					value = value.replaceAll(" ", "");
					person = SerializationUtils.GSON.fromJson(value, Person.class);
					}
				else{
					person = new Person();
					// Put the current login Id
					String loginId = SessionState.getInstance().getPerson().getLoginId();
					person.setLoginId(loginId);
				}
				if(person != null) {
					mtcFilterModel.addSubmittedBy(person);
				}
			} else if(filterName.equalsIgnoreCase("changeClass")) {
				value = preset.getOption();
				if(value != null) {
					mtcFilterModel.addChangeClass(value);
				}
			} else if(filterName.equalsIgnoreCase("changeManager")) {
				Person person = null;
				if(preset.getType() !=  null) {
					value = SerializationUtils.GSON.toJson(preset.getRealOption().getCriteria().getValue()[0]);
					person = SerializationUtils.GSON.fromJson(value, Person.class);
					person.setFullName(preset.getRealOption().getName());
				}
				else{
					// Put the login Id based on me or someone else
					person = new Person();
					String loginId = preset.getOption().equalsIgnoreCase("changeManagerMe") ? SessionState.getInstance().getPerson().getLoginId() : "";
					person.setLoginId(loginId);
				}
				mtcFilterModel.addChangeManager(person);
			} else if(filterName.equalsIgnoreCase("changeManagerGroup")) {
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					SupportGroup supportGroup = SerializationUtils.GSON.fromJson(value, SupportGroup.class);
					if(supportGroup!=null) {
						mtcFilterModel.addChangeManagerGroup(supportGroup);
					}
				}
				else {
					mtcFilterModel.setChangeManagerGroup(SessionState.getInstance().getPerson().getSupportGroups());
				}
			} else if(filterName.equalsIgnoreCase("riskLevel")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					mtcFilterModel.addRiskLevel(value);
				}
			} else if(filterName.equalsIgnoreCase("changeReason")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value != null) {
					mtcFilterModel.addChangeReason(value);
				}
			} else if (filterName.equalsIgnoreCase("scheduledStartDates")) {
				GeneralizedDateRange range = null;
				if (preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					range = SerializationUtils.GSON.fromJson(value, GeneralizedDateRange.class);
				} else {
					if (preset.getOption().equalsIgnoreCase("changeStartNext24")) {
						range = new RelativeDateRange.Next24();
					}  else if(preset.getOption().equalsIgnoreCase("changeStartNext48")) {
						range = new RelativeDateRange.Next48();
					} else if (preset.getOption().equalsIgnoreCase("changeStartNextWeek")) {
						range = new RelativeDateRange.NextWeek();
					}
				}
				if (range != null) {
					mtcFilterModel.addScheduledStartDates(range);
				}
			} else if (filterName.equalsIgnoreCase("scheduledEndDates")) {
				GeneralizedDateRange range = null;
				if (preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					range = SerializationUtils.GSON.fromJson(value, GeneralizedDateRange.class);
				} else {
					if (preset.getOption().equalsIgnoreCase("changeEndNext24")) {
						range = new RelativeDateRange.Next24();
					}  else if(preset.getOption().equalsIgnoreCase("changeEndNext48")) {
						range = new RelativeDateRange.Next48();
					} else if (preset.getOption().equalsIgnoreCase("changeEndNextWeek")) {
						range = new RelativeDateRange.NextWeek();
					}

				}
				if (range != null) {
					mtcFilterModel.addScheduledEndDates(range);
				}
			} else if(filterName.equalsIgnoreCase("problemCoordinators")) {
				Person person = null;
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					person = SerializationUtils.GSON.fromJson(value, Person.class);
					person.setFullName(preset.getRealOption().getName());
				}
				else{
					// Put the login Id based on me or someone else
					person = new Person();
					String loginId = preset.getOption().equalsIgnoreCase("me") ? SessionState.getInstance().getPerson().getLoginId() : "";
					person.setLoginId(loginId);
				}
				mtcFilterModel.addProblemCoordinators(person);
			} else if(filterName.equalsIgnoreCase("problemCoordinatorGroups")) {
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					SupportGroup supportGroup = SerializationUtils.GSON.fromJson(value, SupportGroup.class);
					if(supportGroup!=null) {
						supportGroup.setName(preset.getRealOption().getName());
						mtcFilterModel.addProblemCoordinatorGroups(supportGroup);
					}
				}
				else {
					mtcFilterModel.setProblemCoordinatorGroups(SessionState.getInstance().getPerson().getSupportGroups());
				}
			} else if(filterName.equalsIgnoreCase("investigationDrivers")) {
				TicketStatus ticketStatus = TicketStatus.getTicketStatus(preset.getRealOption().getCriteria().getValue()[0].toString());
				if(ticketStatus != null) {
					mtcFilterModel.addInvestigationDrivers(ticketStatus);
				}
			} else if(filterName.equalsIgnoreCase("approvalStatuses")) {
				// Adds the awaiting-approval status whatever the preset holds.
				ApprovalStatus approvalStatus = ApprovalStatus.AWAITING_APPROVAL;
				mtcFilterModel.addApprovalStatuses(approvalStatus);
			} else if(filterName.equalsIgnoreCase("authors")) {
				Person approver = null;
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					approver = SerializationUtils.GSON.fromJson(value, Person.class);
					approver.setFullName(preset.getRealOption().getName());
				}
				else{
					// Put the current login Id
					approver = new Person();
					String loginId = SessionState.getInstance().getPerson().getLoginId();
					approver.setLoginId(loginId);
				}
				mtcFilterModel.addAuthors(approver);
			} else if(filterName.equalsIgnoreCase("statusMappings")) {
				// Without a type, the option loses its first three characters and is lowercased,
				// so "allOpen" becomes "open". With a type, Gson serializes the criteria value,
				// which for a string yields it wrapped in double quotes.
				String status = preset.getType() == null ? preset.getOption().substring(3).toLowerCase() : SerializationUtils.GSON.toJson(preset.getRealOption().getCriteria().getValue()[0]);
				TicketStatus ticketStatus = TicketStatus.getTicketStatus(status);
				if(ticketStatus != null) {
					mtcFilterModel.addStatusMappings(ticketStatus);
				}
			}
			else if(filterName.equalsIgnoreCase("languages")) {
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					if(value!=null) {
						mtcFilterModel.addLanguages(value);
					}
				}
			}
			else if(filterName.equalsIgnoreCase("settings")) {
				value = preset.getOption();
				// "Internal" and "Flagged" set their own flag, case-insensitively; any other
				// option sets favorite.
				if(value.equalsIgnoreCase("Internal")) {
					mtcFilterModel.setInternal(true);
				}else if(value.equalsIgnoreCase("Flagged")) {
					mtcFilterModel.setFlagged(true);
				}
				else{
					mtcFilterModel.setFavorite(true);
				}
			}
			else if(filterName.equalsIgnoreCase("templateNames")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value!=null) {
					mtcFilterModel.addTemplates(value);
				}
			}
			else if(filterName.equalsIgnoreCase("milestone")) {
				value = preset.getRealOption().getCriteria().getValue()[0].toString();
				if(value!=null) {
					mtcFilterModel.addMilestone(value);
				}
			}
			else if(filterName.equalsIgnoreCase("releaseCoordinator")) {
				Person person = null;
				if(preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					person = SerializationUtils.GSON.fromJson(value, Person.class);
					person.setFullName(preset.getRealOption().getName());
				} else {
					//creating a placeholder person object and putting login Id based on me or someone else
					person = new Person();
					String loginId = preset.getOption().equalsIgnoreCase("me") ? SessionState.getInstance().getPerson().getLoginId() : "";
					person.setLoginId(loginId);
				}
				mtcFilterModel.addReleaseCoordinator(person);
			}
			else if(filterName.equalsIgnoreCase("releaseCoordinatorGroup")) {
				if(preset.getType() !=  null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					SupportGroup supportGroup = SerializationUtils.GSON.fromJson(value, SupportGroup.class);
					if(supportGroup!=null) {
						supportGroup.setName(preset.getRealOption().getName());
						mtcFilterModel.addReleaseCoordinatorGroup(supportGroup);
					}
				}
				else {
					mtcFilterModel.setReleaseCoordinatorGroup(SessionState.getInstance().getPerson().getSupportGroups());
				}
			}
			else if(filterName.equalsIgnoreCase("deploymentStartDate")) {
				GeneralizedDateRange range = null;
				if (preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					range = SerializationUtils.GSON.fromJson(value, GeneralizedDateRange.class);
				} else {
					// Only the four listed options produce a range; any other untyped option adds
					// nothing.
					if (preset.getOption().equalsIgnoreCase("deploymentStartDateNext24")) {
						range = new RelativeDateRange.Next24();
					}  else if(preset.getOption().equalsIgnoreCase("deploymentStartDateNext48")) {
						range = new RelativeDateRange.Next48();
					} else if (preset.getOption().equalsIgnoreCase("deploymentStartDateNextWeek")) {
						range = new RelativeDateRange.NextWeek();
					} else if (preset.getOption().equalsIgnoreCase("deploymentStartDateNextMonth")) {
						range = new RelativeDateRange.NextMonth();
					}

				}
				if (range != null) {
					mtcFilterModel.addDeploymentStartDate(range);
				}
			}
			else if(filterName.equalsIgnoreCase("deploymentEndDate")) {
				GeneralizedDateRange range = null;
				if (preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					range = SerializationUtils.GSON.fromJson(value, GeneralizedDateRange.class);
				} else {
					if (preset.getOption().equalsIgnoreCase("deploymentEndDateNext24")) {
						range = new RelativeDateRange.Next24();
					}  else if(preset.getOption().equalsIgnoreCase("deploymentEndDateNext48")) {
						range = new RelativeDateRange.Next48();
					} else if (preset.getOption().equalsIgnoreCase("deploymentEndDateNextWeek")) {
						range = new RelativeDateRange.NextWeek();
					} else if (preset.getOption().equalsIgnoreCase("deploymentEndDateNextMonth")) {
						range = new RelativeDateRange.NextMonth();
					}
				}
				if (range != null) {
					mtcFilterModel.addDeploymentEndDate(range);
				}
			}
			else if(filterName.equalsIgnoreCase("targetDate")) {
				GeneralizedDateRange range = null;
				if (preset.getType() != null) {
					value = preset.getRealOption().getCriteria().getValue()[0].toString();
					value = value.replaceAll(" ", "");
					range = SerializationUtils.GSON.fromJson(value, GeneralizedDateRange.class);
				} else {
					// targetDatePast24, targetDatePastWeek and targetDatePastMonth map to the
					// Next24, NextWeek and NextMonth ranges; any other untyped option adds
					// nothing.
					if (preset.getOption().equalsIgnoreCase("targetDatePast24")) {
						range = new RelativeDateRange.Next24();
					}  else if(preset.getOption().equalsIgnoreCase("targetDatePastWeek")) {
						range = new RelativeDateRange.NextWeek();
					}
					else if (preset.getOption().equalsIgnoreCase("targetDatePastMonth")) {
						range = new RelativeDateRange.NextMonth();
					}
				}
				if (range != null) {
					mtcFilterModel.addTargetDate(range);
				}
			}

		}
		catch (Exception e) {
			if (SmartItUtils.loggingEnabled) {
				SmartItUtils.logger.error(TAG + e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads the URL from the global metadata's configuration, returning null when that
	 * configuration is absent. getTicketMetadata never returns null, so only the configuration
	 * needs a check.
	 */
	public static String getMidTierUrl() {
		TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
		return ticketMetadata.getConfigurationParameters() != null ? ticketMetadata.getConfigurationParameters().getMidTierURL() : null;
	}

	/**
	 * Exact, case-sensitive tier names map to string resources; any other name returns -1, unlike
	 * getIndexColor, which uses 0 for no match.
	 */
	public static int getTierLabelResId(final String tierName) {
		if (tierName.equals("operationCategoryTier1"))
			return R.string.op_tier1;
		else if (tierName.equals("productCategoryTier1"))
			return R.string.pr_tier1;
		else if (tierName.equals("operationCategoryTier2"))
			return R.string.op_tier2;
		else if (tierName.equals("productCategoryTier2"))
			return R.string.pr_tier2;
		else if (tierName.equals("operationCategoryTier3"))
			return R.string.op_tier3;
		else if (tierName.equals("productCategoryTier3"))
			return R.string.pr_tier3;

		else if (tierName.equals("productName"))
			return R.string.product_name;
		else if (tierName.equals("productModelVersion"))
			return R.string.model_version;
		return -1;
	}
	
	/**
	 * Matches the whole string against the pattern. "-1.5e3", ".5" and "+3" match; "5.", "1e" and
	 * " 3" do not, since at least one digit must follow the point and no spaces are allowed. Empty
	 * and null strings return false before the regex runs.
	 */
	public static boolean isNumeric(String str) {
		if(TextUtils.isEmpty(str)) {
			return false;
		}
    return str.matches("[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?");  //match a number with optional sign, decimal part and exponent.
  }

}
