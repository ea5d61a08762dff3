/*
 * Keeps the article title in step with the title field and debounces a similar-articles search as
 * the user types.
 */
package app.asset.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class TitleTextWatcher implements TextWatcher {
    public final EditKnowledgeFragment fragment;

    public TitleTextWatcher(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made before the knowledge or article exists only trigger the search logic.
        if (EditKnowledgeFragment.getKnowledge(fragment) != null && EditKnowledgeFragment.getKnowledge(fragment).article != null) {
            EditKnowledgeFragment.getKnowledge(fragment).article.setTitle(s.toString());
        }
        // Every change cancels the queued search, so only the last edit within 500 ms runs one.
        // For example, typing "net" queues a search, and a fourth letter within 500 ms replaces
        // it.
        EditKnowledgeFragment.getHandler(fragment).removeCallbacks(EditKnowledgeFragment.getSearchRunnable(fragment));
        // Text shorter than 3 characters cancels without rescheduling, so "ne" starts no search.
        if (s.length() >= 3) {
            EditKnowledgeFragment.getHandler(fragment).postDelayed(EditKnowledgeFragment.getSearchRunnable(fragment), 500);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
