// Stand-in for RateThisApp: counts launches and, when due, asks the user to rate the app.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * onCreate counts a launch in SharedPreferences "RateThisApp" (first call also stores the install
 * date). The dialog is due when launches >= criteria or days since install >= criteria, unless the
 * user opted out. Rate: opt out and open the store page; later: start counting again; no: opt out.
 */
public final class RateThisApp {
    private static final String PREFS = "RateThisApp", INSTALL = "install_date", LAUNCHES = "launch_times",
            OPT_OUT = "opt_out";
    private static Config config = new Config();
    private static long installDate;
    private static int launchTimes;
    private static boolean optOut;

    private RateThisApp() {}

    public static void init(Config c) { config = c; }

    public static void onCreate(Context context) {
        SharedPreferences p = prefs(context);
        installDate = p.getLong(INSTALL, 0);
        if (installDate == 0) installDate = System.currentTimeMillis();
        launchTimes = p.getInt(LAUNCHES, 0) + 1;
        optOut = p.getBoolean(OPT_OUT, false);
        p.edit().putLong(INSTALL, installDate).putInt(LAUNCHES, launchTimes).apply();
    }

    public static boolean shouldShowRateDialog() {
        if (optOut || installDate == 0) return false;
        long days = (System.currentTimeMillis() - installDate) / 86_400_000L;
        return launchTimes >= config.criteriaLaunchTimes || days >= config.criteriaInstallDays;
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        if (!shouldShowRateDialog()) return false;
        showRateDialog(context);
        return true;
    }

    public static void showRateDialog(final Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        // A title or message left unset gets a fixed English text here, while the library falls
        // back to its own localized string resources.
        if (config.titleId != 0) b.setTitle(config.titleId); else b.setTitle("Rate this app");
        if (config.messageId != 0) b.setMessage(config.messageId);
        else b.setMessage("Rate this app?");
        // The "Rate now" and "Later" labels are fixed English here, while the library takes them
        // from its string resources.
        b.setPositiveButton("Rate now", (d, w) -> {
            setOptOut(context);
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        b.setNeutralButton("Later", (d, w) -> {
            installDate = System.currentTimeMillis();
            launchTimes = 0;
            prefs(context).edit().putLong(INSTALL, installDate).putInt(LAUNCHES, 0).apply();
        });
        if (config.noButtonId != 0) b.setNegativeButton(config.noButtonId, (d, w) -> setOptOut(context));
        else b.setNegativeButton("No, thanks", (d, w) -> setOptOut(context));
        b.show();
    }

    private static void setOptOut(Context context) {
        optOut = true;
        prefs(context).edit().putBoolean(OPT_OUT, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Config {
        private final int criteriaInstallDays, criteriaLaunchTimes;
        private int titleId, messageId, noButtonId;

        public Config() { this(7, 10); }

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }

        public void setTitle(int stringId) { titleId = stringId; }
        public void setMessage(int stringId) { messageId = stringId; }
        public void setNoButtonText(int stringId) { noButtonId = stringId; }
    }
}
