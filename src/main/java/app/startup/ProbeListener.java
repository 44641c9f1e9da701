package app.startup;

import android.content.Context;
import android.content.Intent;

/**
 * Hands each report on to the app as a broadcast, when the settings enable it.
 */
public class ProbeListener {
    public static final String ACTION_REPORT = "app.guard.action.CHECK_REPORT";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_REPORT = "report";
    public static final String EXTRA_INTENT = "intent";

    private final Context context;
    private final boolean enabled;

    public ProbeListener(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    public void onReport(String status, String report) {
        send(new Intent(ACTION_REPORT).putExtra(EXTRA_STATUS, status).putExtra(EXTRA_REPORT, report));
    }

    /** An Intent of one of the checks, sent on inside a report. */
    public void onIntent(String source, Intent intent) {
        String report = source + ": " + (intent.getExtras() == null ? "{}" : intent.getExtras().toString());
        send(new Intent(ACTION_REPORT).putExtra(EXTRA_STATUS, "finding").putExtra(EXTRA_REPORT, report)
                .putExtra(EXTRA_INTENT, intent));
    }

    private void send(Intent report) {
        if (enabled) {
            context.sendBroadcast(report.setPackage(context.getPackageName()));
        }
    }
}
