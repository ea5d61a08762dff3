package com.zaldetra.myitsm.data.model.request.chunks;

/**
 * Contains required argument for downloading chunk of items. {@link #startIndex} is the position in
 * all items we want the chunk to start at. {@link #chunkSize} is the amount of items we
 * want to receive.
 */

public class IndexChunkInfo {

    public final int startIndex;
    public final int chunkSize;

    /**
     * Neither value is range-checked. Zero or negative numbers are stored as given.
     */
    public IndexChunkInfo(int startIndex, int chunkSize) {
        this.startIndex = startIndex;
        this.chunkSize = chunkSize;
    }
}
