package app.util2;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.response.Categorization;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * Utility class that extracts values from ticket data objects for both standard (OOTB)
 * and dynamic (custom) fields based on metadata mappings.
 * Supports nested property access, getter-based lookups, and custom field resolution.
 */
public class TicketFieldAccessor {

    /** Log tag for this class. */
    public static final String TAG = "Ka";

    /**
     * Resolves the localized value of a categorized field (product or operational) by tier.
     *
     * @param object the data object containing categorizations
     * @param fieldName the categorization tier key
     * @return the categorization value as a String, or null if not found
     * @throws NoSuchFieldException if the field is not accessible
     */
    public static String getCategorizedValue(Object object, String fieldName) throws NoSuchFieldException {
        //Resolve localized product categorization values
        ArrayList<Categorization> categorizations = getFieldValue(object, "categorizations");
        // A missing "categorizations" field throws here, before the operational list is read. A
        // field that is present but null only makes getTierValue return null.
        String catTierValue = getTierValue(categorizations, fieldName);
        if (catTierValue != null) return catTierValue;

        //Resolve operational categorization values if product value is null
        ArrayList<Categorization> resCategorizations = getFieldValue(object, "resCategorizations");
        // Product tiers take priority. The operational list is read only when no product
        // categorization has a value for this tier key, and it must also exist as a field or
        // NoSuchFieldException propagates.
        catTierValue = getTierValue(resCategorizations, fieldName);
        return catTierValue;
    }

    /**
     * Retrieves a field value from a nested object path like "customer.company.name".
     * A null intermediate value makes the next token be read from the root object again.
     *
     * @param <T> expected return type
     * @param object the root object
     * @param fieldPath dotted path to the nested field
     * @return the value reached at the end of the path
     * @throws NoSuchFieldException if any part of the path is not accessible
     */
    public static <T> T getNestedFieldValue(Object object, String fieldPath) throws NoSuchFieldException {
        //Separating tokens of fields path name
        String[] fieldTokens = fieldPath.split("\\.");
        // A path without dots is a single token, so plain field names work here too.
        Object lastLevelValue = object;

        //For each mapped field name get value
        for (String fieldName : fieldTokens) {
            // A null level sends the next token back to the root. For "customer.company.name" with
            // a null customer, "company" is read from the root object, which throws unless the
            // root also declares such a field.
            Object pathObject;

            //If last level object is valid go forward
            if (lastLevelValue != null) pathObject = lastLevelValue;
            else pathObject = object;

            //Get next level field value
            lastLevelValue = TicketFieldAccessor.getFieldValue(pathObject, fieldName);
        }

        //Return value from last level
        return (T) lastLevelValue;
    }

    /**
     * Retrieves a value using public getter methods (getX) on a nested field path.
     * Handles both standard and categorized fields.
     *
     * @param <T> expected return type
     * @param object the root object
     * @param fieldPath dotted field path (e.g., "customer.company.name")
     * @return the value at the end of the path, or null
     */
    public static <T> T getCompoundFieldValueWithGetters(Object object, String fieldPath) {
        // Unlike the other lookups, this one rejects null input with IllegalArgumentException
        // rather than NoSuchFieldException.
        if (fieldPath == null || object == null)
            throw new IllegalArgumentException("parameters can not be null ");

        //Separating tokens of fields path name
        String[] fieldTokens = fieldPath.split("\\.");
        Object lastLevelValue = object;

        // Only a path of exactly three tokens is tried as a categorization, with the third token
        // as the tier key. For "a.b.tier1" the key is "tier1". A null result falls through to the
        // getter walk.
        if (fieldTokens.length == 3)
        {
            //Attempt to resolve the field value if it is categorized: eg: categorizations.tier1
            try {
                Object catObject = getCategorizedValue(object, fieldTokens[2]);
                if (catObject != null) return (T)catObject;
            } catch (NoSuchFieldException noFoundCat) {
                //ignore NoSuchFieldException and try resolve field value with fullpath get methods
            }
        }
         String LOG_METHOD = " ,getCompoundFieldValueWithGetters";
        //For each mapped field name get value
        pathnames:
        for (String fieldName : fieldTokens) {
            // Each getter is looked up on the class of the current level, so getMethod finds only
            // public methods, inherited ones included.
            try {
                //create method name
                String field = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                // Only the first letter is upper-cased, so "company" gives "getCompany". An empty
                // token, as in "a..b", makes substring throw StringIndexOutOfBoundsException,
                // which the catch below does not list.
                String methodName = "get" + field;

                // Class.forName with the object's own class name resolves the same class as
                // object.getClass().
                lastLevelValue = Class.forName(object.getClass().getName()).getMethod(methodName).invoke(object);
                // Reassigning the parameter makes the next token's getter run on this level's
                // value.
                if (lastLevelValue !=null) object = lastLevelValue;
                else {
                    // A null level ends the walk and the method returns null, even if tokens
                    // remain.
                    if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, Null return from function, breaking loop now ", TAG);
                    lastLevelValue = null;
                    break pathnames;
                }
            } catch (SecurityException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | ClassNotFoundException e) {
                // Any reflection failure, including an exception thrown inside the getter, is
                // logged and turns the result into null instead of propagating.
                if (SmartItUtils.loggingEnabled) UiHelpers.logError(new StringBuilder(), TAG, LOG_METHOD, SmartItUtils.logger, e);
                lastLevelValue = null;
                break;
            }
        }

        //Return value from last level
        return (T) lastLevelValue;
    }

    /**
     * Retrieves the value of a custom field from the "customFields" map.
     *
     * @param <T> expected return type
     * @param incident the object containing the custom fields map
     * @param fieldName the name of the custom field
     * @return the value of the custom field
     * @throws NoSuchFieldException if the field is missing
     */
    public static <T> T getCustomFieldValue(Object incident, String fieldName) throws NoSuchFieldException {
        // A missing "customFields" field throws from getFieldValue. A present but null map reaches
        // the check below.
        Map<String, ?> customFields = getFieldValue(incident, "customFields");

        if (customFields == null) {
            throw new NoSuchFieldException(UiHelpers.concatWithObject("", incident, " has no 'customFields'"));
        } else if (!customFields.containsKey(fieldName)) {
            // containsKey separates an absent key, which throws, from a key mapped to null.
            throw new NoSuchFieldException(incident + " has no such customField as '" + fieldName + "'");
        } else {
            // A key mapped to null returns null rather than counting as missing.
            return (T) customFields.get(fieldName);
        }
    }

    /**
     * Retrieves a field value from an object, even if it's private, using reflection.
     *
     * @param <T> expected return type
     * @param object the object to inspect
     * @param fieldName the name of the field
     * @return the value of the field
     * @throws NoSuchFieldException if the field is not found in the class hierarchy
     */
    public static <T> T getFieldValue(Object object, String fieldName) throws NoSuchFieldException {
        if (object == null) {
            throw new IllegalArgumentException("object == null");
        }

        if (fieldName == null) {
            throw new IllegalArgumentException("fieldName == null");
        }

        // The search starts at the runtime class and walks up, so a field redeclared in a subclass
        // hides the one in the superclass.
        Class<?> currentClass = object.getClass();

        while (currentClass != null) {
            try {
                Field declaredField = currentClass.getDeclaredField(fieldName);

                // setAccessible lets private and protected fields be read.
                declaredField.setAccessible(true);

                return (T) declaredField.get(object);
            } catch (Exception e) {
                // Any failure, not only a missing field, moves the search to the superclass. A
                // field that is found but can't be read is therefore reported as not found.
                currentClass = currentClass.getSuperclass();
            }
        }

        // Reached when the walk passes Object and the superclass becomes null.
        throw new NoSuchFieldException("Field {" + fieldName + "} not found in " + object);
    }

    /**
     * Sets a field value on an object using reflection. Throws {@link NoSuchFieldException}
     * without declaring it when the field is not found in the class hierarchy.
     */
    public static void setFieldValue(Object objectToModify, String fieldName, Object value) {
        if (objectToModify == null) {
            throw new IllegalArgumentException("objectToModify == null");
        }

        if (fieldName == null) {
            throw new IllegalArgumentException("fieldName == null");
        }

        Class<?> clazz = objectToModify.getClass();

        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);

                field.setAccessible(true);
                // Types are compared by class name, so only boxed Long and String fields are
                // converted, and a primitive long takes the else branch. BigDecimal accepts any
                // numeric text and longValue drops the fraction: "12.9" becomes 12 and "1E3"
                // becomes 1000. Out-of-range values keep only the low 64 bits.
                if (value != null && field.getType().getName().equals("java.lang.Long"))
                    field.set(objectToModify, new BigDecimal(value.toString()).longValue());
                else if (value != null && field.getType().getName().equals("java.lang.String"))
                    field.set(objectToModify, value.toString());
                else field.set(objectToModify, value);
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, Field {}  = {}", TAG, fieldName, String.valueOf(field.get(objectToModify)));
                return;
            } catch (Exception ignored) {
                // A failed set, including a conversion error, is retried on the superclass like a
                // missing field.
                clazz = clazz.getSuperclass();
            }
        }

        // sneakyThrow always throws, so the outer throw never runs and only satisfies the
        // compiler. The checked NoSuchFieldException escapes undeclared, and callers that catch
        // Exception still see it.
        throw sneakyThrow(new NoSuchFieldException(UiHelpers.concatThreeToBuilder("Field {", fieldName, "} not found in ").append(objectToModify.toString()).toString()));
    }

    /**
     * Resolves the localized value of a given categorization tier field from a category list.
     *
     * @param categorizations list of categorizations
     * @param fieldName the tier key
     * @return the localized value, or null if not found
     */
    public static String getTierValue(ArrayList<Categorization> categorizations, String fieldName) {
        //Attempt to find field localized value on loop
        String fieldValue = null;
        // Returns the first non-null value in list order. A null list or no match gives null.
        if (categorizations != null) {
            for (Categorization cat : categorizations) {
                Map<String, String> localizedTiers = cat.getTiers();

                if (localizedTiers != null) {
                    fieldValue = localizedTiers.get(fieldName);
                    if (fieldValue != null) return fieldValue;
                }
            }
        }
        return fieldValue;
    }

    /**
     * Resolves a field value from an object and its mapped paths or custom fields,
     * preferring user-facing names when available.
     *
     * @param <T> expected return type
     * @param object the object to inspect
     * @param ticketType the ticket type
     * @param fieldName the user-facing field name to resolve
     * @return the resolved value
     * @throws NoSuchFieldException if the field cannot be resolved
     */
    public static <T> T resolveFieldValue(Object object, String ticketType, String fieldName) throws NoSuchFieldException {
        // Resolution order is categorization tier, declared field, customFields entry, then
        // metadata paths. Each step runs only when the previous one gave no answer.
        Object lastLevelValue;

        //Retrieve value through categorization if has name
        try {
            lastLevelValue = getCategorizedValue(object, fieldName);
            if (lastLevelValue != null) return (T)lastLevelValue;
        } catch (NoSuchFieldException notCategorized) {
            //SUPPRESS NoSuchFieldException if no categorization value was found
        }

        try {
            //Try direct field access by name
            lastLevelValue = getFieldValue(object, fieldName);
            // A declared field ends the search even when its value is null, so customFields and
            // the mapped paths are not consulted.
            return (T)lastLevelValue;
        } catch (NoSuchFieldException notDirectField) {
            //SUPPRESS NoSuchFieldException that is thrown when no value was found
        }

        //Couldn't get value trying customFields
        try {
            // Reached only when no field of this name is declared anywhere in the class hierarchy.
            lastLevelValue = getCustomFieldValue(object, fieldName);
            return (T)lastLevelValue;
        } catch (NoSuchFieldException ignored) {
            //SUPPRESS NoSuchFieldException if no customFields value was found
        }

        //Retrieve mapped fields for current fieldName
        String[] mappedFields;
        Map<String, String[]> metadataMapping = getMetadataMapping(ticketType);

        if (metadataMapping != null) mappedFields = metadataMapping.get(fieldName);
        else mappedFields = null;

        // Missing metadata and an unmapped name both end in NoSuchFieldException.
        if (mappedFields == null) {
            throw new NoSuchFieldException(
                    "Field {" + fieldName + "} not mapped in MetaData for TicketType {" + ticketType + "}"
            );
        }

        // Paths are tried in mapping order and the first non-null value wins. A
        // NoSuchFieldException on any path ends the loop, so later paths are not tried.
        try {
            //For each mapped field name get value
            for (String mappedField : mappedFields) {
                //Retrieve one of the values
                final Object pathValue = getNestedFieldValue(object, mappedField);

                //If value is not null return it
                if (pathValue != null) return (T)pathValue;
            }
            //If all values were null return null
            return null;
        } catch (NoSuchFieldException e) {
            // The per-path message is replaced by one naming the display field.
            throw new NoSuchFieldException("Field {" + fieldName + "} not found in " + object);
        }
    }

    /**
     * Retrieves the mapping of display fields to internal mobile API fields for a ticket type.
     *
     * @param ticketType the ticket type identifier
     * @return map of mappings, or null if ticket metadata is missing
     */
    public static Map<String, String[]> getMetadataMapping(String ticketType) {
        //Get Ticket Metadata model by given ticketType
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadataByType(ticketType);

        return ticketMetadata == null ? null : ticketMetadata.getOotbMapping();
    }

    /**
     * Retrieves mapped internal field names for a given user-facing field.
     *
     * @param fieldName the display field name
     * @param ticketType the ticket type
     * @return array of internal field paths, or empty if unmapped
     */
    public static String[] getMappedFieldPaths(String fieldName, String ticketType) {
        Map<String, String[]> metadataMapping = getMetadataMapping(ticketType);

        if (metadataMapping == null) {
            // No metadata gives an empty array. A ticket type with metadata but no entry for
            // fieldName returns null from the lookup below.
            return new String[0];
        } else {
            return metadataMapping.get(fieldName);
        }
    }

    /**
     * Resolves and returns the localized string value of a field from an Incident or Task object.
     * Tries categorized, mapped, or direct field access as needed.
     *
     * @param type the ticket type
     * @param dataObject the data object
     * @param fieldMapping the displayName mapping path
     * @param fieldDisplayName the user-facing field name
     * @return localized value as a String, or null if not resolvable
     */
    public static String getFieldValueAsString(String type, Object dataObject, String fieldMapping, String fieldDisplayName) {
        final TicketType ticketType = TicketType.fromRaw(type);
        String LOG_METHOD = "{}, getFieldValue - getting value for {}";
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info(LOG_METHOD, TAG, fieldDisplayName);
        // An empty or null fieldMapping sends the lookup through resolveFieldValue by display name
        // instead.
        Object value = null;

        //If given fieldMapping is not null
        if (!TextUtils.isEmpty(fieldMapping))
        {
            // For UpdateIncidentObject the dotted status mappings are read from the flat paths
            // "status" and "statusReason". The match ignores case.
            if (dataObject instanceof UpdateIncidentObject) {
                if ("status.value".equalsIgnoreCase(fieldMapping))
                    fieldMapping = "status";
                else if ("status.reason".equalsIgnoreCase(fieldMapping))
                    fieldMapping = "statusReason";
            }
            // Any failure, including a missing field, leaves value null.
            try {
                //Retrieve nested field value by compound mapped name
                value = TicketFieldAccessor.getNestedFieldValue(dataObject, fieldMapping);
            } catch (Exception ignored) {
                //SUPPRESSED, return null
            }
        }
        else
        {
            try {
                //Resolve field value taking into account: categorization -> fieldName -> customField -> mapping
                value = TicketFieldAccessor.resolveFieldValue(dataObject, type, fieldDisplayName);
            } catch (Exception ignored) {
                //SUPPRESSED, return null
            }
        }
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, getFieldValue - got value {}", TAG, value);

        // Localization runs only on a non-empty string, with the display name as the key.
        String fieldValue = null;

        //If value was not null on nested field retrieval method
        if (value != null) {
            //Get String value for given object
            fieldValue = value.toString();

            //Retrieve localized value for field
            if (!TextUtils.isEmpty(fieldValue))
                fieldValue = MetadataRepository.getLocalizedValue(ticketType, fieldDisplayName, fieldValue);
        }
        if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{}, getFieldValue - got final value {}", TAG, fieldValue);

        return fieldValue;
    }

    /**
     * Sets the value of a mapped field in an object, trying full paths first, then direct access.
     *
     * @param ticketType the ticket type
     * @param objectToModify the object to update
     * @param fieldName the field name
     * @param value the value to set
     * @throws NoSuchFieldException if the field cannot be resolved
     */
    public static void setMappedFieldValue(String ticketType, Object objectToModify, String fieldName, Object value) throws NoSuchFieldException {
        if (objectToModify == null) {
            throw new IllegalArgumentException("objectToModify == null");
        }

        if (fieldName == null) {
            throw new IllegalArgumentException("fieldName == null");
        }

        String[] mappingArray = null;
        Map<String, String[]> metadataMapping = getMetadataMapping(ticketType);

        if (metadataMapping != null) mappingArray = metadataMapping.get(fieldName);

        // Without metadata, or without an entry for fieldName, the name is set directly, and a
        // missing field then throws NoSuchFieldException unchecked.
        if (mappingArray == null) {
            TicketFieldAccessor.setFieldValue(objectToModify, fieldName, value);
        } else {
            // Every mapped path is written, not just the first that succeeds. Failures on single
            // paths are dropped.
            for (String compoundField : mappingArray) {
                try {
                    setNestedFieldValue(objectToModify, compoundField, value);
                } catch (Exception ignored) {
                    //SUPPRESSED, trying set on next path
                }
            }
        }
    }

    /**
     * Sets a nested field value along a dotted path like "customer.company.name".
     * Handles null intermediate values and specific known edge cases.
     *
     * @param objectToModify the root object
     * @param compoundField the dotted field path
     * @param value the value to set
     */
    public static void setNestedFieldValue(Object objectToModify, String compoundField, Object value) {
        //Separating tokens of fields path name
        String[] fieldTokens = compoundField.split("\\.");
        // Only the tokens before the last are walked. A path without dots skips the loop and sets
        // the field on the root.
        Object lastValidObject = objectToModify;

        //For each mapped field name get value
        for (int i = 0; i < fieldTokens.length - 1; i++) {
            //Get next level field value and assign to next iteration objectToModify
            try {
                // A missing intermediate field leaves lastValidObject unchanged, so the next token
                // is read from the same object. For "a.b.c" with no field "a", "b" is read from
                // the root.
                lastValidObject = TicketFieldAccessor.getFieldValue(lastValidObject, fieldTokens[i]);
            } catch (NoSuchFieldException noSuchField) {
                //In case its necessary to handle, suppressed for now
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{} got exception {}", TAG, noSuchField.getMessage());
            }

            //If last level object is not valid break loop
            if (lastValidObject == null)
                break;
        }

        //Attempt to set value to last level field if path was done correctly else try to assign object
        if (lastValidObject != null) {
            // Failures when setting the last field are logged and not rethrown.
            try {
                TicketFieldAccessor.setFieldValue(lastValidObject, fieldTokens[fieldTokens.length - 1], value);
            } catch (Exception noSuchField) {
                //In case its necessary to handle, suppressed for now
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{} got exception {}", TAG, noSuchField.getMessage());
            }
        } else {
            //Create the missing person for known company paths
            if (TextUtils.equals(compoundField, "customer.company.name")) {
                // This also runs when customer exists but its company is null; the existing
                // customer then gets the new company. A null value gives a
                // Person with a null company. Any other path with a null level is left unchanged.
                if (objectToModify instanceof UpdateIncidentObject) {
                    // On this path a present customer is a Person: a bare EmptyObjectModel has no company to walk.
                    Person newCustomerPerson = (Person) ((UpdateIncidentObject) objectToModify).getCustomer();
                    if (newCustomerPerson == null) newCustomerPerson = new Person();
                    Company newCustomerCompany = (value != null) ? new Company(value.toString()) : null;

                    newCustomerPerson.setCompany(newCustomerCompany);
                    ((UpdateIncidentObject) objectToModify).setCustomer(newCustomerPerson);
                }
            } else if (TextUtils.equals(compoundField, "contact.company.name")) {
                // Same rule as above, applied to the contact.
                if (objectToModify instanceof UpdateIncidentObject) {
                    Person newContactPerson = (Person) ((UpdateIncidentObject) objectToModify).getContact();
                    if (newContactPerson == null) newContactPerson = new Person();
                    Company newContactCompany = (value != null) ? new Company(value.toString()) : null;

                    newContactPerson.setCompany(newContactCompany);
                    ((UpdateIncidentObject) objectToModify).setContact(newContactPerson);
                }
            }
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown as is. The RuntimeException
        // return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
