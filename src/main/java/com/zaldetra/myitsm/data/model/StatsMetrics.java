/*
 * Holds a named integer metric with an optional array of nested metrics and moves it through
 * Android Parcels. writeToParcel writes the name, the value and then the nested array. CREATOR
 * reads them back in that same order, so changing one side means changing the other.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Named metric value with optional nested metrics.
 * 
 */
public class StatsMetrics implements Parcelable {

    public static final String AVERAGE_RATING = "Average Rating";

    public static final String NUMBER_OF_ESCALATIONS = "Number of Escalations";

    public static final String NUMBER_OF_RATINGS = "Number of Ratings";

    public static final Parcelable.Creator<StatsMetrics> CREATOR = new Parcelable.Creator<StatsMetrics>() {

        @Override
        public StatsMetrics createFromParcel(Parcel source) {
            final StatsMetrics stats = new StatsMetrics();
            stats.name = source.readString();
            stats.value = source.readInt();
            // Reads the nested array with this same creator, so nesting of any depth round-trips.
            stats.statsMetrics = source.createTypedArray(StatsMetrics.CREATOR);
            return stats;
        }

        @Override
        public StatsMetrics[] newArray(int size) {
            return new StatsMetrics[size];
        }
    };

    public String name;

    public StatsMetrics[] statsMetrics;

    /**
     * Can be null in memory, but it comes back from a parcel as 0 instead.
     */
    public Integer value;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get name.
     * 
     * @return {@link String}
     */
    public String getName() {
        return name;
    }

    /**
     * Return statsMetrics.
     * 
     * @return {@link StatsMetrics[]}
     */
    public StatsMetrics[] getStatsMetrics() {
        return statsMetrics;
    }

    /**
     * Get value.
     * 
     * @return {@link Integer}
     */
    public Integer getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // A parcel int cannot hold null, so a missing value is written as 0. For example, a metric
        // with a null value reads back with a value of 0.
        dest.writeInt(value == null ? 0 : value);
        dest.writeTypedArray(statsMetrics, flags);
    }
}
