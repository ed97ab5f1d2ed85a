package com.melletix.k9.activity.setup;

public class AccountSetupCheckSettings {

    public enum CheckDirection {
        INCOMING, OUTGOING
    }
}
