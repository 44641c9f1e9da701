/*
 * Runs guard checks through runCheckTask and runKeyEventTask: an su file on disk, an installer
 * whose store answers a hidden action, a changed stored identifier, and a reflective probe. These
 * tests change the real filesystem and Robolectric's package manager and secure settings; files
 * they create are removed in finally.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GuardChecksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void suFileOnAListedPathFailsMode0() throws Exception {
        ServiceGraph graph = Engine.graph();
        File su = new File("/cache/su");
        // mkdirs returns false when /cache already exists, so madeDir is true only when this test
        // created it, and only then is the directory removed.
        boolean madeDir = su.getParentFile().mkdirs();
        // createNewFile throws when /cache could not be made or written, and that fails the test.
        su.createNewFile();
        try {
            CheckResult result = graph.runCheckTask(0);
            assertFalse(result.first);
            // The finding names the exact su path that exists.
            assertTrue(graph.last.findings.contains("suPath=/cache/su"));
        } finally {
            su.delete();
            if (madeDir) {
                su.getParentFile().delete();
            }
        }
    }

    @Test
    public void untrustedInstallerFailsMode1() {
        ServiceGraph graph = Engine.graph();
        assertTrue(graph.runCheckTask(1).passed);
        // a store whose activity answers the (hidden, "") action installed this app
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Main");
        // The store needs an activity and an intent filter for the action, and it is named as both
        // the initiating and the installing package.
        pm.addActivityIfNotPresent(store);
        pm.addIntentFilterForActivity(store, new IntentFilter(""));
        pm.setInstallSourceInfo(app.getPackageName(), "com.example.store", "com.example.store");
        assertFalse(graph.runCheckTask(1).passed);
        assertTrue(graph.last.findings.contains("installer=com.example.store"));
        // GuardStore's prefs also keep the installer under the hidden key.
        assertEquals("com.example.store", ((GuardStore) graph.last).prefs.entries.get(""));
    }

    @Test
    public void changedPrimaryValueFailsKeyEventKind0() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ServiceGraph graph = Engine.graph();
        // The first run stores the current ANDROID_ID; the value written below then replaces what
        // the second run compares against.
        graph.runKeyEventTask(0);
        // the stored value's key is hidden (""): the value under "" is what the check compares with
        new KeyStoreEntries(app).put("", "d4e5f6");
        CheckResult result = graph.runKeyEventTask(0);
        assertFalse(result.first);
        // The finding joins the stored value and the current ID: "d4e5f6" followed by "a1b2c3".
        assertEquals("=d4e5f6a1b2c3", graph.last.findings.get(0));
    }

    @Test
    public void reflectiveProbeOfAnEmptyClassNamePassesKind2() {
        ServiceGraph graph = Engine.graph();
        // The probe's class name is empty, and the check passes with no findings.
        assertTrue(graph.runKeyEventTask(2).passed);
        assertTrue(graph.last.findings.isEmpty());
    }
}
