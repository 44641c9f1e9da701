/*
 * Drives each ContextTask kind through a ServiceGraph that Engine builds over the Robolectric
 * application. Each test first runs the task on the unchanged test device, then changes one input
 * through a Robolectric shadow, a setting or the settings object, and runs it again. A CheckResult
 * carries three verdicts; its toString form "failed [a, b, c]" lets one assertion pin all three at
 * once. The graph's last state holds the findings the task recorded, and the tests match against
 * them.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import app.receiver.ConfigSettings;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;

/** ContextTask kinds 0-7, each run by the engine with the state it builds. */
@RunWith(RobolectricTestRunner.class)
public class ContextChecksTest {
    /** A self-signed certificate and the Base64 SHA-256 of its DER encoding. */
    private static final String CERT = "MIIBcDCCARegAwIBAgIUctzf6pL5PqmZrAFUebH/jqM3zjUwCgYIKoZIzj0EAwIwDjEMMAoGA1UEAwwDYXBwMB4XDTI2"
            + "MTIxNjAxMzM0MFoXDTM2MTIxMzAxMzM0MFowDjEMMAoGA1UEAwwDYXBwMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEtsWjH6B3WPILCF9OWKEc"
            + "1pKrOnEXSCvy3z2zd6Z1PeNATo3xPIuTplVoLg3PmXz3j+oQk5Di6fekd5NGqcI4+6NTMFEwHQYDVR0OBBYEFIHYtFkVoCyP0xxBHqAg41rB6bfc"
            + "MB8GA1UdIwQYMBaAFIHYtFkVoCyP0xxBHqAg41rB6bfcMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIgILieyrHgBzCYPkA+rhLa"
            + "2kn+HhIfzcqfZdOxlnCkONwCIDrLrPPsvR1b8xccpNdbFAtK/59h1DsXEY2nsdKez5OI";
    /**
     * Kind 7 records a signer as Base64, with no wrapping, of SHA-256 over the certificate's DER
     * bytes. This value must equal that encoding of CERT, so it can be found in the findings and
     * then handed to the settings as trusted.
     */
    private static final String CERT_HASH = "/aDKyH7z2MmCzkKxQkRnVrcFyattuHd2+MMoTkCRIaU=";

    /**
     * Every Engine.graph() call in a test reads this same application, so a change made through it
     * reaches any graph built afterwards.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vpnTransportFailsKind0() {
        // Baseline: kind 0 passes on the plain Robolectric network, so the later failure comes
        // from the VPN transport alone.
        assertTrue(Engine.graph().runContextTask(0).passed);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Binding the capabilities to the active network makes the VPN transport visible through
        // ConnectivityManager to the next graph.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        CheckResult result = Engine.graph().runContextTask(0);
        // The VPN only clears the first verdict; the second and third stay true.
        assertFalse(result.first);
        assertTrue(result.second && result.third);
    }

    @Test
    public void debuggableAppFailsKind1() {
        assertTrue(Engine.graph().runContextTask(1).passed);
        // This sets FLAG_DEBUGGABLE on the context's live ApplicationInfo, and the graph is built
        // after the change.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ServiceGraph graph = Engine.graph();
        CheckResult result = graph.runContextTask(1);
        assertFalse(result.first);
        assertTrue(result.second);
        // The debuggable value is recorded after "=", under a hidden key name.
        assertTrue(graph.last.findings.contains("=true"));
    }

    /** Kinds 2 and 3 read the same hidden secure setting, named "" here. */
    @Test
    public void hiddenSecureSettingDecidesKinds2And3() {
        // Value 0 keeps kind 2 passing. Value 1 fails the first verdict of both kind 2 and kind 3,
        // which shows the two kinds read the same setting.
        Settings.Secure.putInt(context.getContentResolver(), "", 0);
        assertTrue(Engine.graph().runContextTask(2).passed);
        Settings.Secure.putInt(context.getContentResolver(), "", 1);
        assertFalse(Engine.graph().runContextTask(2).first);
        assertFalse(Engine.graph().runContextTask(3).first);
    }

    /**
     * Build.BOARD/BOOTLOADER/SERIAL contain the hidden (empty) indicators on every device, so the first verdict
     * fails anyway; an emulator PRODUCT shows in the findings. Robolectric has no camera: a camera clears the third.
     */
    @Test
    public void emulatorProductAndNoCameraShowInKind4() {
        ServiceGraph graph = Engine.graph();
        CheckResult plain = graph.runContextTask(4);
        // On the plain device the first verdict already fails, and the third fails because there
        // is no camera; "camera=none" records the missing camera.
        assertEquals("failed [false, true, false]", plain.toString());
        assertTrue(graph.last.findings.contains("camera=none"));
        // Build.PRODUCT is a static final field, so it is overwritten by reflection.
        ReflectionHelpers.setStaticField(Build.class, "PRODUCT", "sdk_gphone64_x86_64");
        shadowOf(context.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The same graph is run again: the camera clears the third verdict, and the product name
        // appears after "=" while the first verdict still fails.
        CheckResult result = graph.runContextTask(4);
        assertTrue(graph.last.findings.contains("=sdk_gphone"));
        assertFalse(result.first);
        assertTrue(result.second && result.third);
    }

    @Test
    public void hookAgentThreadFailsKind5() throws Exception {
        assertTrue(Engine.graph().runContextTask(5).passed);
        CountDownLatch done = new CountDownLatch(1);
        // The thread blocks on the latch, so it stays alive and named "gmain" while the check
        // runs.
        Thread agent = new Thread(() -> {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "gmain");
        agent.start();
        try {
            ServiceGraph graph = Engine.graph();
            CheckResult result = graph.runContextTask(5);
            // The agent thread fails only the third verdict.
            assertEquals("failed [true, true, false]", result.toString());
            assertTrue(graph.last.findings.contains("hookThread=gmain"));
        } finally {
            // The latch is released before the join so the thread can end; otherwise join would
            // block forever, since this test has no timeout.
            done.countDown();
            agent.join();
        }
    }

    /** Robolectric installs the app outside /data/app/, the trusted path of the settings. */
    @Test
    public void installPathDecidesKind6() {
        ServiceGraph graph = Engine.graph();
        // Robolectric's default sourceDir fails only the second verdict, and that path shows up in
        // the findings.
        assertEquals("failed [true, false, true]", graph.runContextTask(6).toString());
        assertTrue(graph.last.findings.contains("=" + context.getApplicationInfo().sourceDir));
        // A path under the /data/app/ prefix is enough for kind 6 to pass.
        context.getApplicationInfo().sourceDir = "/data/app/app.guard-1/base.apk";
        assertTrue(Engine.graph().runContextTask(6).passed);
    }

    /** Without signatures the first verdict fails; a certificate passes only when the settings hold its hash. */
    @Test
    public void untrustedCertificateFailsKind7() throws Exception {
        assertEquals("failed [false, true, true]", Engine.graph().runContextTask(7).toString());
        Signature signature = new Signature(Base64.decode(CERT, Base64.DEFAULT));
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        // Both the signatures array and SigningInfo are filled. installPackage then replaces the
        // package's info, so the next graph reads these signers.
        info.signatures = new Signature[]{signature};
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(info.signatures);
        shadowOf(pm).installPackage(info);

        ServiceGraph graph = Engine.graph();
        // An untrusted certificate fails all three verdicts and is recorded as signerHash.
        assertEquals("failed [false, false, false]", graph.runContextTask(7).toString());
        assertTrue(graph.last.findings.contains("signerHash=" + CERT_HASH));
        ConfigSettings settings = Engine.settings();
        // The settings object is mutable. A graph built from it now trusts the certificate,
        // whereas Engine.graph() with no arguments would read the defaults again.
        settings.certificateHashes = new String[]{CERT_HASH};
        assertTrue(Engine.graph(settings).runContextTask(7).passed);
    }
}
