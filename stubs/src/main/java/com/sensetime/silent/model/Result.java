/*
 * Stand-in for the SenseTime demo's server answer: code ("SUCCESS" or an error code), message and data.
 */
package com.sensetime.silent.model;

public class Result<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
