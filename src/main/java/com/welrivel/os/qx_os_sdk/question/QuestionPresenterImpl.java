/*
 * Presenter that forwards a question-support check and a question-URL lookup to a
 * QuestionModelImpl built in the constructor, and passes results to the view set through setView.
 * Both request methods return silently once destroy has cleared the model, and each view call is
 * skipped while no view is set, so results arriving after destroy are dropped.
 */
package com.welrivel.os.qx_os_sdk.question;

import android.content.Context;
import android.text.TextUtils;

import com.welrivel.os.qx_os_sdk.base.IView;

public class QuestionPresenterImpl implements QuestionContract.QuestionPresenter {
    private QuestionContract.QuestionView view;
    private QuestionContract.QuestionModel model;

    public QuestionPresenterImpl(Context context) {
        model = new QuestionModelImpl(context);
    }

    @Override
    public void isSupportQuestion(String gameId, String sdkGameId, String channel) {
        if (model == null) {
            return;
        }
        model.isSupportQuestion(gameId, sdkGameId, channel, new QuestionContract.isSupportQuestionListener() {
            @Override
            public void support() {
                // The view is checked when the answer arrives, not when the request starts, since
                // destroy may have cleared it in between.
                if (view == null) {
                    return;
                }
                view.supportQuestion();
            }

            @Override
            public void noSupport(String error) {
                if (view == null) {
                    return;
                }
                view.noSupportQuestion(error);
            }
        });
    }

    @Override
    public void getQuestionUrl() {
        if (model == null) {
            return;
        }
        // Synchronous lookup; a null or empty URL is reported through getQuestionUrlFail.
        String questionUrl = model.getQuestionUrl();
        if (!TextUtils.isEmpty(questionUrl)) {
            if (view != null) {
                view.getQuestionUrlSuccess(questionUrl);
            }
        } else {
            if (view != null) {
                view.getQuestionUrlFail();
            }
        }
    }

    @Override
    public void setView(IView iView) {
        // Unchecked cast: an IView that is not a QuestionView throws ClassCastException here.
        view = (QuestionContract.QuestionView) iView;
    }

    @Override
    public void destroy() {
        model.onDestory();
        model = null;
        view = null;
    }

}
