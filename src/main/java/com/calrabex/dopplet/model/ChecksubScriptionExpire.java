/*
 * Holds a response message, an integer status and a can-subscribe flag, each with a plain getter
 * and setter; fields that are never set stay null, 0 and false.
 */
package com.calrabex.dopplet.model;

public class ChecksubScriptionExpire {
    private String message;
    private int rstatus;
    private boolean can_subscribe;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRstatus() {
        return rstatus;
    }

    public void setRstatus(int rstatus) {
        this.rstatus = rstatus;
    }

    public boolean isCan_subscribe() {
        return can_subscribe;
    }

    public void setCan_subscribe(boolean can_subscribe) {
        this.can_subscribe = can_subscribe;
    }
}
