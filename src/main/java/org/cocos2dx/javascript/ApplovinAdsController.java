/*
 * Connects rewarded video ads for four fixed zone IDs in the ad SDK to the game's JavaScript
 * layer. The constructor creates one AdManager per zone through LoadRewardedAd, and showRewardedAd
 * finds the manager whose zone matches and shows its ad. Each manager has a listener that reports
 * back to the script side on the GL thread: onCloseVideoAds after a close or failure,
 * onEarnVideoAds after a reward. Close, reward and show failure also replace that zone's manager
 * with a new one. onDestroy releases the managers that are set, and AppActivity.app must be set
 * before construction because every SDK call and toast uses it.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.widget.Toast;

import com.welrivel.os.qx_os_base_sdk.common.ad.AdManager;
import com.welrivel.os.qx_os_base_sdk.common.ad.QxRewardedAdListener;
import com.welrivel.os.qx_os_base_sdk.shell.proxy.NafCommonSdk;
import com.welrivel.os.qx_os_sdk.SdkCenterManger;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ApplovinAdsController {

    /**
     * The four zone IDs also serve as keys. showRewardedAd and LoadRewardedAd compare the caller's
     * string against them with equals, so a string must match exactly, case included, to reach a
     * manager.
     */
    private static final String ZONE_ID_REWARDED_A = "YOUR_REWARDED_AD_UNIT_ID_A"  ;
    private static final String ZONE_ID_REWARDED_B = "YOUR_REWARDED_AD_UNIT_ID_B";
    private static final String ZONE_ID_REWARDED_C = "YOUR_REWARDED_AD_UNIT_ID_C";
    private static final String ZONE_ID_REWARDED_D =  "YOUR_REWARDED_AD_UNIT_ID_D";

    /**
     * rewardedManager1 to rewardedManager4 belong to zones A to D, in that order. LoadRewardedAd
     * overwrites them, so a reference kept from earlier can point at a manager that has been
     * replaced. The other three fields are only read by onDestroy, which skips null ones.
     */
    private AdManager bannerManager,rewardedManager1,rewardedManager2,rewardedManager3,rewardedManager4,interstitialManager,nativeManager;

    private static final int TYPE_BANNER = 0;
    private static final int TYPE_NATIVE = 1;
    private static final int TYPE_REWARDED = 2;
    private static final int TYPE_INTERSTITIAL = 3;
    private static final int TYPE_ALL = 4;



    /**
     * A zone ID that matches none of the four constants does nothing. So does a zone whose manager
     * has not been created yet. A zone whose ad is not ready is loaded again, for a later call.
     * A null zone_id throws NullPointerException.
     */
    public void showRewardedAd(String zone_id,String rewardedVideoPlacement) {
        // The four checks below are separate ifs, not else-ifs. Because the four zone IDs differ,
        // no more than one branch runs per call.
        Log.d("123","showRewardedAd: "  + zone_id  );
        if (zone_id.equals(ZONE_ID_REWARDED_A) && rewardedManager1 != null){
            // LoadRewardedAd assigns rewardedManager1 before the next line runs. So show is called
            // on the newly created manager, not on the one that was not ready.
            if (!rewardedManager1.isReady()) LoadRewardedAd(ZONE_ID_REWARDED_A);
            rewardedManager1.show( rewardedVideoPlacement);
        }

        // Zones B, C and D follow the same steps as zone A, each with its own manager field.
        if (zone_id.equals(ZONE_ID_REWARDED_B) && rewardedManager2 != null){
            if (!rewardedManager2.isReady()) LoadRewardedAd(ZONE_ID_REWARDED_B);
            rewardedManager2.show( rewardedVideoPlacement);
        }

        if (zone_id.equals(ZONE_ID_REWARDED_C) && rewardedManager3 != null){
            if (!rewardedManager3.isReady()) LoadRewardedAd(ZONE_ID_REWARDED_C);
            rewardedManager3.show( rewardedVideoPlacement);
        }

        if (zone_id.equals(ZONE_ID_REWARDED_D) && rewardedManager4 != null){
            if (!rewardedManager4.isReady()) LoadRewardedAd(ZONE_ID_REWARDED_D);
            rewardedManager4.show( rewardedVideoPlacement);
        }

    }



    /**
     * Package-private constructor. It sets up a manager for each zone, A through D, so each zone
     * has one before the first show.
     */
    ApplovinAdsController()
    {
        Log.d("123","ApplovinAdsController: "  );
        LoadRewardedAd(ZONE_ID_REWARDED_A);
        LoadRewardedAd(ZONE_ID_REWARDED_B);
        LoadRewardedAd(ZONE_ID_REWARDED_C);
        LoadRewardedAd(ZONE_ID_REWARDED_D);

    }

    /**
     * Replaces the stored manager for this zone with a new one. Every path that ends a shown ad
     * (show failure, close, reward) calls back here, and so does a show of a zone that is not
     * ready, so each later show uses a fresh manager. An unknown zone ID leaves all fields
     * unchanged.
     */
    private void LoadRewardedAd(String  zone_id){

        if (zone_id.equals(ZONE_ID_REWARDED_A)){
            // initRewardedAd gets the app context, the zone ID and a listener, and the manager it
            // returns is stored here. The listener's callbacks call back into this controller
            // through LoadRewardedAd and showToast.
            rewardedManager1 = NafCommonSdk.getInstance().initRewardedAd(AppActivity.app,zone_id,new QxRewardedAdListener() {
                public void onRewardedAdLoaded() {
                    Log.d("123","onRewardedAdLoaded: "  );
                }

                // A failed load shows a toast with the SDK error code and still sends
                // onCloseVideoAds. The script side therefore gets the same close callback it gets
                // after a normal close.
                public void onRewardedAdFailedToLoad(int errorCode) {
                    Log.d("123","onRewardedAdFailedToLoad: " + errorCode  );
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    // evalString runs JavaScript in the Cocos script engine, which lives on the GL
                    // thread. runOnGLThread queues the call there instead of running it on
                    // whatever thread the SDK calls back on.
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    // No reload here: the next showRewardedAd of this zone loads it again.
                }
                public void onRewardedAdOpened() {
                    Log.d("123","onRewardedAdOpened: "  );
                }

                // A close sends onCloseVideoAds and then builds a new manager for zone A, so the
                // next show of this zone does not reuse the closed ad's manager.
                public void onRewardedAdClosed() {
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_A);
                }

                // A reward sends onEarnVideoAds, not onCloseVideoAds. The type and amount the SDK
                // passes in are only received here and are not forwarded to the script side.
                public void onUserEarnedReward(String type, int amount) {
                    Log.d("123","onUserEarnedReward: "  );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onEarnVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_A);
                }

                // A show failure uses the same toast text as a load failure and sends
                // onCloseVideoAds. Unlike the load-failure path, it then reloads zone A straight
                // away.
                public void onRewardedAdFailedToShow(int errorCode) {
                    Log.d("123","onRewardedAdFailedToShow: "  + errorCode);
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_A);
                }
            });
        }
        // Zone B here, and zones C and D below, repeat zone A's listener with their own field and
        // zone ID. A change to one zone's callbacks must be made in all four blocks to keep them
        // alike.
        if (zone_id.equals(ZONE_ID_REWARDED_B)){
            rewardedManager2 = NafCommonSdk.getInstance().initRewardedAd(AppActivity.app,zone_id,new QxRewardedAdListener() {
                public void onRewardedAdLoaded() {
                    Log.d("123","onRewardedAdLoaded: "  );
                }

                public void onRewardedAdFailedToLoad(int errorCode) {
                    Log.d("123","onRewardedAdFailedToLoad: " + errorCode  );
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                }
                public void onRewardedAdOpened() {
                    Log.d("123","onRewardedAdOpened: "  );
                }

                public void onRewardedAdClosed() {
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_B);
                }

                public void onUserEarnedReward(String type, int amount) {
                    Log.d("123","onUserEarnedReward: "  );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onEarnVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_B);
                }

                public void onRewardedAdFailedToShow(int errorCode) {
                    Log.d("123","onRewardedAdFailedToShow: "  + errorCode);
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_B);
                }
            });
        }
        if (zone_id.equals(ZONE_ID_REWARDED_C)){
            rewardedManager3 = NafCommonSdk.getInstance().initRewardedAd(AppActivity.app,zone_id,new QxRewardedAdListener() {
                public void onRewardedAdLoaded() {
                    Log.d("123","onRewardedAdLoaded: "  );
                }

                public void onRewardedAdFailedToLoad(int errorCode) {
                    Log.d("123","onRewardedAdFailedToLoad: " + errorCode  );
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                }
                public void onRewardedAdOpened() {
                    Log.d("123","onRewardedAdOpened: "  );
                }

                public void onRewardedAdClosed() {
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_C);
                }

                public void onUserEarnedReward(String type, int amount) {
                    Log.d("123","onUserEarnedReward: "  );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onEarnVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_C);
                }

                public void onRewardedAdFailedToShow(int errorCode) {
                    Log.d("123","onRewardedAdFailedToShow: "  + errorCode);
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_C);
                }
            });
        }
        if (zone_id.equals(ZONE_ID_REWARDED_D)){
            rewardedManager4 = NafCommonSdk.getInstance().initRewardedAd(AppActivity.app,zone_id,new QxRewardedAdListener() {
                public void onRewardedAdLoaded() {
                    Log.d("123","onRewardedAdLoaded: "  );
                }

                public void onRewardedAdFailedToLoad(int errorCode) {
                    Log.d("123","onRewardedAdFailedToLoad: " + errorCode  );
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                }
                public void onRewardedAdOpened() {
                    Log.d("123","onRewardedAdOpened: "  );
                }

                public void onRewardedAdClosed() {
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_D);
                }

                public void onUserEarnedReward(String type, int amount) {
                    Log.d("123","onUserEarnedReward: "  );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onEarnVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_D);
                }

                public void onRewardedAdFailedToShow(int errorCode) {
                    Log.d("123","onRewardedAdFailedToShow: "  + errorCode);
                    showToast("Error. Failed to load ad, please try later.  "  + errorCode );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.Mgr.AdsManager.onCloseVideoAds()");
                        }
                    });
                    LoadRewardedAd(ZONE_ID_REWARDED_D);
                }
            });
        }



    }


    /**
     * Toast.makeText uses AppActivity.app as its context and shows the text for
     * Toast.LENGTH_SHORT.
     */
    public void showToast(String content)
    {
        Toast.makeText(AppActivity.app, content,Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the SDK's ad test screen from AppActivity.app. It does not touch any of this
     * controller's managers.
     */
    public void TestAdActivity()
    {
        SdkCenterManger.getInstance().launchAdTestActivity(AppActivity.app);
    }


    /**
     * Calls destroy on each manager that is not null. The fields still hold the destroyed managers
     * afterwards, so showRewardedAd must not be called after this.
     */
    protected void onDestroy()
    {
        if(bannerManager!=null)
            bannerManager.destroy();

        if(interstitialManager!=null)
            interstitialManager.destroy();

        if(rewardedManager1 != null){
            rewardedManager1.destroy();
        }
        if(rewardedManager2 != null){
            rewardedManager2.destroy();
        }
        if(rewardedManager3 != null){
            rewardedManager3.destroy();
        }
        if(rewardedManager4 != null){
            rewardedManager4.destroy();
        }
        if(nativeManager!=null)
            nativeManager.destroy();

    }
}
