package com.selnotro.atwork.modules.group.module;

/**
 * What the transfer screen does with its messages.
 */
public enum TransferMessageMode {
    /** Sends them as new messages from the logged-in user. */
    SEND
}
