/*
 * Acts as the Android host for a manual run: starts the launcher's activity, follows whatever
 * intent it starts, then lists the menu dialog's entries on standard output. System properties
 * steer the run: taps sets how many times the title is tapped, and pick chooses the entry to
 * click; without pick the run ends after the listing. After a click it prints any toast, the
 * intent started and, for a chooser, the intent inside it.
 */
package net.za.cellc.ultimatefreefacebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its Android host, and does the host's part only: launches
 * Splash as the launcher would, starts the activity that Splash's intent resolves to, taps the
 * menu's title -Dtaps times, picks entry -Dpick, and prints what the screen shows. Run it with
 * mvn -q test -Dtest=StartApp -Dtaps=5 -Dpick=11
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

    @Test
    public void start() throws Exception {
        // The launcher intent is resolved through the manifest rather than naming Splash directly.
        Activity splash = startResolved(packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Intent fromSplash = null;
        // Polls every 10 ms for up to 5000 ms for the intent the splash starts.
        for (long end = System.currentTimeMillis() + 5000; fromSplash == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            fromSplash = shadowOf(splash).getNextStartedActivity();
        }
        Activity menu = startResolved(fromSplash);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Integer.getInteger gives the default 0 when the property is unset or not a number.
        for (int tap = 0; tap < Integer.getInteger("taps", 0); tap++) {
            shadowOf(list).getCustomTitleView().performClick();
        }
        ListAdapter entries = list.getListView().getAdapter();
        for (int position = 0; position < entries.getCount(); position++) {
            System.out.println(position + ". " + entries.getItem(position));
        }
        if (System.getProperty("pick") == null) return;
        // Clears earlier toasts so only one caused by the click is reported.
        ShadowToast.reset();
        shadowOf(list).clickOnItem(Integer.getInteger("pick"));
        if (ShadowToast.shownToastCount() > 0) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(menu).getNextStartedActivity();
        print("Started: ", started);
        // A chooser wraps the real intent in EXTRA_INTENT, so that intent is printed as well.
        if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
            print("Inside it: ", started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class));
        }
    }

    /**
     * Maps the intent to a class name from the manifest and loads it; asSubclass throws if that
     * class is not an Activity.
     */
    private Activity startResolved(Intent intent) throws Exception {
        String name = packageManager.resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(String what, Intent intent) {
        if (intent == null) {
            System.out.println(what + "nothing");
            return;
        }
        System.out.println(what + "action=" + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType());
        Bundle extras = intent.getExtras();
        // Treats missing extras as an empty set, and skips EXTRA_INTENT because the caller prints
        // it separately.
        for (String key : extras == null ? java.util.Collections.<String>emptySet() : extras.keySet()) {
            if (!Intent.EXTRA_INTENT.equals(key)) System.out.println("  " + key + "=" + extras.get(key));
        }
    }
}
