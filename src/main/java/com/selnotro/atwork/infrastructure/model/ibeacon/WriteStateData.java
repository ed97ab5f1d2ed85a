package com.selnotro.atwork.infrastructure.model.ibeacon;

/**
 * The outcome of a write: code 1 written, 0 not, with its message.
 */
public class WriteStateData {
    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
