/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: an incoming message is logged
 * without its contents, and each newly issued registration token is logged after the base class
 * handles it.
 */
package com.welrivel.os.qx_os_sdk.message;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrivel.os.qx_os_base_sdk.common.utils.log.FloggerPlus;

/**
 * @Description: FCM服务
 */

public class KsFireBaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        FloggerPlus.i("FMC >>> onMessageReceived");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        FloggerPlus.i("FMC令牌：%s", token);
    }
}
