/*
 * Spinner listener that turns the selected position back into its string from the list the
 * listener was built with, and writes that string onto the knowledge article.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

import java.util.ArrayList;

/** Stores the selected language on the article being edited. */
public class LanguageSelectionListener
    implements AdapterView.OnItemSelectedListener
{

    public final ArticleMetadataActivity activity;
    /**
     * Must be in the same order as the spinner's entries, since positions index into it directly.
     */
    public final ArrayList<String>       items;


    public LanguageSelectionListener(ArticleMetadataActivity activity,
                                     ArrayList<String> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        final String item = items.get(pos);
        ArticleMetadataActivity.getKnowledge(activity).article.setLanguage(item);
    }


    /**
     * Clearing the selection leaves the article's language unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

}
