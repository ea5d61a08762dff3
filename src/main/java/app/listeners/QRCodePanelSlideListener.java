/*
 * Tracks the sliding-up panel on the QR code screen. Slide movement is only logged. When the state
 * changes, the arrow image points up once the panel collapses and down once it expands. Anchored
 * and hidden states are only logged. Every log line is written only when
 * SmartItUtils.loggingEnabled is set.
 */
package app.listeners;

import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.QRCodeActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class QRCodePanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    public final QRCodeActivity activity;

    public QRCodePanelSlideListener(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Called repeatedly while the panel moves, so it does nothing beyond the optional log
        // line.
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onPanelSlide()", "QRCodeActivity");
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState currentState) {
        // States not named below, such as dragging, match no branch and do nothing.
        if (currentState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} onPanelCollapsed()", "QRCodeActivity");
            }
            QRCodeActivity.getArrowImage(activity).setImageResource(R.drawable.icon_arrow_up);
        } else if (currentState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}  onPanelExpanded()", "QRCodeActivity");
            }
            QRCodeActivity.getArrowImage(activity).setImageResource(R.drawable.icon_arrow_down);
        } else if (currentState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}  onPanelAnchored()", "QRCodeActivity");
            }
        } else if (currentState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{}  onPanelonPanelHidden ", "QRCodeActivity");
            }
        }
    }

}
