/*
 * Renders an HTML string into a TextView, using compact mode from Android N on and the
 * single-argument parser before it.
 */
package unnamed;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public final class HtmlTextUtils {

    public static void setHtmlText(TextView textView, String htmlText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(htmlText));
        }
    }
}
