package com.melletix.k9.mail;

public enum ConnectionSecurity {
    NONE
}
