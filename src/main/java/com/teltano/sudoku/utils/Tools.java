/*
 * Static helpers that show a duration as text and build a padded, HTML-styled text view for
 * dialogs.
 */
package com.teltano.sudoku.utils;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class Tools {

    /** A duration as minutes:seconds (hours:minutes:seconds past an hour). */
    public static String timeToString(long milliseconds) {
        // Fractions of a second are dropped: 125000 ms gives "02:05", and 3725000 ms, past an
        // hour, gives "1:02:05".
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0)
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A view showing the string (with its html styling) for a dialog. */
    public static View createSpannableString(Context context, int stringId) {
        TextView textView = new TextView(context);
        // 20 density-independent pixels converted to screen pixels: a density of 2 gives 40.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The string resource is read as HTML, so its tags style the text instead of being shown.
        textView.setText(Html.fromHtml(context.getString(stringId)));
        return textView;
    }
}
