package app.ui.mention.spans;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class UrlSpan extends BaseClickableSpan implements MarkupProvider {
    public static final Pattern urlPattern =
            Pattern.compile("@\\[([^\\|]+?)\\]\\|([^\\|\\s]+?)\\|\\(url\\)");
    public String url;
    public Activity activity;

    public UrlSpan(Activity activity, String vendorTicketUrl) {
        if (vendorTicketUrl == null) {
            throw new NullPointerException("vendorTicketUrl == null");
        }
        this.activity = activity;
        try {
            // Percent and plus signs are escaped first, so the URL is stored exactly as given and
            // toMarkup writes that same form. UTF-8 is a charset every Java platform supports, so
            // the raw fallback is not expected to run.
            this.url = URLDecoder.decode(vendorTicketUrl.replace("%", "%25").replace("+", "%2B"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            this.url = vendorTicketUrl;
        }

    }

    @Override public String toMarkup(String text) {
        return String.format("@[%s]|%s|(url)", text, url);
    }

    @Override public void onClick(View view) {
        if (activity != null) {
            // A null activity makes the click do nothing. Otherwise the system opens the URI with
            // any app that handles it.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
