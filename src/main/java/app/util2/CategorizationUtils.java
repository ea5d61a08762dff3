/*
 * Static helpers that look up, compare, re-key and merge the tier maps of Categorization objects,
 * which are found by exact names such as "operational", "product", "resolution" or
 * "resolutionProduct". The lookup methods feed getCategorizationTier and getResolutionTierValue,
 * and getCategoryValue chooses between those two by field name. Re-keying turns a key into the
 * prefix followed by the key with its first letter upper-cased, and tiersMatch and tiersConsistent
 * compare maps in that form. applyCategoryFields routes each field key through applyCategoryField
 * to setCategoryField, and it shares state with applyCategoryField only through the static
 * keysToRemove list.
 */
package app.util2;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.text.UiHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CategorizationUtils {

    /**
     * Shared by all calls. applyCategoryField appends to it and applyCategoryFields removes these
     * keys from its map. applyCategoryFields clears the list after removing them.
     */
    public static List<String> keysToRemove = new ArrayList<String>();

    /**
     * @param categorizations an ordered list of Categorization objects
     * @return -1 if categorizations or <code>name</code> is null or <code>name</code> not found
     */
    public static int indexOfCategorization(List<Categorization> categorizations, String name) {
        // Names are compared with case-sensitive equals, and the first match wins when names
        // repeat; every element and its name must be non-null, or getName().equals throws.
        if (categorizations != null && name != null) {
            for (int i = 0; i < categorizations.size(); i++) {
                if (categorizations.get(i).getName().equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Searches for the first occurence of the Categorizations item having <code>name</code>.
     *
     * @return the found item or <code>null</code>.
     */
    public static Categorization findCategorization(List<Categorization> categorizations, String name) {
        // A null name is not rejected up front as it is in indexOfCategorization; it just matches
        // nothing, since equals(null) is false, as long as each element's name is non-null.
        if (categorizations != null && !categorizations.isEmpty()) {
            for (Categorization c : categorizations) {
                if (c.getName().equals(name)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * @return <code>true</code> if all the {@linkplain Categorization#getTiers()
     * tier} values of <code>categorizations</code> are empty.
     */
    public static boolean allTiersEmpty(List<Categorization> categorizations) {
        // A null or empty list counts as all empty, and so do null and "" tier values via
        // TextUtils.isEmpty; each element's getTiers() must be non-null here, unlike in
        // anyTiersPresent, which checks it.
        if (categorizations != null && !categorizations.isEmpty()) {
            for (Categorization c : categorizations) {
                Set<Map.Entry<String, String>> tierEntries = c.getTiers().entrySet();
                for (Map.Entry<String, String> tierEntry : tierEntries) {
                    String tierValue = tierEntry.getValue();
                    if (!TextUtils.isEmpty(tierValue)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean anyTiersPresent(List<Categorization> categorizations){
        if (categorizations == null) {
            return false;
        }

        // True as soon as one categorization has a non-empty tier map, even if all its values are
        // empty, so this is not the negation of allTiersEmpty: a single categorization with
        // {tier1: ""} makes both methods return true.
        boolean anyTiersPresent = false;
        for (int i = 0; i < categorizations.size(); i++) {
            if(categorizations.get(i).getTiers() != null && categorizations.get(i).getTiers().size() > 0){
                anyTiersPresent = true;
                break;
            }
        }
        return anyTiersPresent;
    }

    public static String getResolutionTierValue(CustomFieldMetadata metadata, TicketItem item, String name) {
        // Finds the categorization called name in item.getResCategorizations() and returns its
        // tier keyed by metadata.getName(); the result is null when the categorization or the key
        // is missing, or when the stored value is null.
        int resOpIndex = CategorizationUtils.indexOfCategorization(item.getResCategorizations(), name);
        if (resOpIndex != -1 && item.getResCategorizations() != null) {
            Categorization operationalCategorization = item.getResCategorizations().get(resOpIndex);
            if (operationalCategorization.getTiers() != null
                    && operationalCategorization.getTiers().containsKey(metadata.getName())) {
                return operationalCategorization.getTiers().get(metadata.getName());
            }
        }
        return null;
    }

    /**
     * Checks if all tiers in {@code tiers2} with keys prefixed are contained
     * in {@code tiers1} and have the same values.
     */
    public static boolean tiersMatch(Map<String, String> tiers1,
                                           Map<String, String> tiers2,
                                           String prefix) {
        if (tiers1 == null || tiers2 == null) {
            return false;
        }
        // Sizes must be equal first, and an entry of tiers2 with a null key still counts toward
        // that size even though it is skipped below.
        if (tiers1.size() != tiers2.size()) {
            return false;
        }
        for (Map.Entry<String, String> e : tiers2.entrySet()) {
            String key = e.getKey();
            if (key == null) {
                continue;
            }
            // Example: prefix "res" and key "productCategoryTier1" give "resProductCategoryTier1",
            // which is then looked up in tiers1; an empty key makes substring(0, 1) throw.
            key = UiHelpers.newStringBuilder(prefix)
                    .append(key.substring(0, 1).toUpperCase()).append(key.substring(1))
                    .toString();
            if (!tiers1.containsKey(key)) {
                return false;
            }
            // The value is read from tiers2 under its original key; TextUtils.equals treats two
            // nulls as equal.
            if (!TextUtils.equals(tiers2.get(e.getKey()), tiers1.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks for pairs {n1, n2} for existing categorizations {@code categorizations1}
     * and {@code categorizations2}, where n1 is any one of {@code name1[2]},
     * and n2 is any one of {@code name2[2]} respectively,
     * whether the tiers match
     * ({@linkplain #tiersMatch(Map, Map, String) with the keys prefixed}).
     */
    public static boolean tiersConsistent(List<Categorization> categorizations1,
                                          String name11, String name12,
                                          List<Categorization> categorizations2,
                                          String name21, String name22,
                                          String prefix) {
        if (categorizations1 == null || categorizations2 == null) {
            return false;
        }
        // Only the name pairs (name11, name21) and (name12, name22) are compared, each through
        // tiersMatch; other pairings are ignored, and when neither pair exists the result is true.
        // A repeated name is checked against every partner that has the matching name.
        for (Categorization c1 : categorizations1) {
            for (Categorization c2 : categorizations2) {
                if ((c1.getName().equals(name11) && c2.getName().equals(name21)
                        && !tiersMatch(c1.getTiers(), c2.getTiers(), prefix))
                        || (c1.getName().equals(name12) && c2.getName().equals(name22)
                        && !tiersMatch(c1.getTiers(), c2.getTiers(), prefix))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return a new map with keys of the specified tiers prefixed.
     */
    public static Map<String, String> prefixTierKeys(Map<String, String> tiers, String prefix) {
        Map<String, String> newTiers = new HashMap<>();
        // Null keys are not skipped here as they are in tiersMatch and copyWithPrefix, so a null
        // or empty key throws, as does a null tiers argument; the result is a HashMap, so the
        // source order is not kept.
        for (Map.Entry<String, String> e : tiers.entrySet()) {
            String key = e.getKey();
            key = UiHelpers.newStringBuilder(prefix)
                    .append(key.substring(0, 1).toUpperCase()).append(key.substring(1))
                    .toString();
            newTiers.put(key, tiers.get(e.getKey()));
        }
        return newTiers;
    }

    /**
     * @return a copy of <code>src</code> named <code>newName</code>,
     * with keys of tiers prefixed by <code>tierPrefix</code>,
     * or <code>null</code> if <code>src</code> is <code>null</code>.
     */
    public static Categorization copyWithPrefix(Categorization src, String newName, String tierPrefix) {
        if (src == null) {
            return null;
        }
        // Only the name and the re-keyed tiers are copied; company, cognitive flag and anything
        // else on src keep the new Categorization's defaults.
        Categorization newCat = new Categorization();
        newCat.setName(newName);
        // keys
        LinkedHashMap<String,String> oldTiers = src.getTiers();
        LinkedHashMap<String,String> newTiers = new LinkedHashMap<>();
        // src.getTiers() must be non-null; the LinkedHashMap keeps the source key order, and null
        // keys are dropped.
        for (Map.Entry<String, String> oldTierEntry : oldTiers.entrySet()) {
            String oldTierKey = oldTierEntry.getKey();
            if (oldTierKey == null) {
                continue;
            }
            oldTierKey = UiHelpers.newStringBuilder(tierPrefix)
                    .append(oldTierKey.substring(0, 1).toUpperCase()).append(oldTierKey.substring(1))
                    .toString();
            newTiers.put(oldTierKey, oldTiers.get(oldTierEntry.getKey()));
        }
        newCat.setTiers(newTiers);
        return newCat;
    }

    /**
     * @return keys of updated or removed tiers
     */
    public static HashSet<String> mergeTiers(ArrayList<Categorization> target, Categorization source, HashSet<String> tiers) {
        // Only keys listed in tiers are looked at; other source and target keys are left
        // untouched, and the returned set starts empty.
        HashSet<String> updatedTiers = new HashSet<>();
        if (source.getTiers() == null || source.getTiers().isEmpty()) {
            return updatedTiers; // nothing can be changed
        }
        // When no categorization in target has source's name, a new empty one is appended to
        // target; if target is null, the edits go into a detached object, so only the returned key
        // set reflects them.
        int targetIdx = indexOfCategorization(target, source.getName());
        Categorization targetCat;
        if (targetIdx == -1) {
            LinkedHashMap<String, String> targetTiers = new LinkedHashMap<>();
            targetCat = new Categorization(source.getName());
            targetCat.setTiers(targetTiers);
            if (target != null) {
                target.add(targetCat);
            }
        } else {
            if (target != null) {
                targetCat = target.get(targetIdx);
            } else {
                targetCat = new Categorization(source.getName());
            }
        }
        // Company and cognitive flag are copied from source on every call, even when no tier
        // changes.
        targetCat.setCognitiveFlag(source.isCognitiveFlag());
        targetCat.setCompany(source.getCompany());
        // An existing target categorization must have a non-null tier map, or the remove and put
        // calls below throw.
        Map<String, String> targetTiers = targetCat.getTiers();
        for (String tier : tiers) {
            Map<String, String> sourceTiers = source.getTiers();
            if (!sourceTiers.containsKey(tier)) { // a tier missing in the source is removed from the target
                targetTiers.remove(tier);
                updatedTiers.add(tier);
                continue;
            }
            // The tier is matched against source keys ignoring case, but the target label is read
            // under tier and written under the source key's spelling. Example: tiers {tier1},
            // source {tier1: A}, target {tier1: B} gives target {tier1: A} and returns {tier1}.
            for (Map.Entry<String, String> sourceEntry : sourceTiers.entrySet()) {
                String sourceTier = sourceEntry.getKey();
                String sourceLabel = sourceEntry.getValue();
                if (sourceTier == null) {
                    continue;
                }
                boolean tierUpdated = false;
                if (tier.equalsIgnoreCase(sourceTier)) {
                    String targetLabel = targetTiers.get(tier);
                    // In effect the update happens whenever the labels differ under
                    // TextUtils.equals, including a non-null label being replaced by null.
                    if ((targetLabel == null
                            && sourceLabel != null)
                            ||
                            !TextUtils.equals(targetLabel, sourceLabel)) {
                        targetTiers.put(sourceTier, sourceLabel);
                        tierUpdated = true;
                    }
                }
                if (tierUpdated) {
                    updatedTiers.add(tier);
                }
            }
        }
        return updatedTiers;
    }

    public static String categoryTypeOf(String key) {
        // contains is case-sensitive, so "resProductCategoryTier1" does not match
        // "productCategory" (upper-case P) and reaches the "resolutionProduct" branch; a null key
        // throws, and applyCategoryFields skips null keys before calling this.
        if (key.contains("operationCategory")) {
            return "operational";
        } else if (key.contains("productCategory")) {
            return "product";
        } else if (key.contains("resProductCategory")) {
            return "resolutionProduct";
        } else if (key.contains("resOperationCategory")) {
            return "resolution";
        }
        return null;
    }

    public static String getCategoryValue(CustomFieldMetadata metadata, TicketItem incidentTicket) {
        String categoryValue = null;
        // Uses the same case-sensitive contains tests as categoryTypeOf, plus exact
        // case-insensitive product name and model version names; operational and product values
        // come from getCategorizations(), resolution ones from getResCategorizations(), and any
        // other name gives null.
        if (metadata.getName().contains("operationCategory")) {
            categoryValue = CategorizationUtils.getCategorizationTier(metadata, incidentTicket, "operational");
        } else if (metadata.getName().contains("productCategory")
                || "productName".equalsIgnoreCase(metadata.getName())
                || "productModelVersion".equalsIgnoreCase(metadata.getName())) {
            categoryValue = CategorizationUtils.getCategorizationTier(metadata, incidentTicket, "product");
        } else if (metadata.getName().contains("resOperationCategory")) {
            categoryValue = CategorizationUtils.getResolutionTierValue(metadata, incidentTicket, "resolution");
        } else if (metadata.getName().contains("resProductCategory")
                || "resProductName".equalsIgnoreCase(metadata.getName())
                || "resProductModelVersion".equalsIgnoreCase(metadata.getName())) {
            categoryValue = CategorizationUtils.getResolutionTierValue(metadata, incidentTicket, "resolutionProduct");
        }
        return categoryValue;
    }

    public static String getCategorizationTier(CustomFieldMetadata metadata, TicketItem item, String name) {
        int opIndex = CategorizationUtils.indexOfCategorization(item.getCategorizations(), name);
        if (opIndex != -1 && item.getCategorizations() != null) {
            Categorization operationalCategorization = item.getCategorizations().get(opIndex);
            if (operationalCategorization.getTiers() != null
                    && operationalCategorization.getTiers().containsKey(metadata.getName())) {
                return operationalCategorization.getTiers().get(metadata.getName());
            }
        }
        return null;
    }

    /**
     * A copy of the map from from.getTiers() is edited and then set on the result. Missing values
     * become "", and new keys go after any remaining keys. For example, {productCategoryTier1: A}
     * becomes {resProductCategoryTier1: A, resProductCategoryTier2: "", resProductCategoryTier3:
     * "", resProductName: "", resProductModelVersion: ""}.
     */
    public static Categorization toResolutionProduct (Categorization from) {
        if (from == null) {
            return null;
        }

        Categorization to = new Categorization("resolutionProduct");
        LinkedHashMap<String, String> tiers = from.getTiers();

        // A categorization whose tier map is null also yields null, just as a null argument does.
        if (tiers == null) {
            return null;
        }
        tiers = new LinkedHashMap<>(tiers);

        for (int i=1; i<=3; i++) {
            String val = tiers.get("productCategoryTier" + i);
            if (val == null) {
                val = "";
            }
            tiers.put("resProductCategoryTier" + i, val);
            tiers.remove("productCategoryTier" + i);
        }
        String productName = tiers.get("productName");
        tiers.put("resProductName", productName == null ? "" : productName);
        tiers.remove("productName");

        String productModelVersion = tiers.get("productModelVersion");
        tiers.put("resProductModelVersion",
                productModelVersion == null
                        ? ""
                        : productModelVersion);
        tiers.remove("productModelVersion");
        to.setTiers(tiers);
        return to;
    }

    public static Categorization resolutionProductOf(ArrayList<Categorization> allCategorizations) {
        if (allCategorizations == null || allCategorizations.isEmpty()) {
            return null;
        }
        // Null when no entry is named exactly "product", because findCategorization then returns
        // null and toResolutionProduct(null) returns null.
        return toResolutionProduct(
                   findCategorization(
                       allCategorizations, "product"));
    }

    public static void applyCategoryFields(TicketItem item,
                                           UpdateIncidentObject updateIncidentObject,
                                           Map<String, Object> categoryFields) {
        // Keys are only collected during this loop and removed after it, because removing from
        // categoryFields while iterating its keySet would break the iteration, for example with
        // ConcurrentModificationException in a HashMap.
        for (String key : categoryFields.keySet()) {
            if (key == null) {
                continue;
            }
            // Keys containing "Tier" are routed by categoryTypeOf and skipped when it returns
            // null; product name and model version keys match case-insensitively; any other key is
            // left as it is in categoryFields.
            if (key.contains("Tier")) {
                String typeOfCategory = categoryTypeOf(key);
                if (typeOfCategory == null) {
                    continue;
                }
                applyCategoryField(typeOfCategory, key, categoryFields, item, updateIncidentObject);
            } else if ("productName".equalsIgnoreCase(key)
                    || "productModelVersion".equalsIgnoreCase(key)) {
                applyCategoryField("product", key, categoryFields, item, updateIncidentObject);
            } else if ("resProductName".equalsIgnoreCase(key)
                    || "resProductModelVersion".equalsIgnoreCase(key)) {
                applyCategoryField("resolutionProduct", key, categoryFields, item, updateIncidentObject);
            }
        }
        // Only String-valued keys were queued, so a key whose value was not a String stays in
        // categoryFields even though its tier was set to "".
        for (String key : keysToRemove) {
            categoryFields.remove(key);
        }
        keysToRemove.clear();
    }

    public static void applyCategoryField(String categoryType, String key, Map<String, Object> categoryFields,
                                           TicketItem item, UpdateIncidentObject updateIncidentObject) {
        // A non-String value, null included, sets the tier to "" and leaves the key in the map; a
        // String value is used as it is, and its key is queued in keysToRemove.
        String value = "";
        Object object = categoryFields.get(key);
        if (object instanceof String) {
            value = object.toString();
            keysToRemove.add(key);
        }
        setCategoryField(categoryType, key, value, item, updateIncidentObject);
    }

    public static void setCategoryField(String categoryName, String key, String value, TicketItem item,
                                         UpdateIncidentObject updateIncidentObject) {
        // The categorization handed on holds just this one key and value, so every call passes a
        // single tier rather than a merged map.
        Categorization categorization = new Categorization(categoryName);
        LinkedHashMap<String, String> tiers = new LinkedHashMap<>();
        tiers.put(key, value);
        categorization.setTiers(tiers);
        // Category names match case-insensitively; a name outside these four sets nothing on
        // either object.
        if ("operational".equalsIgnoreCase(categoryName)
                || "product".equalsIgnoreCase(categoryName)) {
            item.setCategorization(categorization);
            updateIncidentObject.setCategorization(categorization);
        } else if ("resolution".equalsIgnoreCase(categoryName)
                || "resolutionProduct".equalsIgnoreCase(categoryName)) {
            item.setResolutionCategorization(categorization);
            updateIncidentObject.setResolutionCategorization(categorization);
        }
    }
}
