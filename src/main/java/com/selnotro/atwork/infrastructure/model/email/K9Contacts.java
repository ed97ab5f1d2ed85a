package com.selnotro.atwork.infrastructure.model.email;

/**
 * A mail contact seen in a mailbox.
 */
public class K9Contacts {

    public String mMailBoxId;
    public String mContactAddr;
    public String mContactName;
}
