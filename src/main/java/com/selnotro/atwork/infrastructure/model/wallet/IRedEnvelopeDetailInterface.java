package com.selnotro.atwork.infrastructure.model.wallet;

import android.content.Context;

/**
 * What a red envelope's detail shows, whether it comes from the chat message or from the server.
 */
public interface IRedEnvelopeDetailInterface {

    String getTransactionId();

    String getSenderId();

    String getSenderDomainId();

    String getReceiverId();

    /** What the logged-in user got, in hundredths; -1 when nothing yet. */
    long getGrabbedMoney(Context context);

    String getRemark();

    RedEnvelopeRule getRedEnvelopeRule();

    boolean isFromDiscussionChat();
}
