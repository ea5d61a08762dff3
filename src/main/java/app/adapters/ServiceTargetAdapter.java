/*
 * Renders service level targets as list rows. Each row has a status icon, a title, the original
 * due time and, once the target has stopped, a message on how early or late it finished. The
 * targets array is assigned from outside; getView reads it by position and builds a new row on
 * each call.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ServiceTarget;
import com.zaldetra.myitsm.util.DateUtil;

import app.util2.TicketHelper;

import java.text.SimpleDateFormat;

public class ServiceTargetAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until targets are assigned.
     */
    public ServiceTarget[] targets = new ServiceTarget[0];
    /**
     * Formats times as abbreviated month, day, year and a 12-hour clock with an AM/PM marker.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");

    @Override
    public int getCount() {
        return targets.length;
    }

    @Override
    public Object getItem(int position) {
        return targets[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a parent there is no context to inflate with, so no row is built.
        if (parent == null) return null;
        ServiceTarget target = targets[position];
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sla, null);
        // set icon
        TextView ftv = view.findViewById(R.id.thumb);
        // The icon follows the ordinal of the mapped icon type: 0, 1 and 2 pick the check, cross
        // and empty circle glyphs, and any other ordinal picks the pause glyph.
        switch (TicketHelper.toIconType(target.getMeasurementStatus()).ordinal()) {
            case 0:
                ftv.setText(context.getResources().getString(R.string.ic_check_circle_o));
                break;
            case 1:
                ftv.setText(context.getResources().getString(R.string.ic_cross_circle_o));
                break;
            case 2:
                ftv.setText(context.getResources().getString(R.string.ic_circle_o));
                break;
            default:
                ftv.setText(context.getResources().getString(R.string.ic_pause_circle_o));
        }
        // set title
        ((TextView)view.findViewById(R.id.title)).setText(target.getTitle());
        // set due date
        ((TextView)view.findViewById(R.id.due_date)).setText(
                context.getString(R.string.sla_originally_due) + " " + dateFormat.format(target.getEndTime()));
        // show status icon
        TextView statusView = view.findViewById(R.id.status);
        TextView statusMessageView = view.findViewById(R.id.achieved_date);
        // With no stop time yet, the achieved line is hidden and a check is shown.
        if (target.getOverallStopTime() == null) {
            statusMessageView.setVisibility(View.GONE);
            statusView.setText(R.string.ic_check);
        } else {
            long delta;
            int messageResId;
            // Example: a target due at 10:00 and stopped at 9:30 gets the early message with a
            // delta of 30 minutes; stopping exactly at the due time falls into the late branch
            // with a delta of 0.
            if (target.getOverallStopTime() < target.getEndTime()) {
                messageResId = R.string.sla_achieved_early;
                delta = (target.getEndTime() - target.getOverallStopTime());
                statusView.setText(R.string.ic_check);
            } else {
                messageResId = R.string.sla_achieved_late;
                delta = (target.getOverallStopTime() - target.getEndTime());
                statusView.setText(R.string.ic_cross);
            }
            statusMessageView.setText(String.format(context.getString(messageResId), DateUtil.formatElapsedTime(delta),
                    dateFormat.format(target.getOverallStopTime())));
            statusMessageView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
