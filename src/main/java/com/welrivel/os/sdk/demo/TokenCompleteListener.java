/*
 * Handles the result of a Firebase instance ID request. On failure it logs the task's exception
 * and stops. On success it logs the token and passes it to MainActivity.onToken.
 */
package com.welrivel.os.sdk.demo;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

 class TokenCompleteListener implements OnCompleteListener<InstanceIdResult> {

    final MainActivity mainActivity;

     TokenCompleteListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onComplete(@NonNull Task<InstanceIdResult> task) {
        // Returning here means onToken is never called for a failed task, so getResult is only
        // read on success.
        if (!task.isSuccessful()) {
            Log.e("naf.推送", "getInstanceId failed", task.getException());
            return;
        }
        String token = task.getResult().getToken();
        Log.i("naf.推送", "token >>> " + token);
        mainActivity.onToken(token);
    }
}
