/*
 * Builds OkHttp requests for the network layer. Each builder sets the URL and an HTTP method, and
 * for JSON payloads adds a Content-Type header and turns the object into a body through one of the
 * json* helpers. The builders differ only in which Gson serializer their helper uses, and in how
 * they handle a null body or a serialization failure. The multipart builders take a prebuilt body
 * and only log. The only shared state is the JSON media type constant and the static logging flag
 * read before each log call.
 */
package com.zaldetra.myitsm.data.network;

import app.util.SmartItUtils;

import app.util2.SerializationUtils;
import app.util2.SerializerRegistry;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpRequestFactory {

    public static final String TAG = HttpRequestFactory.class.getName();
    public static final String APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE = "Content-Type";
    /**
     * Media type attached to every body the json* helpers create; OkHttp's RequestBody.create with
     * a String encodes the text as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json");

    /**
     * Uses method("DELETE", body) instead of delete() so the serialized entity travels with the
     * DELETE; the Content-Type header is added unconditionally.
     */
    public static Request deleteWithBody(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
        RequestBody entity = jsonEntity(bodyEntity);
        builder.method("DELETE", entity);
        return builder.build();
    }

    public static Request delete(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // In OkHttp, delete() with no argument sends an empty body rather than none.
        builder.delete();
        return builder.build();
    }

    /**
     * No method is set, so the builder's default GET is used.
     */
    public static Request get(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        return builder.build();
    }

    public static Request postJson(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        RequestBody jsonEntity = null;
        // When serialization throws, the exception is only logged and the request is still built.
        // The JSON Content-Type header has already been added, and because method() was never
        // reached the request goes out as a GET.
        if (bodyEntity != null) {
            try {
                builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
                jsonEntity = jsonEntity(bodyEntity);
                builder.method("POST", jsonEntity);
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + e.getMessage(), e);
                }
            }
        } else {
            // A null body still produces a POST; OkHttp rejects a POST with a null body, so an
            // empty zero-byte body without a media type is supplied.
            builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
            jsonEntity = RequestBody.create(null, new byte[0]);
            builder.method("POST", jsonEntity);
        }
        return builder.build();
    }

    public static Request postCustomCIData(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Unlike postJson, a null body adds nothing here, so the request is built as a plain GET
        // without a Content-Type header; the same holds in the next two builders.
        if (bodyEntity != null) {
            try {
                builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
                RequestBody jsonEntity = jsonCustomCIDataEntity(bodyEntity);
                builder.method("POST", jsonEntity);
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG +  e.getMessage(), e);
                }
            }
        }
        return builder.build();
    }

    public static Request postCustomCollisionData(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (bodyEntity != null) {
            try {
                builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
                // Passing false selects the asset serializer, while putCollision passes true to
                // get the collision serializer for the same data.
                RequestBody jsonEntity = jsonCustomCollisionDataEntity(bodyEntity, false);
                builder.method("POST", jsonEntity);
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG +  e.getMessage(), e);
                }
            }
        }
        return builder.build();
    }

    public static Request postCustomDate(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (bodyEntity != null) {
            try {
                builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
                RequestBody jsonEntity = jsonCustomDateEntity(bodyEntity);
                builder.method("POST", jsonEntity);
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(TAG + e.getMessage(), e);
                }
            }
        }
        return builder.build();
    }

    /**
     * The caller's body is used as given and no Content-Type header is added, so the content type
     * comes from the body itself.
     */
    public static Request postMultipart(String url, RequestBody entity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("POST", entity);
        // Only a fixed marker is logged, never the multipart content.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(TAG + "Payload: Multipart");
        }
        return builder.build();
    }

    public static Request putJson(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
        // No null check here, so a null entity is handed straight to Gson.
        RequestBody jsonEntity = jsonEntity(bodyEntity);
        builder.method("PUT", jsonEntity);
        return builder.build();
    }

    public static Request putAssetCustomField(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
        RequestBody jsonEntity = jsonAssetCustomEntity(bodyEntity);
        builder.method("PUT", jsonEntity);
        return builder.build();
    }

    public static Request putCustomField(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
        RequestBody jsonEntity = jsonCustomEntity(bodyEntity);
        builder.method("PUT", jsonEntity);
        return builder.build();
    }

    public static Request putCollision(String url, Object bodyEntity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(CONTENT_TYPE, APPLICATION_JSON);
        RequestBody jsonEntity = jsonCustomCollisionDataEntity(bodyEntity, true);
        builder.method("PUT", jsonEntity);
        return builder.build();
    }

    public static Request putMultipart(String url, RequestBody entity) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("PUT", entity);
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.debug(TAG + "Payload: Multipart");
        }
        return builder.build();
    }

    public static RequestBody jsonEntity(Object o) {
        // The same Gson instance that ParseResponse uses to read JSON responses, so request and
        // response field mapping stay consistent.
        String json = SerializationUtils.GSON.toJson(o);
        return RequestBody.create(JSON, json);
    }

    public static RequestBody jsonCustomCIDataEntity(Object o) {
        String json = SerializerRegistry.filterGson.toJson(o);
        return RequestBody.create(JSON, json);
    }

    /**
     * isFullCI chooses the serializer: true gives collisionGson (as in putCollision) and false
     * gives assetGson (as in postCustomCollisionData).
     */
    public static RequestBody jsonCustomCollisionDataEntity(Object o, boolean isFullCI) {
        String json = "";
        if (isFullCI){
            json = SerializerRegistry.collisionGson.toJson(o);
        } else {
            json = SerializerRegistry.assetGson.toJson(o);
        }
        return RequestBody.create(JSON, json);
    }

    public static RequestBody jsonCustomDateEntity(Object o) {
        String json = SerializerRegistry.fullGson.toJson(o);
        return RequestBody.create(JSON, json);
    }

    public static RequestBody jsonAssetCustomEntity(Object object) {
        // Serializes with assetUpdateGson for putAssetCustomField, while putCustomField goes
        // through customFieldGson.
        String json = SerializerRegistry.assetUpdateGson.toJson(object);
        return RequestBody.create(JSON, json);
    }

    public static RequestBody jsonCustomEntity(Object o) {
        String json = SerializerRegistry.customFieldGson.toJson(o);
        return RequestBody.create(JSON, json);
    }

}
