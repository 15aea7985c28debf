// Replacement for the rate-this-app prompt library that the general calculator calls (no registry
// serves it). Written from its callers: it counts launches and days since the first launch, shows
// the dialog it was given when both minimums are reached, and carries out its three buttons.
package c.b.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class a_2 {
    static final String PREFS = "rate_prompt";
    static final String LAUNCHES = "launches";
    static final String FIRST_LAUNCH = "first_launch";
    static final String SHOWN = "shown";

    private final Activity activity;
    private AlertDialog.Builder builder;
    private boolean showEveryLaunch;
    private long minDays;
    private long minLaunches;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** The dialog to show. */
    public void a(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    /** true shows the dialog at every launch, whatever the counts. */
    public void a(boolean showEveryLaunch) {
        this.showEveryLaunch = showEveryLaunch;
    }

    /** Days since the first launch before the dialog shows. */
    public void a(long days) {
        this.minDays = days;
    }

    /** Launches before the dialog shows. */
    public void b(long launches) {
        this.minLaunches = launches;
    }

    /** Counts this launch and shows the dialog when both minimums are reached. */
    public void a() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long first = prefs.getLong(FIRST_LAUNCH, now);
        long launches = prefs.getLong(LAUNCHES, 0) + 1;
        prefs.edit().putLong(FIRST_LAUNCH, first).putLong(LAUNCHES, launches).apply();
        long days = (now - first) / (24L * 60 * 60 * 1000);
        boolean due = !prefs.getBoolean(SHOWN, false) && launches >= minLaunches && days >= minDays;
        if (builder != null && (showEveryLaunch || due)) {
            prefs.edit().putBoolean(SHOWN, true).apply();
            final AlertDialog dialog = builder.show();
            // "Rate now" opens the store page and "No, thanks" closes: neither asks again.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
                dialog.dismiss();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> dialog.dismiss());
            // "Later" starts the counts anew, so the dialog shows again once both minimums are reached.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                prefs.edit().remove(SHOWN).remove(FIRST_LAUNCH).putLong(LAUNCHES, 0).apply();
                dialog.dismiss();
            });
        }
    }
}
