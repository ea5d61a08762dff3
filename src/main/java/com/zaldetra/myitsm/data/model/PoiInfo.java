/*
 * Holds a point of interest on a floor map, with plain getters for its text fields. getThumbnail
 * turns the encoded thumbnail string into a Bitmap through ThumbnailDecoder. It decodes again on
 * every call, since nothing is cached, so callers that draw repeatedly should keep the result.
 */
package com.zaldetra.myitsm.data.model;

import android.graphics.Bitmap;

import app.util2.ThumbnailDecoder;

import java.io.Serializable;

public class PoiInfo implements Serializable{

    public String floorMapId;

    public String id;

    public String name;

    public String desc;

    public String owner;

    public String email;

    public String status;

    public String type;

    public String source;

    public String qrcode;

    public String tag;

    /**
     * Encoded image text; it is only decoded when getThumbnail is called.
     */
    public String thumbnail;



    public String getFloorMapId() {
        return floorMapId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getOwner() {
        return owner;
    }

    public String getDesc() {
        return desc;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getThumbnail() {
        // A missing thumbnail gives null without calling the decoder.
        if (thumbnail == null)
            return null;

        return ThumbnailDecoder.decodeBitmap(ThumbnailDecoder.decodeBytes(thumbnail));
    }
}
