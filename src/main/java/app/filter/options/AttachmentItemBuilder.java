/*
 * Builds attachment rows with a thumbnail, a name and a creation date from an array of server
 * attachments, which the constructor turns into a list for the base builder.
 */
package app.filter.options;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.TicketServerAttachment;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AttachmentItemBuilder extends BaseItemBuilder<TicketServerAttachment> {

    static {
        AttachmentItemBuilder.class.getName();
    }

    /**
     * A null array becomes an empty list, so getCount returns 0; otherwise Arrays.asList gives a
     * fixed-size list backed by the array.
     */
    public AttachmentItemBuilder(Context context, final TicketServerAttachment[] items) {
        super(
                context,
                items == null ?
                        Collections.<TicketServerAttachment>emptyList() :
                        Arrays.asList(items),
                0);
    }

    @Override
    public View getView(int position, View convertView) {
        if (items == null) {
            return null;
        }

        if (position < 0 || position >= items.size()) {
            return null;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attachments_list, null, false);
        }

        final ImageView thumbnail = (ImageView) convertView.findViewById(R.id.attachment_thumbnail);
        final TextView name = (TextView) convertView.findViewById(R.id.attachment_name);
        final TextView date = (TextView) convertView.findViewById(R.id.attached_date);

        TicketServerAttachment serverAttachment = items.get(position);
        // The attachment object draws its own thumbnail into the image view.
        serverAttachment.setThumbnailTo(thumbnail);
        name.setText(serverAttachment.getName());

        String createDate = DateUtil.formatCalendar(serverAttachment.getCreateDate());
        date.setText(createDate);
        // The date line is hidden when formatting yields an empty string and shown otherwise, so a
        // recycled row never keeps an earlier visibility.
        date.setVisibility(TextUtils.isEmpty(createDate) ? View.GONE : View.VISIBLE);

        return convertView;
    }
}
