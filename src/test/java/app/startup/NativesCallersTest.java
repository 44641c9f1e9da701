/*
 * Follows answers from Natives.a, the static instance the checks call, through ContextTask kind 7,
 * check mode 0 and EnvironmentCheck kind 3. Tests either change the device or replace Natives.a
 * with an override that masks its answer through CheckState.maskNative. restoreNatives puts back
 * the instance captured when the test object was created, so a replacement does not leak into
 * later tests.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.receiver.ConfigSettings;

import com.aheaditec.talsec_security.security.Natives;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks' paths through the native library's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativesCallersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured for each test instance, before any test replaces it.
     */
    private final Natives natives = Natives.a;

    @After
    public void restoreNatives() {
        Natives.a = natives;
    }

    /** h answers the app's package name when the settings expect another one, and nothing when they expect it. */
    @Test
    public void unexpectedPackageNameIsReportedByKind7() {
        ConfigSettings settings = Engine.settings();
        ServiceGraph graph = Engine.graph(settings);
        graph.runContextTask(7);
        // With the default package names the app's own name is expected, so h answers the empty
        // marker and no "=app.guard" is recorded.
        assertFalse(graph.last.findings.contains("=app.guard"));
        settings.packageNames = new String[]{"com.example.other"};
        graph = Engine.graph(settings);
        graph.runContextTask(7);
        // With only another name expected, the app's package name is recorded exactly twice.
        assertEquals(2, Collections.frequency(graph.last.findings, "=app.guard"));
    }

    /** c answers whether one of the source paths of the packages that b names exists. */
    @Test
    public void existingSourceOfARootAppIsFoundByMode0() throws Exception {
        // Baseline: the number of bare "=" findings when no extra package is installed.
        int plain = Collections.frequency(runMode0(null), "=");
        // A listed package whose source file does not exist leaves that count unchanged.
        assertEquals(plain, Collections.frequency(runMode0("/nonexistent/base.apk"), "="));
        File apk = File.createTempFile("base", ".apk");
        apk.deleteOnExit();
        // An existing temp file adds exactly one "=". deleteOnExit removes it when the JVM exits,
        // not when the test ends.
        assertEquals(plain + 1, Collections.frequency(runMode0(apk.getPath()), "="));
    }

    /** p's answer decides EnvironmentCheck kind 3; a corrupted checksum takes the native error path instead. */
    @Test
    public void corruptedChecksumTakesTheErrorPathOfKind3() {
        Natives.a = new Natives() {
            @Override
            public byte[] p(String packageName, byte b1, byte b2) {
                // A correctly masked payload {1} means a mount covers the package, and kind 3
                // fails.
                return CheckState.maskNative(new byte[]{1}, b1, b2);
            }
        };
        assertFalse(Engine.graph().runEnvironmentCheck(3).passed);
        Natives.a = new Natives() {
            @Override
            public byte[] p(String packageName, byte b1, byte b2) {
                byte[] answer = CheckState.maskNative(new byte[]{1}, b1, b2);
                // Flipping a bit of the last byte, the checksum, makes unmasking fail; the check
                // takes the error path, passes and records "=".
                answer[answer.length - 1] ^= 1;
                return answer;
            }
        };
        ServiceGraph graph = Engine.graph();
        assertTrue(graph.runEnvironmentCheck(3).passed);
        assertEquals(Collections.singletonList("="), graph.last.findings);
    }

    private java.util.List<String> runMode0(String rootAppSource) {
        if (rootAppSource != null) {
            PackageInfo info = new PackageInfo();
            // This name is in Natives.ROOT_PACKAGES, so b lists it and c tests its sourceDir.
            info.packageName = "com.topjohnwu.magisk";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.sourceDir = rootAppSource;
            // With a null source nothing is installed, and mode 0 runs on the unchanged package
            // list.
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        ServiceGraph graph = Engine.graph();
        graph.runCheckTask(0);
        return graph.last.findings;
    }
}
