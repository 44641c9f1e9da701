package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentChecksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clockBehindInstallTimeFailsKind0() {
        ServiceGraph graph = Engine.graph();
        assertTrue(graph.runEnvironmentCheck(0).passed);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() + 86_400_000L;
        assertFalse(graph.runEnvironmentCheck(0).passed);
        assertEquals(Collections.singletonList("="), graph.last.findings);
    }

    @Test
    public void wifiPassesWithoutAConnectivityService() {
        ServiceGraph graph = Engine.graph();
        // the connectivity service's name is hidden (""): no such service, so no Wi-Fi transport is seen
        assertTrue(graph.runEnvironmentCheck(1).passed);
        assertTrue(graph.last.findings.isEmpty());
    }

    @Test
    public void mockLocationFailsKind2() {
        ServiceGraph graph = Engine.graph();
        assertTrue(graph.runEnvironmentCheck(2).passed);
        // the permission and the provider are hidden names (""): the device grants and serves them here
        shadowOf(app).grantPermissions("");
        Location mock = new Location("");
        mock.setMock(true);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation("", mock);
        assertFalse(graph.runEnvironmentCheck(2).passed);
        assertEquals(Collections.singletonList("="), graph.last.findings);
    }

    @Test
    public void packageRequestingThePermissionFailsKind2UnlessIgnored() {
        install(LocationState.ignoredPackages.get(0));
        assertTrue(Engine.graph().runEnvironmentCheck(2).passed);
        install("com.example.fakegps");
        ServiceGraph graph = Engine.graph();
        assertFalse(graph.runEnvironmentCheck(2).passed);
        assertEquals(Collections.singletonList("="), graph.last.findings);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // the permission's name is hidden ("")
        info.requestedPermissions = new String[]{""};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void filesDirOfACloningAppFailsKind3() {
        ServiceGraph graph = Engine.graph();
        assertTrue(graph.runEnvironmentCheck(3).passed);
        String files = "/data/user/0/com.lbe.parallel/parallel/0/app.guard/files";
        ContextWrapper cloned = new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                return new File(files);
            }
        };
        RootState state = new RootState(graph.settings);
        assertFalse(((CheckResult) new EnvironmentCheck(state, cloned, 3).run()).passed);
        assertEquals(Collections.singletonList("=" + files), state.findings);
    }
}
