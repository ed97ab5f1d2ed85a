package com.melletix.k9.mail;

import com.melletix.k9.mail.store.ExchangeEwsStore;

/**
 * Outgoing mail. An Exchange account sends through its store, so its transport URI is the store's.
 */
public class Transport {

    public static String createTransportUri(ServerSettings server) {
        if (ExchangeEwsStore.STORE_TYPE.equals(server.type)) {
            return ExchangeEwsStore.createUri(server);
        }
        throw new IllegalArgumentException("Not a valid transport URI");
    }
}
