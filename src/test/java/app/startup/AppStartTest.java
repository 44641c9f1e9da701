package app.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Boots the start class as the Android host does and waits for the reports of every check, then for a second pass
 * when an activity comes to the front; prints the first pass's log (this is also the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecurityApplication.class)
public class AppStartTest {
    static final int CHECKS = 19;

    @Test(timeout = 120_000)
    public void startReportsEveryCheck() throws Exception {
        Set<String> checks = new TreeSet<>();
        List<String> lines = List.of();
        while (checks.size() < CHECKS) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            lines = ShadowLog.getLogsForTag(SecurityApplication.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
            checks = lines.stream().filter(line -> line.matches("(passed|failed) .*?: .*")).map(line -> line.substring(line.indexOf(' ') + 1, line.indexOf(": ")))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
        lines.forEach(line -> System.out.println(SecurityApplication.TAG + ": " + line));
        assertEquals(CHECKS, checks.stream().filter(name -> name.matches("[A-Za-z]+( \\d)?")).count());

        // an activity of the app coming to the front runs the checks again
        Robolectric.buildActivity(Activity.class).setup();
        while (passes("ContextTask 0") < 2) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long passes(String check) {
        return ShadowLog.getLogsForTag(SecurityApplication.TAG).stream().filter(log -> log.msg.contains(" " + check + ": ")).count();
    }
}
