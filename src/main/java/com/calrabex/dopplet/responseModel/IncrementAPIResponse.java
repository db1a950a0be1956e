/*
 * Adds two primitive booleans, can_view and considered_daily, to CommonResponse; both read as
 * false when unset. GetLoginResponse.ResponseDataBean carries the same two names.
 */
package com.calrabex.dopplet.responseModel;

public class IncrementAPIResponse extends CommonResponse {

    private boolean can_view;
    private boolean considered_daily;

    public boolean isCan_view() {
        return can_view;
    }

    public void setCan_view(boolean can_view) {
        this.can_view = can_view;
    }

    public boolean isConsidered_daily() {
        return considered_daily;
    }

    public void setConsidered_daily(boolean considered_daily) {
        this.considered_daily = considered_daily;
    }

}
