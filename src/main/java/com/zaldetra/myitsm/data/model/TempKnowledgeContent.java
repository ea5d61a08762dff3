/*
 * Snapshots a knowledge article as a list of sections, each pairing the section name with a
 * snippet. It stamps the snapshot with the time it was built. The constructor walks the article's
 * content list and takes the snippet at the same index from the snippets array. All state is plain
 * Java-serializable data.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.KnowledgeSection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds the section names of a knowledge article together with their snippets.
 * 
 */
public class TempKnowledgeContent implements Serializable {

    public ArrayList<Section> content;

    public String knowledgeArticleId;

    public GregorianCalendar modifiedDate;

    // ==================================================
    // ================== constructors ==================
    // ==================================================

    public TempKnowledgeContent(KnowledgeArticle knowledgeArticle, String[] snippets) {
        // A null article leaves content, knowledgeArticleId and modifiedDate all null, so callers
        // of the getters must handle null.
        if (knowledgeArticle == null) {
            return;
        }
        knowledgeArticleId = knowledgeArticle.getId();

        content = new ArrayList<Section>();
        // snippets needs at least as many entries as the article has content elements; e.g. three
        // sections with a two-element array fail on index 2. Each content element must be a
        // KnowledgeSection for the cast below.
        for (int i = 0; i < knowledgeArticle.getContent().size(); i++) {
            Section section = new Section();

            String name = ((KnowledgeSection) knowledgeArticle.getContent().get(i)).name;
            section.setName(name);
            section.setSnippet(snippets[i]);

            content.add(section);
        }
        // Set to the current time at construction, not to the article's own modification date.
        modifiedDate = new GregorianCalendar();
    }

    // ==================================================
    // ====================== getters ===================
    // ==================================================

    /**
     * @return the content
     */
    public List<Section> getContent() {
        // Returns the live list, so changes made by callers show up in this object.
        return content;
    }

    /**
     * @return the modifiedDate
     */
    public GregorianCalendar getModifiedDate() {
        return modifiedDate;
    }

    // ==================================================
    // ================= inner data classes =============
    // ==================================================

    public static class Section implements Serializable {

        public String name;

        public String snippet;

        // ==================================================
        // ====================== getters & setters =========
        // ==================================================

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the snippet
         */
        public String getSnippet() {
            return snippet;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param snippet
         *            the snippet to set
         */
        public void setSnippet(String snippet) {
            this.snippet = snippet;
        }
    }
}
