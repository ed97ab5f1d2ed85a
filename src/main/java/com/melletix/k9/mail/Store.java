package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.mail.store.ExchangeEwsStore;

import java.util.List;

/**
 * A remote mail store; the store URI's scheme names the kind.
 */
public abstract class Store {

    protected final Account mAccount;

    protected Store(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    /** A new store for the account's store URI. */
    public static Store getRemoteInstance(Account account) throws MessagingException {
        String uri = account.getStoreUri();
        if (uri != null && uri.startsWith("exchangeEws")) {
            return new ExchangeEwsStore(account);
        }
        throw new MessagingException("Unable to locate an applicable Store for " + uri);
    }

    public static ServerSettings decodeStoreUri(String uri) {
        if (uri != null && uri.startsWith("exchangeEws")) {
            return ExchangeEwsStore.decodeUri(uri);
        }
        throw new IllegalArgumentException("Not a valid store URI");
    }

    public static String createStoreUri(ServerSettings server) {
        if (ExchangeEwsStore.STORE_TYPE.equals(server.type)) {
            return ExchangeEwsStore.createUri(server);
        }
        throw new IllegalArgumentException("Not a valid store URI");
    }

    public abstract Folder getFolder(String name);

    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    public abstract void checkSettings() throws MessagingException;

    public abstract void sendMessages(Message[] messages) throws MessagingException;
}
