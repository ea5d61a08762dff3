/*
 * Checks whether another user is editing a knowledge article. If the content is not in edit, the
 * fragment proceeds to edit or restore it; otherwise a warning names the user holding the edit. A
 * null status or null content does nothing.
 */
package app.details;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeEditStatus;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util2.MessageToaster;

public class KnowledgeEditStatusListener extends DataListener {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeEditStatusListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(Object response) {
        KnowledgeEditStatus editStatus = (KnowledgeEditStatus) response;
        if (editStatus != null && editStatus.getContent() != null) {
            if (!editStatus.getContent().isInEdit()) {
                KnowledgeFragment.editOrRestore(knowledgeFragment);
            } else {
                // The name defaults to empty when the status carries no user, so the warning is
                // still formatted, just with a blank name.
                String userName = "";
                if (editStatus.getContent().getUser() != null) {
                    userName = editStatus.getContent().getUser().getFullName();
                }
                MessageToaster.showWarning(knowledgeFragment.getActivity(), knowledgeFragment.getString(R.string.ka_other_user_editing, userName));
            }
        }
    }
}
