/*
 * Calls the Firebase messaging service with a new token and a message, as Firebase would, and
 * checks that both are written to the log.
 */
package com.welrivel.os.qx_os_sdk.message;

import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KsFireBaseMessagingServiceTest {

    @Test
    public void newTokenAndMessage_areLogged() {
        // Built through Robolectric so onCreate runs before the callbacks.
        KsFireBaseMessagingService service = Robolectric.buildService(KsFireBaseMessagingService.class).create().get();
        // what Firebase delivers to the service
        service.onNewToken("token-42");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("m-1").addData("greeting", "hi").build());
        // One message per line: the trailing newline in each search makes it match a whole
        // message, and the assert prints the whole log if it fails.
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.indexOf("FMC令牌：token-42\n") >= 0);
        assertTrue(log.toString(), log.indexOf("FMC >>> onMessageReceived\n") >= 0);
    }
}
