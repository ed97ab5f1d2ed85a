/*
 * Stands in for the Sangfor SSL VPN SDK's SFException.
 */
package com.sangfor.ssl;

public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
