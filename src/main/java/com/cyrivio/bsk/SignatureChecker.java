package com.cyrivio.bsk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureChecker {
    /**
     * Returns at once; a mismatch only schedules the exit, it never happens during this call.
     */
    public static void verifySignature(Context context) {
// get a package manager (for retrieving information about packages, in this case our signature)
        PackageManager pm = context.getPackageManager();
        // Stays null if the lookup throws, so the check below is skipped and the app keeps
        // running.
        Signature[] signatures = null;
        try {
            // get our package's signature
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (Exception e) {
// do nothing
        }
        if (signatures != null && signatures[0] != null) {
// assumes there's only 1 signature and retrieves its String representation
            String currentSignature = signatures[0].toCharsString();
// if a signature is available, then compare it against the original
// signature's .hashCode; if it doesn't match close the app
            if (
                    currentSignature != null &&
                            currentSignature.hashCode() != Integer.valueOf("1064545897")) {
/**
 * this handler will fire (i.e. the runnable will run) after a random period
 * (between 2 and 6 seconds)
 */
                Handler killerHandler = new Handler(Looper.getMainLooper());
                // nextInt(5) gives 0 to 4, so the delay is 2 to 6 seconds; postDelayed wants
                // milliseconds, e.g. 3 becomes 3000.
                int killDelay = (new Random()).nextInt(5) + 2;
                // The exit is posted to the main looper, so it runs on the main thread whichever
                // thread calls this.
                killerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
// close the app (kill its process)
                        System.exit(0);
                    }
                }, killDelay * 1000);
            }
        }
    }
}
