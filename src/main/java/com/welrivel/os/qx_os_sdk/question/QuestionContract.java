package com.welrivel.os.qx_os_sdk.question;

import com.welrivel.os.qx_os_sdk.base.IModel;
import com.welrivel.os.qx_os_sdk.base.IPresenter;
import com.welrivel.os.qx_os_sdk.base.IView;

/**
 * MVP roles of the questionnaire: whether it can be offered, and the address of its page.
 */
public interface QuestionContract {

    interface QuestionView extends IView<QuestionPresenter> {
        void supportQuestion();

        void noSupportQuestion(String error);

        void getQuestionUrlSuccess(String url);

        void getQuestionUrlFail();
    }

    interface QuestionPresenter extends IPresenter {
        void isSupportQuestion(String gameId, String sdkGameId, String channel);

        void getQuestionUrl();
    }

    interface QuestionModel extends IModel {
        void isSupportQuestion(String gameId, String sdkGameId, String channel, isSupportQuestionListener listener);

        /**
         * The page address, or null when it can't be made yet.
         */
        String getQuestionUrl();
    }

    interface isSupportQuestionListener {
        void support();

        void noSupport(String error);
    }
}
