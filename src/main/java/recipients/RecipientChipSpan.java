/*
 * Bottom-aligned image span that ties a chip drawable to its Recipient, with optional trimmed text
 * and a selection flag.
 */
package recipients;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.android.chips.Recipient;

public class RecipientChipSpan extends ImageSpan
{
    public final Recipient recipient;
    public boolean selected = false;
    public CharSequence text;

    public RecipientChipSpan( final Drawable drawable, final Recipient recipient )
    {
        super(drawable, ALIGN_BOTTOM);
        this.recipient = recipient;
    }

    public void setText(String text )
    {
        // Null or empty text is stored unchanged; anything else loses its leading and trailing
        // whitespace.
        if (TextUtils.isEmpty( text ) ) {
            this.text = text;
        }
        else
            this.text = text.trim();
    }

    @Override
    public String toString()
    {
        StringBuilder bd = new StringBuilder();
        bd.append( recipient.getDisplayName() );
        bd.append( " <" );
        // Only the email is trimmed, giving the display name, a space, and the email in angle
        // brackets.
        bd.append( recipient.getEmail().trim() );
        bd.append( ">" );
        return bd.toString();
    }
}
