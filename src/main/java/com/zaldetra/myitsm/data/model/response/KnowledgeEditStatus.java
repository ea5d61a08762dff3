package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * Obect representing the JSON returned from the server for the knowledge edit status
 */
public class KnowledgeEditStatus implements Serializable {

    public KnowledgeEditStatusContent content;

    /**
     * Null when the server sent no content object.
     */
    public KnowledgeEditStatusContent getContent() {
        return content;
    }
}
