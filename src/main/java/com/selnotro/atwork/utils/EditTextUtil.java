package com.selnotro.atwork.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.selnotro.atwork.infrastructure.utils.StringUtils;

public class EditTextUtil {

    /**
     * Limits the input to maxCharLength characters, counting a Chinese (or other wide) character
     * as two when chineseAsTwoChars is set. Input beyond the limit is cut, and the tip, when not
     * empty, is shown as a toast.
     */
    public static void setEditTextMaxCharLengthInput(final EditText editText, final int maxCharLength, final boolean chineseAsTwoChars, final String tip) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int keptLength = charLength(dest, 0, dstart, chineseAsTwoChars) + charLength(dest, dend, dest.length(), chineseAsTwoChars);
                int room = maxCharLength - keptLength;
                int sourceLength = charLength(source, start, end, chineseAsTwoChars);
                if (sourceLength <= room) {
                    return null;
                }

                int cut = start;
                int used = 0;
                while (cut < end) {
                    int width = charWidth(source.charAt(cut), chineseAsTwoChars);
                    if (used + width > room) {
                        break;
                    }
                    used += width;
                    cut++;
                }
                if (cut > start && Character.isHighSurrogate(source.charAt(cut - 1))) {
                    cut--;
                }
                if (!StringUtils.isEmpty(tip)) {
                    Toast.makeText(editText.getContext(), tip, Toast.LENGTH_SHORT).show();
                }
                return source.subSequence(start, cut);
            }
        };
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] filters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
        filters[oldFilters.length] = filter;
        editText.setFilters(filters);
    }

    private static int charLength(CharSequence text, int start, int end, boolean chineseAsTwoChars) {
        int length = 0;
        for (int i = start; i < end; i++) {
            length += charWidth(text.charAt(i), chineseAsTwoChars);
        }
        return length;
    }

    private static int charWidth(char c, boolean chineseAsTwoChars) {
        return chineseAsTwoChars && c > 0x7F ? 2 : 1;
    }
}
