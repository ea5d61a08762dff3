/*
 * Receives auto-saved knowledge content and stores it on the fragment through
 * KnowledgeFragment.setAutoSavedContent. The untyped payload is cast to TempKnowledgeContent, so
 * any other type throws ClassCastException.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeContentListener extends DataListener {
        public final KnowledgeFragment fragment;

        public KnowledgeContentListener(KnowledgeFragment knowledgeFragment) {
            this.fragment = knowledgeFragment;
        }

        @Override
        public void onDataReceived(final Object data) {
            KnowledgeFragment.setAutoSavedContent(fragment, (TempKnowledgeContent) data);
        }

    }
