/*
 * Drives the app under Robolectric the way the launcher would, from the splash screen into the
 * menu dialog, and checks each behaviour through the intents the activities start, the latest
 * alert dialog and the toasts shown. The helpers build on each other: launch resolves the launcher
 * intent to Splash, awaitStarted waits for the intent the splash starts, openMenu hands that
 * intent to the menu activity, and pick clicks a dialog row and returns what the menu started. The
 * splash's timer runs off the main thread, so the waits poll the wall clock for up to three
 * seconds instead of only idling the looper. Every test begins with the static unlock flag
 * cleared.
 */
package net.za.cellc.ultimatefreefacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, started as the launcher starts it, with the branches each rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The action the splash's intent carries; tests also resolve that intent through the manifest
     * rather than trusting the action alone.
     */
    private static final String MENU_ACTION = "net.za.cellc.ultimatefreefacebook.UltimateFreeBasicMenu";
    /**
     * Robolectric's package manager reads the app manifest, so resolveActivity maps intents to
     * activity class names just as a device would.
     */
    private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

    /**
     * Runs before each test, so the locked-state test passes whatever order the tests run in.
     */
    @Before
    public void lock() {
        // Static, so an unlock by an earlier test stays in this process.
        UltimateFreeBasicMenu.unlocked = false;
    }

    /**
     * Fails at once if the manifest's launcher entry is not Splash, and returns an unstarted
     * controller so each caller decides how far the lifecycle goes.
     */
    private ActivityController<Splash> launch() {
        Intent launcher = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Splash.class.getName(), packageManager.resolveActivity(launcher, 0).activityInfo.name);
        return Robolectric.buildActivity(Splash.class, launcher);
    }

    /**
     * Checks every 10 ms for up to 3000 ms and returns null if nothing was started.
     * getNextStartedActivity consumes the intent it returns, so a second call yields the next one.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return started;
    }

    /** Opens the menu the way the app does: the splash's intent, resolved through the manifest. */
    private UltimateFreeBasicMenu openMenu() throws InterruptedException {
        // setup runs create, start, postCreate, resume and visible, which starts the splash's
        // timer.
        Intent intent = awaitStarted(launch().setup().get());
        assertEquals(UltimateFreeBasicMenu.class.getName(), packageManager.resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(UltimateFreeBasicMenu.class, intent).setup().get();
    }

    /**
     * Idling the main looper first runs any work posted to it; the loop then covers a finish that
     * arrives from another thread.
     */
    private static void awaitFinishing(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + 3000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Down time and event time are equal, at (0,0), with no meta state; the result is whether the
     * view consumed the event.
     */
    private static boolean touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    /**
     * Robolectric resets its record of dialogs between tests, so this is always a dialog from the
     * current test.
     */
    private static AlertDialog list() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * clickOnItem runs the dialog's item click listener; the result is null if the click started
     * nothing.
     */
    private static Intent pick(UltimateFreeBasicMenu menu, int entry) {
        shadowOf(list()).clickOnItem(entry);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void splashOpensMenuAfterBootTimeAndFinishesWhenPaused() throws InterruptedException {
        // Only created, not started: nothing may be launched before the rest of the lifecycle
        // runs.
        ActivityController<Splash> splash = launch().create();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.start().postCreate(null).resume().visible();
        assertNotNull(splash.get().findViewById(R.id.imageViewSplash));
        Intent intent = awaitStarted(splash.get());
        assertEquals(MENU_ACTION, intent.getAction());
        assertEquals(UltimateFreeBasicMenu.class.getName(), packageManager.resolveActivity(intent, 0).activityInfo.name);
        // Pausing the splash after it has handed over must finish it.
        splash.pause();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void touchDownSkipsSplashOnceAndOtherTouchesAreIgnored() throws InterruptedException {
        Splash splash = launch().create().get();
        View image = splash.findViewById(R.id.imageViewSplash);
        Thread.sleep(30); // the timer thread has begun its wait
        // A release is not consumed and starts nothing.
        assertFalse(touch(image, MotionEvent.ACTION_UP));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A press is consumed and starts the menu immediately, without waiting for the timer.
        assertTrue(touch(image, MotionEvent.ACTION_DOWN));
        assertEquals(MENU_ACTION, shadowOf(splash).getNextStartedActivity().getAction());
        // Long enough for the timer to have run; it must not start the menu a second time.
        Thread.sleep(500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void menuListsElevenEntriesWithIconsUnderItsTitleButton() throws InterruptedException {
        openMenu();
        assertTrue(list().isShowing());
        ListView listView = list().getListView();
        assertEquals(11, listView.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row; the icon is its left compound
        // drawable.
        TextView first = (TextView) listView.getAdapter().getView(0, null, listView);
        assertEquals("FB Zero", first.getText().toString());
        assertEquals(R.drawable.facebook, shadowOf(first.getCompoundDrawables()[0]).getCreatedFromResId());
        TextView last = (TextView) listView.getAdapter().getView(10, null, listView);
        assertEquals("Share our App with your friends!", last.getText().toString());
        assertEquals(R.drawable.share, shadowOf(last.getCompoundDrawables()[0]).getCreatedFromResId());
        // The dialog uses a custom title view, and the hidden-entry tests tap this same view.
        View title = shadowOf(list()).getCustomTitleView();
        assertEquals(R.drawable.alert_dialog, shadowOf(title.getBackground()).getCreatedFromResId());
    }

    @Test
    public void freeServiceShowsToastAndOpensOneOfItsPages() throws InterruptedException {
        UltimateFreeBasicMenu menu = openMenu();
        Intent view = pick(menu, 0);
        assertEquals("Lauching Facebook Zero", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the host is checked, because the entry opens one of several pages.
        assertTrue(view.getDataString().startsWith("http://free.facebook.com/"));
        awaitFinishing(menu);
    }

    @Test
    public void shareEntryStartsChooserOverPlainTextSend() throws InterruptedException {
        UltimateFreeBasicMenu menu = openMenu();
        Intent chooser = pick(menu, 10);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share the Ultimate Free Basics App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Try the Ultimate Free Basics App!", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Use the internet for FREE!"));
        awaitFinishing(menu);
    }

    @Test
    public void fifthTitleTapAddsHiddenEntryThatOpensItsPage() throws InterruptedException {
        UltimateFreeBasicMenu menu = openMenu();
        View title = shadowOf(list()).getCustomTitleView();
        // Four taps change nothing: still eleven rows and no toast.
        for (int tap = 0; tap < 4; tap++) title.performClick();
        assertEquals(11, list().getListView().getCount());
        assertEquals(0, ShadowToast.shownToastCount());
        // The fifth tap shows a toast and appends a twelfth row at position 11.
        title.performClick();
        assertEquals(":)", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list().getListView().getCount());
        assertEquals("Dagga Magazine", list().getListView().getAdapter().getItem(11));
        Intent view = pick(menu, 11);
        assertEquals("https://www.0.freebasics.com/http/daggamagazine.com", view.getDataString());
        awaitFinishing(menu);
    }

    @Test
    public void hiddenEntryDoesNothingWhileLocked() throws InterruptedException {
        UltimateFreeBasicMenu menu = openMenu();
        ListView listView = list().getListView();
        // While locked the adapter has only eleven rows, so position 11 cannot be clicked through
        // the dialog and the listener is called directly.
        listView.getOnItemClickListener().onItemClick(listView, null, 11, 11);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        awaitFinishing(menu);
    }

    @Test
    public void touchDownAfterBackShowsListAgainAndKeepsMenu() throws InterruptedException {
        UltimateFreeBasicMenu menu = openMenu();
        // Set by hand so that the wait below can tell when dismissal has cleared it.
        UltimateFreeBasicMenu.active = true;
        // Back cancels the dialog; idling runs its dismissal callbacks.
        list().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list().isShowing());
        while (UltimateFreeBasicMenu.active) Thread.sleep(1); // the dismissal's timer has begun its wait
        View image = menu.findViewById(R.id.imageViewSplash);
        // As on the splash, a release is ignored and the dialog stays hidden.
        assertFalse(touch(image, MotionEvent.ACTION_UP));
        assertFalse(list().isShowing());
        // A press shows the dialog again with its eleven rows and custom title.
        assertTrue(touch(image, MotionEvent.ACTION_DOWN));
        assertTrue(list().isShowing());
        assertEquals(11, list().getListView().getCount());
        assertNotNull(shadowOf(list()).getCustomTitleView());
        Thread.sleep(500);
        // The menu activity must still be alive once the dismissal's timer has had time to run.
        assertFalse(menu.isFinishing());
    }
}
