/*
 * Generic envelope for a response that carries a status code, a message, a tag, a typed payload
 * and an integer next value. Callers read the payload through getData and test the status through
 * isSuccess.
 */
package com.dravovio.bs.entity;

public class BaseRequestEntity<T> {

    private int status;
    private String msg;
    private String abtag;
    private T data;
    private int next;

    public String getAbtag() {
        return abtag;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getNext() {
        return next;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only a status of exactly 1 counts as success. The default 0, which a status that was never
     * set keeps, reads as failure.
     */
    public boolean isSuccess(){
        return status == 1;
    }

    public void setAbtag(String abtag) {
        this.abtag = abtag;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The next field is left out of this text.
        return "BaseRequestEntity{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", abtag='" + abtag + '\'' +
                ", data=" + data +
                '}';
    }
}
