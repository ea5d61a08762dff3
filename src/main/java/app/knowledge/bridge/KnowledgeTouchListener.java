/*
 * Forwards each touch on a view to a GestureDetectorCompat and uses the detector's result as
 * whether the event was consumed. The content view argument is not kept.
 */
package app.knowledge.bridge;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

public class KnowledgeTouchListener implements View.OnTouchListener {

    public final GestureDetectorCompat handler;

    public KnowledgeTouchListener(KnowledgeContentView knowledgeContentView, GestureDetectorCompat touchHandler) {
        this.handler = touchHandler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // When the detector returns false, the view goes on to handle the event itself.
        return this.handler.onTouchEvent(motionEvent);
    }

}
