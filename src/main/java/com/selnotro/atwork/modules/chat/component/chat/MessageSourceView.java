package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A line under a message telling where it comes from; the chat rows keep it hidden, as messages here carry
 * no source.
 */
public class MessageSourceView extends AppCompatTextView {

    public MessageSourceView(Context context) {
        super(context);
    }

    public MessageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
