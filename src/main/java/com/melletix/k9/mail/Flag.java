package com.melletix.k9.mail;

public enum Flag {
    SEEN, DELETED, DRAFT
}
