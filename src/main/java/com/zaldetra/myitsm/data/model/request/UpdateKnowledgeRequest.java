/*
 * Describes one update to a knowledge article by id: which operation to run and the article data
 * that goes with it. All three parts are final and checked for null at construction.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.KnowledgeArticle;

@SuppressWarnings("UnusedDeclaration")
public class UpdateKnowledgeRequest {

    public enum OperationType {
        ALL("all"),
        WORK_NOTE("worknote"),
        VIEW_COUNT("viewCount"),
        USE_COUNT("useCount"),
        NOT_USEFULL_COUNT("notUsefulCount");

        public final String value;

        OperationType(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string, for example WORK_NOTE prints as worknote, so anything that
         * relies on toString gets that value rather than the constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public final KnowledgeArticle article;
    public final OperationType operation;
    public final String id;

    /**
     * Supplies a new empty KnowledgeArticle so the article is never null when the caller has none
     * to send.
     */
    public UpdateKnowledgeRequest(String id, OperationType type) {
        this(id, type, new KnowledgeArticle());
    }

    public UpdateKnowledgeRequest(String id, OperationType type, KnowledgeArticle a) {
        // Each check throws IllegalArgumentException before any field is assigned, so a request
        // with a null part is never built.
        if (id == null) throw new IllegalArgumentException("id == null");
        if (type == null) throw new IllegalArgumentException("operation == null");
        if (a == null) throw new IllegalArgumentException("knowledgeArticle == null");

        this.id = id;
        this.operation = type;
        this.article = a;
    }
}
