package app.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Boots the start class as the Android host does and waits for the reports of every check; prints the log
 * (this is also the README's start command).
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
            checks = lines.stream().filter(line -> line.contains(": ")).map(line -> line.substring(line.indexOf(' ') + 1, line.indexOf(": ")))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
        lines.forEach(line -> System.out.println(SecurityApplication.TAG + ": " + line));
        assertEquals(CHECKS, checks.stream().filter(name -> name.matches("[A-Za-z]+( \\d)?")).count());
    }
}
