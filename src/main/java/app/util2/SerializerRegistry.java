/*
 * Holds six preconfigured Gson instances as static finals, each with its own serializers for a
 * different kind of payload. They are built once, when the class is first initialized, and can be
 * shared across threads. fullGson, filterGson, assetGson and collisionGson exclude static and
 * transient fields explicitly; the other two rely on Gson's default, which excludes the same
 * modifiers. Every instance except collisionGson also applies AnnotationExclusionStrategy.
 * customFieldGson and assetUpdateGson write nulls and register hierarchy adapters, so subclasses
 * of ICustomizable, UpdateIncidentObject and AssetAllRequest all go through the custom
 * serializers.
 */
package app.util2;

import com.zaldetra.myitsm.data.model.ICustomizable;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.date.DateRange;
import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.zaldetra.myitsm.data.model.request.AssetAllRequestBuilder;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.network.serializers.AssetItemObjectSerializer;
import com.zaldetra.myitsm.data.network.serializers.CIFilterModelSerializer;
import com.zaldetra.myitsm.data.network.serializers.CollisionSerializer;
import com.zaldetra.myitsm.data.network.serializers.CustomFieldMapSerializer;
import com.zaldetra.myitsm.data.network.serializers.DateRangeSerializer;
import com.zaldetra.myitsm.data.network.serializers.RelativeDateRangeSerializer;
import com.zaldetra.myitsm.data.network.serializers.UpdateAssetSerializer;
import com.zaldetra.myitsm.data.network.serializers.UpdateTicketSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * registerTypeAdapter matches only the exact class given, so fullGson lists each of the eight past
 * and next relative ranges separately. filterGson lists only the three Next ranges, which leaves
 * any other relative range to Gson's reflective default there. filterGson and assetGson both
 * serialize AssetItemObject, but they build the serializer with different constructors.
 * collisionGson routes ArrayList through CollisionSerializer and does not use the annotation
 * strategy.
 */
public class SerializerRegistry extends EmptyHolder {

    /**
     * Creates Full Gson info that is sent out the serialized
     */
    public static final Gson fullGson = new GsonBuilder()
            .registerTypeAdapter(DateRange.class, new DateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.Past24.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.Next24.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.Past48.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.Next48.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.PastWeek.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.NextWeek.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.PastMonth.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.NextMonth.class, new RelativeDateRangeSerializer())
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
            .setExclusionStrategies(new AnnotationExclusionStrategy())
            .create();

    /**
     * Creates Full Gson info that is sent out the serialized
     */
    public static final Gson filterGson = new GsonBuilder()
            .registerTypeAdapter(DateRange.class, new DateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.Next24.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.Next48.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(RelativeDateRange.NextWeek.class, new RelativeDateRangeSerializer())
            .registerTypeAdapter(AssetItemObject.class, new AssetItemObjectSerializer())
            .registerTypeAdapter(AssetFilterModel.class, new CIFilterModelSerializer())
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
            .setExclusionStrategies(new AnnotationExclusionStrategy())
            .create();

    /**
     * Creates Full Gson info that is sent out the serialized
     */
    public static final Gson assetGson = new GsonBuilder()
            .registerTypeAdapter(AssetItemObject.class, new AssetItemObjectSerializer(5656))
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
            .setExclusionStrategies(new AnnotationExclusionStrategy())
            .create();

    /**
     * Creates Full Gson info that is sent out the serialized Collision Object
     */
    public static final Gson collisionGson = new GsonBuilder()
            .registerTypeAdapter(ArrayList.class, new CollisionSerializer())
            .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT)
            .create();

    /**
     * Creates Full Gson info for serialization that allows for serializing nulls
     */
    public static final Gson customFieldGson = new GsonBuilder()
            .serializeNulls()
            .registerTypeHierarchyAdapter(ICustomizable.class, new CustomFieldMapSerializer())
            .registerTypeHierarchyAdapter(UpdateIncidentObject.class, new UpdateTicketSerializer())
            .setExclusionStrategies(new AnnotationExclusionStrategy())
            .create();


    /**
     * Creates Full Gson info for serialization that allows for serializing nulls
     */
    public static final Gson assetUpdateGson = new GsonBuilder()
            .serializeNulls()
            .registerTypeHierarchyAdapter(ICustomizable.class, new CustomFieldMapSerializer())
            .registerTypeHierarchyAdapter(AssetAllRequestBuilder.AssetAllRequest.class, new UpdateAssetSerializer())
            .setExclusionStrategies(new AnnotationExclusionStrategy())
            .create();

}
