/*
 * Shares a link, a photo and a video through OtherShareActivity, launched from a plain game
 * activity by its static launchers. Each share checks that the screen opens Facebook's dialog,
 * answers that dialog with the protocol result the SDK would send, and checks that the screen
 * finishes and which toast it shows. The SDK is initialized before each test with an executor that
 * runs nothing.
 */
package com.welrivel.os.qx_os_sdk.other_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class OtherShareActivityTest {

    /**
     * Each share consumes its next started activity, so launches must not pile up.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void startFacebookSdk() {
        // On a device the FacebookInitProvider of facebook-core starts the SDK. Its background work
        // (app settings, gatekeepers) would call Facebook's servers: here none of it runs.
        FacebookSdk.setExecutor(command -> { });
        // a normal permission, granted on install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Initialized after the executor is set, so its background tasks go to the executor that
        // drops them.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
    }

    /** Launches the share screen, checks it opened Facebook's dialog, answers it, returns the toast. */
    private String share(Consumer<Activity> launch, int resultCode, Bundle results, FacebookException error) {
        launch.accept(game);
        // Robolectric only records the launch, so the test builds the screen from that intent
        // itself.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(OtherShareActivity.class.getName(), started.getComponent().getClassName());
        OtherShareActivity screen = Robolectric.buildActivity(OtherShareActivity.class, started).setup().get();
        // The screen starts Facebook's dialog as soon as it is set up.
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());
        // createProtocolResultIntent packs either the results bundle or the error in the form the
        // SDK reads back.
        shadowOf(screen).receiveResult(dialog.intent, resultCode,
                NativeProtocol.createProtocolResultIntent(dialog.intent, results, error));
        // The screen must finish itself after each of the three outcomes.
        assertTrue(screen.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareLinkPhotoVideo_openFacebookDialog_andToastItsResult() {
        ShareLinkContent link = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://example.com/game")).setQuote("Come and play").build();
        // RESULT_OK with an empty bundle counts as shared.
        assertEquals("Shared", share(a -> OtherShareActivity.lauchWithUrlcontent(a, link),
                Activity.RESULT_OK, new Bundle(), null));

        SharePhotoContent photo = new SharePhotoContent.Builder().addPhoto(
                new SharePhoto.Builder().setImageUrl(Uri.parse("file:///sdcard/shot.png")).build()).build();
        // Cancel and failure both use RESULT_CANCELED; the error type alone decides between
        // "Sharing cancelled" and "Sharing failed".
        assertEquals("Sharing cancelled", share(a -> OtherShareActivity.lauchWithPhotocontent(a, photo),
                Activity.RESULT_CANCELED, null, new FacebookOperationCanceledException()));

        ShareVideoContent video = new ShareVideoContent.Builder().setVideo(
                new ShareVideo.Builder().setLocalUrl(Uri.parse("file:///sdcard/clip.mp4")).build()).build();
        assertEquals("Sharing failed", share(a -> OtherShareActivity.lauchWithVideocontent(a, video),
                Activity.RESULT_CANCELED, null, new FacebookException("network error")));
    }
}
