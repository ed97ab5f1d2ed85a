package com.melletix.k9.controller;

import com.melletix.k9.Account;

/**
 * Hears how a synchronization went.
 */
public interface MessagingListener {

    void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages);
}
