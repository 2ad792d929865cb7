/*
 * MVP presenter contract: it is attached to its view and torn down by destroy.
 */
package com.welrivel.os.qx_os_sdk.base;

/**
 * MVP presenter.
 */
public interface IPresenter {
    void setView(IView view);

    void destroy();
}
