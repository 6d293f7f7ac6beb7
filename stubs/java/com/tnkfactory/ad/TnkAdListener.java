/*
 * Stand-in for the TNK ad listener (an ad service, not rebuilt here).
 */
package com.tnkfactory.ad;

public interface TnkAdListener {
    void onClose(int type);

    void onFailure(int errorCode);

    void onLoad();

    void onShow();
}
