/*
 * Listens for download broadcasts and maps them to DA's handler codes. Broadcasts whose ad id does
 * not match the ad DA is showing are ignored. The flags are tested in the order show-progress,
 * downloading, finished, so the first one that is true decides the code. A successful finish also
 * tells the slot controller where the file is and shows a toast; a failure resets the button and
 * shows a different toast.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.controller.AdController;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;

class DownloadProgressReceiver extends BroadcastReceiver {
    final DA activity;
    DownloadProgressReceiver(DA activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing id extra reads as -1, and that is dropped like a mismatched one; no adInfo
        // also means nothing to update.
        if (activity.adInfo == null || intent.getIntExtra(StorageKeys.keyAdId, -1) != activity.adInfo.getAdId().intValue()) {
            return;
        }
        if (intent.getBooleanExtra(StorageKeys.keyShowProgress, false)) {
            // Defaults to 100 if the progress extra is absent; DownloadHandler shows its stored
            // index for this code anyway.
            activity.sendMessage(1031, intent
                    .getIntExtra(StorageKeys.keyProgress, 100));
        } else if (intent.getBooleanExtra(StorageKeys.keyDownloading, false)) {
            activity.sendMessage(1032, intent.getIntExtra(StorageKeys.keyProgress, 0));
        } else if (intent.getBooleanExtra(StorageKeys.keyFinished, false)) {
            if (intent.getBooleanExtra(StorageKeys.keySucceeded, false)) {
                activity.sendMessage(1033, intent.getIntExtra(StorageKeys.keyProgress, 0));
                // adType -1 means no slot type is known, so no controller is told about the
                // finished file.
                if (activity.adType != -1) {
                    AdController.getSlotController(context, activity.adType)
                            .onDownloadFinished(intent.getStringExtra(StorageKeys.keyFilePath) + StorageKeys.fileSuffix,
                                    intent.getStringExtra(StorageKeys.keyFileName));
                }
                Toast.makeText(activity, AdStrings.downloadSuccessToast, Toast.LENGTH_SHORT).show();
            } else {
                // Code 1030 puts the download button back so the user can try again.
                activity.sendMessage(1030, intent.getIntExtra(StorageKeys.keyProgress, 0));
                Toast.makeText(activity, AdStrings.downloadFailureToast, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
