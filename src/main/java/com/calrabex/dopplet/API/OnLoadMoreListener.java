/*
 * A stateless two-method callback interface; each implementer must supply both onLoadMore and
 * noDataAvailable.
 */
package com.calrabex.dopplet.API;

public interface OnLoadMoreListener {
    void onLoadMore();

    void noDataAvailable();
}
