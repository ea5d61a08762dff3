package com.zaldetra.myitsm.data.model;

import android.util.Pair;

import app.util.SmartItUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

/**
 * Common result object of a search, convertible to a more specific type.
 */
public class RestSearchCommonObject {
    /** Site's id*/
    public String id;
    
    /** Site's name*/
    public String name;
    
    /** Site's description*/
    public String desc;
    
    /** Timestamp passed as getTime. */
    public long getTime;
    
    /** Timestamp for the Site creation time. */
    public long createDate;
    
    /** Timestamp for the last modified time of a Site. */
    public long modifiedDate;
    
    
    /* Additional settings which involve in the results of search */
    
    /** id of the owning user */
    public String ownerUserId;
    
    /** id of the owner */
    public String ownerId;
    
    /** latitude coordinate */
    public double latitude;
    
    /** longitude coordinate */
    public double longitude;
    
    /** parent location of this location */
    public String parentId;
    
    /** external id of this object */
    public String externalId;

    /** email address */
    public String email;
    
    /** phone number */
    public String phone;
    
    /** alias */
    public String alias;

    /** floor map related with this location instance */
    public String floorMapId;
    
    /** order of this floor map */
    public int floorOrder;
    
    /** location id */
    public String locationId;
    
    /** long description of the location */
    public String locationDesc;
    
    /** xPos */
    public double xPos;
    
    /** yPos */
    public double yPos;
    
    /** siteName */
    public String siteName;
    
    /** true if can create User of this type */
    public boolean userCanCreate;
    
    /** true, if allows checkin with this type of location */
    public boolean allowsCheckin;
    
    /** true, if allows reservation with this type of location */
    public boolean allowsReservations;
    
    /** display the projector on UI if true */
    public boolean showHasProjector;
    
    /** display capacity on UI if true */
    public boolean showCapacity;
    
    /** display whiteboard on UI if true */
    public boolean showHasWhiteboard;
    
    /** id of the associated asset type */
    public String assetTypeId;
    
    /** true, if application can update the asset status */
    public boolean userCanUpdateStatus;
    
    /** status of the asset */
    public int assetStatus;
    
    /** metadata of asset type of the asset */
    public String metaData;
    
    /** tag of the object */
    public String tag;
    
    
    public String unknownStatusLabel;
    public String desc2;
    public int originalImageWidth; //width of an image in pixels
    public int originalImageHeight; //height of an image in pixels
    public int type;
    public String goodStatusLabel;
    public String desc3;
    public String badStatusLabel;
    public String address;
    public String actions;   
    /** the QR code raw data */
    public String qrCodeData;
    public int tileCount;

    /** This is the constructor for the object of settings.
     * 
     * @param id    the id of Site
     * @param name  the name of Site 
     * @param desc  the description of the site instance
     * @param getTime    the getTime timestamp
     * @param createDate the creation timestamp
     * @param modifiedDate the last modified timestamp
     */
    public RestSearchCommonObject(String id, String name, String desc, long getTime, long createDate, long modifiedDate){
        // Sets only the six core values; every other field keeps its Java default of null, 0, 0.0
        // or false until something else assigns it.
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.getTime = getTime;
        this.createDate = createDate;
        this.modifiedDate = modifiedDate;
    }
    
    /**
     * Copies the matching fields (same type and name) of this instance to the specialized T
     */
    public <T> T convertTo(Class<T> tClass)
    {
        T retVal = null;
        try {
            retVal = tClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("RestSearchCommonObject", e);
            }
            return null;
        }
        // getDeclaredFields returns only fields declared on that exact class, so inherited fields
        // on either side are never matched. For this object the runtime class is used, so a
        // subclass offers only its own fields.
        Field[] _tFields = tClass.getDeclaredFields();
        Field[] _mFields = this.getClass().getDeclaredFields();
        HashMap<Hash, Field> _tSpec = new HashMap<Hash, Field>(_tFields.length);
        for (Field _taField : _tFields) {
            // Static fields of the target are skipped, so class-level state of the target is never
            // written.
            if(Modifier.isStatic(_taField.getModifiers()))
                continue;
            // The key is declared type plus name. A field with the same name but another type,
            // such as int against long, does not match and is not copied.
            _tSpec.put(new Hash(_taField.getType(), _taField.getName()), _taField);
        }
        
        HashMap<Hash, Field> _mSpec = new HashMap<Hash, Field>(_mFields.length);
        for (Field _maField : _mFields) {
            // Fields here are not filtered for static. One only takes part if the target has a
            // non-static field with the same type and name.
            _mSpec.put(new Hash(_maField.getType(), _maField.getName()), _maField);
        }
        
        for (Hash _tKey : _tSpec.keySet()) {
            Field _mField = _mSpec.get(_tKey);
            // Target fields with no counterpart here are left untouched.
            if(_mField==null)
                continue;
            
            Field _tField = _tSpec.get(_tKey);
            
            try {
                // Access is opened only for the write and then put back to its previous state, so
                // private target fields can be set too.
                boolean _prevAccessState = _tField.isAccessible();
                _tField.setAccessible(true);
                _tField.set(retVal, _mField.get(this));
                _tField.setAccessible(_prevAccessState);
            } catch (IllegalAccessException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("RestSearchCommonObject", e);
                }
            } catch (IllegalArgumentException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("RestSearchCommonObject", e);
                }
            }
        }
        
        return retVal;
    }
    
    
    
    /**
     * Map key for matching fields by declared type and name. As a non-static inner class it holds
     * a reference to the enclosing object.
     */
    private class Hash extends Pair<Type, String> {
        /**
         * Constructor for a Pair.
         * 
         * @param first the first object in the Pair
         * @param second the second object in the pair
         */
        public Hash(Type first, String second) {
            super(first, second);
        }
        
        @Override
        public boolean equals(Object o) {
            // Only another Hash can be equal. Pair's comparison of first and second then decides.
            if(!(o instanceof Hash))
                return false;
            
            return super.equals(o);
        }
        
        @Override
        public int hashCode() {
            // Delegates to Pair so that equal keys hash alike, as HashMap lookup requires.
            return super.hashCode();
        }
    }
    
    public String getActions() {
        return actions ;
    }

    public String getAddress() {
        return address ;
    }

    public String getAlias() {
        return alias ;
    }

    public boolean getAllowsCheckin() {
        return allowsCheckin ;
    }

    public boolean getAllowsReservations() {
        return allowsReservations ;
    }

    public int getAssetStatus() {
        return assetStatus ;
    }

    public String getAssetTypeId() {
        return assetTypeId ;
    }

    public String getBadStatusLabel() {
        return badStatusLabel ;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDesc() {
        return desc ;
    }

    public String getDesc2() {
        return desc2 ;
    }

    public String getDesc3() {
        return desc3 ;
    }

    public String getEmail() {
        return email ;
    }

    public String getExternalId() {
        return externalId ;
    }

    public String getFloorMapId() {
        return floorMapId ;
    }

    public int getFloorOrder() {
        return floorOrder ;
    }

    public long getGetTime() {
        return getTime;
    }

    public String getGoodStatusLabel() {
        return goodStatusLabel ;
    }

    public String getId() {
        return id ;
    }

    public double getLatitude() {
        return latitude ;
    }

    public String getLocationDesc() {
        return locationDesc ;
    }

    public String getLocationId() {
        return locationId ;
    }

    public double getLongitude() {
        return longitude ;
    }

    public String getMetaData() {
        return metaData ;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name ;
    }

    public int getOriginalImageHeight() {
        return originalImageHeight ;
    }

    public int getOriginalImageWidth() {
        return originalImageWidth ;
    }

    public String getOwnerId() {
        return ownerId ;
    }

    public String getOwnerUserId() {
        return ownerUserId ;
    }

    public String getParentId() {
        return parentId ;
    }

    public String getPhone() {
        return phone ;
    }

    public String getQrCodeData() {
        return qrCodeData ;
    }

    public boolean getShowCapacity() {
        return showCapacity ;
    }

    public boolean getShowHasProjector() {
        return showHasProjector ;
    }

    public boolean getShowHasWhiteboard() {
        return showHasWhiteboard ;
    }

    public String getSiteName() {
        return siteName ;
    }

    public String getTag() {
        return tag ;
    }

    public int getTileCount() {
        return tileCount ;
    }

    public int getType() {
        return type ;
    }

    public String getUnknownStatusLabel() {
        return unknownStatusLabel ;
    }

    public boolean getUserCanCreate() {
        return userCanCreate ;
    }

    public boolean getUserCanUpdateStatus() {
        return userCanUpdateStatus ;
    }

    public double getxPos() {
        return xPos ;
    }

    public double getyPos() {
        return yPos ;
    }


    
}
