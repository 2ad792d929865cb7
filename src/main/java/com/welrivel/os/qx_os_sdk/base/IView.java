/*
 * MVP view contract: a loading bar, messages, the attached presenter and the Context that
 * presenters work with.
 */
package com.welrivel.os.qx_os_sdk.base;

import android.content.Context;

/**
 * MVP view.
 */
public interface IView<P> {
    void showLoadingBar(String msg);

    void dismissLoadingBar();

    void showMsg(String msg);

    void setPresenter(P presenter);

    Context getCurrentContext();
}
