/*
 * Request body pairing a source string with an increment count that the only constructor sets to
 * 1.
 */
package com.zaldetra.myitsm.data.model;

public class KnowledgeIncrementCountRequest {
    public String source;
    public int incremenCount;

    public KnowledgeIncrementCountRequest(String source) {
        this.source = source;
        incremenCount = 1;
    }
}
