/*
 * Describes one page of items bounded by creation time. The chunk size is fixed at construction,
 * 20 unless the caller passes a count. The newerThan and olderThan bounds start null and can be
 * set afterwards.
 */
package com.zaldetra.myitsm.data.model.request.chunks;

/**
 * Represents information about created time of items and how many items to load.
 */
public class DateChunkInfo {

    public static final int DEFAULT_CHUNK_SIZE = 20;

    public final int mChunkSize;

    /**
     * Both bounds are boxed Longs, so either can stay null while the other is set.
     */
    public Long newerThan;
    public Long olderThan;

    public DateChunkInfo() {
        mChunkSize = DEFAULT_CHUNK_SIZE;
    }

    public DateChunkInfo(int requestedCount) {
        this.mChunkSize = requestedCount;
    }

    public int getChunkSize() {
        return mChunkSize;
    }

    public Long getNewerThan() {
        return newerThan;
    }

    public Long getOlderThan() {
        return olderThan;
    }

    public void setNewerThan(Long newerThan) {
        this.newerThan = newerThan;
    }

    public void setOlderThan(Long olderThan) {
        this.olderThan = olderThan;
    }
}
