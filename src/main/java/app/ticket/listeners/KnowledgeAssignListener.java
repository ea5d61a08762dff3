/*
 * Handles the support-group person lookup made when a knowledge article is assigned. When the list
 * does not hold exactly one person, it looks for someone whose default support group matches the
 * article's group by name. It saves the article assigned to that person. If nobody matches, it
 * opens the assignee picker, seeded with the current assignee, the support group or an auto-assign
 * flag. When exactly one person comes back, it assigns the article to the signed-in session
 * person.
 */
package app.ticket.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.activities.AssigneeUpdateActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.SupportGroupPersonResponse;

import app.SessionState;

public class KnowledgeAssignListener extends DataListener<SupportGroupPersonResponse[]> {
    public final KnowledgeActivity activity;

    public KnowledgeAssignListener(KnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SupportGroupPersonResponse[] supportGroupPerson) {
        // A null reply does nothing. A non-null reply must hold at least one response with at
        // least one item.
        if (supportGroupPerson != null) {
            // A list of exactly one person skips the search and goes to the session-person path
            // below. Zero people or several people take the search path, and with zero people it
            // goes straight to the picker.
            if (supportGroupPerson[0].items[0].objects.length != 1) {
                for (Person person : supportGroupPerson[0].items[0].objects) {
                    // The name comparison ignores case. For example, with people whose default
                    // groups are Net and Desk and an article group of desk, the second person
                    // matches.
                    if (person.getDefaultSupportGroup().getName().equalsIgnoreCase(KnowledgeActivity.getKnowledgeFragment(activity).getKnowledgeArticle().getSupportGroup().getName())) {
                        Bundle params = new Bundle();
                        params.putSerializable("extraSupportGroup", person.getDefaultSupportGroup());
                        params.putSerializable("extraCompany", person.getCompany());
                        params.putSerializable("extraParams", person);

                        // The first match wins and returns, so later people in the same group are
                        // never considered.
                        KnowledgeActivity.saveKnowledgeFromActivity(activity, KnowledgeActivity.buildKnowledgeForAssignee(activity, person));
                        return;
                    }
                }

                //person account is not in the support group
                KnowledgeActivity.getKnowledgeFragment(activity).setAutoRefresh(false);
                // From here on no returned person's default group matched the article's support
                // group.
                Bundle params = new Bundle();
                final Person assignee = KnowledgeActivity.getKnowledgeFragment(activity).getKnowledgeArticle().getAssignee();
                final SupportGroup supportGroup = KnowledgeActivity.getKnowledgeFragment(activity).getKnowledgeArticle().getSupportAssigneeGroup();
                // The picker is seeded in order of preference: an assignee with a login ID, then a
                // named support assignee group, and otherwise the picker is told to auto-assign.
                if (assignee != null && assignee.getLoginId() != null) {
                    IntentDataHelper.put(params, assignee, "extraPerson");
                } else if (supportGroup != null && supportGroup.getName() != null) {
                    params.putString("extraSupportGroup", supportGroup.getName());
                } else {
                    params.putBoolean("extraIsAutoAssign", true);
                }
                // The article's company must be non-null here, since its name is read directly.
                params.putString("primaryCompany", KnowledgeActivity.getKnowledgeFragment(activity).getKnowledgeArticle().getCompany().getName());
                params.putSerializable("extraParams", KnowledgeActivity.getKnowledgeFragment(activity).getKnowledgeArticle());
                params.putString("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw());
                params.putString("extraEditOperationType", "assignee");
                params.putBoolean("extraIsAssignToMe", true);
                final Intent intent = new Intent(activity, AssigneeUpdateActivity.class);
                intent.putExtras(params);
                // The picker's result comes back to the activity with request code 60101.
                activity.startActivityForResult(intent, 60101);
                return;
            }
            // Reached only when exactly one person came back. The session person's details are
            // used instead of that returned entry.
            Person person = SessionState.getInstance().person;

            Bundle params = new Bundle();
            params.putSerializable("extraSupportGroup", person.getDefaultSupportGroup());
            params.putSerializable("extraCompany", person.getCompany());
            params.putSerializable("extraParams", person);
            KnowledgeActivity.saveKnowledgeFromActivity(activity, KnowledgeActivity.buildKnowledgeForAssignee(activity, person));
        }
    }

}
