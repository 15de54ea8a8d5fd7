/*
 * Robolectric tests of how SignatureChecker.verifySignature reacts to the installed package's
 * signatures, judged by what it posts to the main looper. One test installs the app's package with
 * a foreign signature and expects one task due two to six seconds later. The other expects a
 * failed package lookup to pass silently and post nothing.
 */
package com.cyrivio.bsk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts messages held in the paused main queue, so posted tasks stay visible instead of
     * running at once.
     */
    private int waiting() {
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        return queue.internalGetSize();
    }

    @Test
    public void foreignSignatureSchedulesExitTwoToSixSecondsLater() {
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.signatures = new Signature[] {new Signature("0badc0de")};
        shadowOf(app.getPackageManager()).installPackage(info);

        SignatureChecker.verifySignature(app);

        assertEquals(1, waiting());
        // For example, a task due at uptime 103000 with the clock at 100000 gives a delay of 3000.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        assertTrue("delay " + delay, delay >= 2000 && delay <= 6000);
    }

    @Test
    public void failedLookupIsSwallowedAndSchedulesNothing() {
        // Only the package name is overridden, so the lookup of an uninstalled name fails inside
        // verifySignature.
        SignatureChecker.verifySignature(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "not.installed";
            }
        });

        assertEquals(0, waiting());
    }
}
