/*
 * Caches the four views of a mention row. Adapters store the holder as the row's tag and reuse it
 * whenever that row is recycled.
 */
package app.adapters2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

public class MentionViewHolder {

    public final ImageView icon;
    public final TextView mainText;
    public final TextView secondaryText;
    public final TextView statusText;

    public MentionViewHolder(View view) {
        // The findViewById lookups run once per inflated row, never on rebinding a recycled row.
        this.icon = (ImageView) view.findViewById(R.id.icon);
        this.mainText = (TextView) view.findViewById(R.id.main_text);
        this.statusText = (TextView) view.findViewById(R.id.status_text);
        this.secondaryText = (TextView) view.findViewById(R.id.secondary_text);
    }

}
