package com.melletix.k9.mail;

public enum AuthType {
    PLAIN
}
