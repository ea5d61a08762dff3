package app.knowledge.bridge;

import android.view.MotionEvent;
import android.view.View;

import b.g.h.c_2;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;

/**
 * Every touch goes to the handler, and its result decides whether the view consumes the event. The
 * content view argument is ignored.
 */
public class KnowledgeTouchListener implements View.OnTouchListener {

    public final c_2 handler;

    public KnowledgeTouchListener(KnowledgeContentView knowledgeContentView, c_2 touchHandler) {
        this.handler = touchHandler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.handler.a.a(motionEvent);
    }

}
