/*
 * Receives whether the questionnaire is offered: support(), or notSupport() with a reason.
 */
package com.welrivel.os.qx_os_base_sdk.common.bean;

/**
 * 是否支持调查问卷的回调
 */
public interface IsSupportQuestionnaireListener {

    void support();

    void notSupport(String msg);
}
