/*
 * Covers the package scan, signature verification, the storage check, JSON building for payloads
 * and certificate chains, and the install-ID store. The scan and signature tests look for the
 * app's report broadcasts, recorded by Robolectric, whose status extra is set by ProbeListener.
 * Those reports arrive from another thread, so reports() polls for them. The other tests assert
 * directly on the graph's reporter or on the JSON produced.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanAndSignatureTest {
    /**
     * A self-signed certificate in DER form. It serves as the app's signer in the signature test
     * and as the single chain entry in the JSON test.
     */
    private static final byte[] CERT = Base64.getDecoder().decode("MIIBbTCCAROgAwIBAgIUWW+agIHnTyNMfTLsxDlDI5KYs+swCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAeFw0yNjEyMTYwMTMxNDlaFw0zNjEyMTMwMTMxNDlaMAwxCjAIBgNVBAMMAXQwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARwwuMu+zOGy2UEKHZfDl829/GMluYupy4tkDAI3+3y4zDyfFQswtUCHCOU0DfNhYQKSvUxEUFF1QA4xC9ICf8So1MwUTAdBgNVHQ4EFgQUpehtuRvtXh7ncYo9pGZEZ9SioG0wHwYDVR0jBBgwFoAUpehtuRvtXh7ncYo9pGZEZ9SioG0wDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEAzr5oXqD0uB+DdfUiaEVPLgpp542x9ofFVbhk28o8gscCIFG+NlQjaRyrNP6KMca4HAEdfewychlfZv604ibUvyk/");

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's report broadcasts whose status starts with the given text, waiting for the report thread. */
    private List<Intent> reports(String status) throws InterruptedException {
        List<Intent> found = new ArrayList<>();
        // Up to 50 rounds with no sleep before the first and 100 ms before each later one, about
        // 4.9 s in all; the loop stops at the first round that finds a match.
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            // The broadcast list is copied before it is read, since the report thread may add
            // intents at the same time.
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                String s = intent.getStringExtra(ProbeListener.EXTRA_STATUS);
                if (s != null && s.startsWith(status)) {
                    found.add(intent);
                }
            }
        }
        return found;
    }

    @Test
    public void trackedPackageIsReportedAndBroadcast() throws Exception {
        PackageInfo spy = new PackageInfo();
        spy.packageName = "com.example.spyware";
        // The package is installed before the graph is built, so the scan sees it.
        shadowOf(app.getPackageManager()).installPackage(spy);
        ServiceGraph graph = Engine.graph();

        CheckResult result = graph.runPackageScan();

        assertFalse(result.passed);
        assertTrue(graph.last.findings.contains("=detected"));
        // The scan's Intent, inside the app's report; its list (under the hidden, empty key) holds the finding:
        // trackedPackages index 0 under its hidden label.
        List<String> carried = new ArrayList<>();
        for (Intent report : reports("finding")) {
            // The report carries the scan's own Intent as a parcelable extra.
            Intent sent = report.getParcelableExtra(ProbeListener.EXTRA_INTENT, Intent.class);
            for (Bundle finding : sent.getParcelableArrayListExtra("", Bundle.class)) {
                carried.add(finding.getString(PackageVisitor.KEY_PACKAGE) + " " + finding.getString(PackageVisitor.KEY_EVIDENCE));
            }
        }
        // The evidence is a JSON array holding one object that maps the hidden label to "0", the
        // package's index in trackedPackages.
        assertTrue(carried.toString(), carried.contains("com.example.spyware [{\"\":\"0\"}]"));
    }

    @Test
    public void untrustedSignerFailsAndIsReported() throws Exception {
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signing).setSignatures(new Signature[]{new Signature(CERT)});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        ServiceGraph graph = Engine.graph();

        CheckResult result = graph.runSignatureVerifier();

        assertFalse(result.passed);
        // The report's status for this failure begins "failed (session 0)".
        assertFalse(reports("failed (session 0)").isEmpty());
    }

    @Test
    public void storageCheckReportsStoredKeyType() {
        // The key type is stored before the graph is built; the storage check then sets the
        // ENCRYPTED_STORAGE flag to TRUE.
        new InstallIdStore(app).put(CheckReporter.KEY_TYPE, KeyType.ENCRYPTED_SECONDARY.name());
        ServiceGraph graph = Engine.graph();

        graph.runStorageCheck();

        assertEquals(Boolean.TRUE, graph.reporter.flags.get(CheckFlag.ENCRYPTED_STORAGE));
    }

    @Test
    public void payloadAndCertificateChainAsJson() throws Exception {
        JsonPayload payload = new JsonPayload();
        payload.data = new PayloadData(Map.of("id", 7));
        // toJson stores data as a serialised JSON string under the hidden key, which is why the
        // inner quotes are escaped.
        assertEquals("{\"\":\"{\\\"id\\\":7}\"}", payload.toJson().toString());

        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CERT));
        ArrayList<X509Certificate> chain = new ArrayList<>(List.of(cert));
        JSONObject json = new JSONObject();
        new CertChainAttribute("chain", chain).writeJson(json);
        // Each chain entry is written as standard Base64, which here equals the encoding of the
        // DER input.
        assertEquals(Base64.getEncoder().encodeToString(CERT), json.getJSONArray("chain").getString(0));
    }

    @Test
    public void installIdSurvivesANewStore() {
        // Two stores over the same app agree, so the second store reads the persisted ID instead
        // of creating a new one.
        assertEquals(new InstallIdStore(app).installId, new InstallIdStore(app).installId);
    }
}
