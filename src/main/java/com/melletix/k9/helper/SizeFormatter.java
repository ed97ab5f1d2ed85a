/*
 * Formats a byte count as text with one decimal and a localized unit suffix.
 */
package com.melletix.k9.helper;

import android.content.Context;

import com.selnotro.eim.android.k9master.R;

public class SizeFormatter {


    public static String formatSize(Context context, long size) {
        if (size > 1024000000L) {
            // Integer division truncates first: 1,536,000,000 / 102,400,000 = 15, and 15 / 10.0
            // gives 1.5 before the gigabyte suffix.
            return (size/102400000L)/10.0f + context.getString(R.string.abbrev_gigabytes);
        }

        if (size > 1024000L) {
            return (size/102400L)/10.0f + context.getString(R.string.abbrev_megabytes);
        }

        if (size > 1024L) {
            return (size/102L)/10.0f + context.getString(R.string.abbrev_kilobytes);
        }

        return size + context.getString(R.string.abbrev_bytes);
    }
}
