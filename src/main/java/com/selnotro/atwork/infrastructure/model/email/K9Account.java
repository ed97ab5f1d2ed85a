package com.selnotro.atwork.infrastructure.model.email;

import java.io.Serializable;

/**
 * The app's row for a mail account: its address, the mail account's uuid, the unread count and the latest mail.
 */
public class K9Account implements Serializable {

    public String identifier;
    public String accountuuid;
    public int unread;
    public String latestemailid;
}
