/*
 * Debounces typing in a search field. Each text change cancels the activity handler's pending
 * search message and queues a new one carrying the text, so a search is sent only after a pause in
 * typing.
 */
package app.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

/**
 * Listener that would be notified when a change in text has occurred, so that new searches may be
 * triggered.
 */
public class SearchTextWatcher2
	implements TextWatcher
{

    public final ArticleMetadataActivity activity;


    public SearchTextWatcher2(ArticleMetadataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Replace any pending search with a new one that is sent after a short delay.
        final Handler handler = ArticleMetadataActivity.getSearchHandler(activity);
        // The same message code is used to remove and to obtain the message; this pairing is what
        // drops the earlier, stale search.
        handler.removeMessages(13);
        final Message message = handler.obtainMessage(13);
        final Bundle b = new Bundle();
        // The handler reads the text back under the KEY_INPUT key.
        b.putString("KEY_INPUT", s.toString());
        message.setData(b);
        // 600 ms delay: with keys typed 200 ms apart the timer keeps resetting, and the search
        // fires 600 ms after the last key.
        handler.sendMessageDelayed(message, 600L);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }


    @Override
    public void afterTextChanged(Editable s)
    {
    }

}
