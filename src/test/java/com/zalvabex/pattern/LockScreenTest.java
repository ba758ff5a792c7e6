/*
 * Runs the lock screen activity and its service under Robolectric and checks what the lock shows
 * and what unlocks it. Each test writes the default shared preferences before building the
 * activity, and lockController posts a battery level of 53 first. The lock counts as showing while
 * its root layout is attached to the window manager, so shown turning false, with isFinishing
 * true, is how the tests see an unlock.
 */
package com.zalvabex.pattern;

import static com.zalvabex.pattern.SettingsTest.shownResource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void sendBattery(int level) {
        // Sticky, so it is still delivered to a receiver registered after it; with a scale of 100
        // the level is the percentage, so 53 reads as 53%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private ActivityController<LockScreenActivity> lockController() {
        sendBattery(53);
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        controller.get().updateClock();
        // Idling runs what was posted to the main looper, so text set from there is in place
        // before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private LockScreenActivity lock() {
        return lockController().get();
    }

    private boolean shown(LockScreenActivity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Unlocking takes rootLayout out of the window manager, so its presence among the added
        // views means still locked.
        return windowManager.getViews().contains(activity.rootLayout);
    }

    private static long vibrated(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 0 when the vibrator is idle, else the length in milliseconds of the last vibration.
        return shadowOf(vibrator).isVibrating() ? shadowOf(vibrator).getMilliseconds() : 0;
    }

    // Swipes the pager one page to the right, from the slide page to the other one.
    private static void swipe(View pager) {
        // The finger starts 10 px from the left and moves right a tenth of the width every 10 ms
        // for eight steps, lifting 80% across at 90 ms; on a 1000 px pager it goes from 10 to 810.
        long down = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 8; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 10 + step * pager.getWidth() / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, 10 + 8 * pager.getWidth() / 10, y, 0));
    }

    @Test
    public void serviceOpensLockScreenWhenScreenGoesOff() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts reach receivers through the main looper, so it is idled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // After destroy the receiver is unregistered, so a second screen-off must start nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenShowsThemeClockDateBatteryAndHint() {
        // Time format 0 gives the 12-hour clock, with AM or PM in its own text view.
        prefs.edit().putInt("CHK_THEME", R.drawable.bg_5).putInt("SET_TIME_FORMATE", 0).apply();
        LockScreenActivity activity = lock();

        assertTrue(shown(activity));
        assertEquals(R.drawable.bg_5, shadowOf(activity.backgroundLayout.getBackground()).getCreatedFromResId());
        assertTrue(activity.timeText.getText().toString().matches("(0[1-9]|1[0-2]):[0-5]\\d"));
        assertTrue(activity.timeAmText.getText().toString().matches(" (AM|PM)"));
        assertEquals(new SimpleDateFormat("EEEE, MMM d").format(new Date()), activity.dateText.getText().toString());
        assertEquals(View.VISIBLE, activity.dateText.getVisibility());
        assertEquals("53%", activity.batteryText.getText().toString());
        // Level 53 lies between the 50 and 75 bounds, so the icon is b_2.
        assertEquals(R.drawable.b_2, shownResource(activity.batteryImage));
        assertTrue(((AnimationDrawable) activity.helpImage.getBackground()).isRunning());
        assertEquals("LatoThin.ttf", shadowOf(activity.timeText.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void clockShowsSecondsIn24HourFormatAndDateCanBeHidden() {
        // With no time format stored the clock is 24-hour and the second view holds seconds
        // without a leading zero, such as " 7" or " 42"; CHK_ENABLE_DATE 0 hides the date.
        prefs.edit().putInt("CHK_ENABLE_DATE", 0).apply();
        LockScreenActivity activity = lock();

        assertTrue(activity.timeText.getText().toString().matches("([01]\\d|2[0-3]):[0-5]\\d"));
        assertTrue(activity.timeAmText.getText().toString().matches(" [1-5]?\\d"));
        assertEquals(View.GONE, activity.dateText.getVisibility());
    }

    @Test
    public void batteryIconFollowsQuarterBounds() {
        LockScreenActivity activity = lock();
        // Each pair is a level and the icon it must show; 24 and 25 fall on either side of the
        // lowest bound, and 50 and 75 sit on the others.
        int[][] levelAndIcon = {{24, R.drawable.b_4}, {25, R.drawable.b_3}, {50, R.drawable.b_2}, {75, R.drawable.b_1}};
        for (int[] expected : levelAndIcon) {
            sendBattery(expected[0]);
            // The slide data is read again from a freshly inflated slide layout so the newest
            // sticky level sets the icon.
            activity.getSlideScreenFragmentData(View.inflate(activity, R.layout.activity_main_slide, null));
            assertEquals(expected[1], shownResource(activity.batteryImage));
        }
    }

    @Test
    public void pagingUnlocksWithoutPatternAndVibratesUnlessTurnedOff() {
        LockScreenActivity activity = lock();
        // With no pattern set, one swipe to page 0 unlocks at once and vibrates for 60 ms.
        swipe(activity.rootLayout.findViewById(R.id.pager));
        assertEquals(0, ((CustomViewPager) activity.rootLayout.findViewById(R.id.pager)).getCurrentItem());
        assertFalse(shown(activity));
        assertTrue(activity.isFinishing());
        assertEquals(60, vibrated(activity));

        prefs.edit().putInt("CHK_VIBRATE", 0).apply();
        // The shadow vibrator is reset so the first unlock's vibration cannot count for the
        // second.
        shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).reset();
        activity = lock();
        swipe(activity.rootLayout.findViewById(R.id.pager));
        assertFalse(shown(activity));
        assertEquals(0, vibrated(activity));
    }

    @Test
    public void clockStopsWhenUnlockedLockScreenIsDestroyed() throws InterruptedException {
        ActivityController<LockScreenActivity> controller = lockController();
        swipe(controller.get().rootLayout.findViewById(R.id.pager));
        // Destroying the unlocked activity must end the clock thread; join waits up to 3 s so a
        // thread that stops a little late still passes.
        controller.destroy();
        controller.get().clockThread.join(3000);
        assertFalse(controller.get().clockThread.isAlive());
    }

    @Test
    public void savedPatternUnlocksAndWrongOneDoesNot() {
        // Pattern lock on, with 1236: the top row, then the middle of the right column, in the
        // digits Gestures uses.
        prefs.edit().putInt("CHK_ENABLE_P", 1).putString("SAVED_PATTERN", "1236").apply();
        LockScreenActivity activity = lock();
        View lock9View = activity.rootLayout.findViewById(R.id.lock_9_view);
        assertEquals(View.VISIBLE, lock9View.getVisibility());

        // A wrong pattern leaves the lock showing; only the saved one unlocks.
        Gestures.draw(lock9View, 1, 4, 7, 8);
        assertTrue(shown(activity));
        assertFalse(activity.isFinishing());

        Gestures.draw(lock9View, 1, 2, 3, 6);
        assertFalse(shown(activity));
        assertTrue(activity.isFinishing());
        assertEquals(60, vibrated(activity));
    }

    @Test
    public void fingerOnPatternStopsPagingAndPagingKeepsPatternLock() {
        prefs.edit().putInt("CHK_ENABLE_P", 1).putString("SAVED_PATTERN", "1236").apply();
        LockScreenActivity activity = lock();
        CustomViewPager pager = activity.rootLayout.findViewById(R.id.pager);
        View lock9View = activity.rootLayout.findViewById(R.id.lock_9_view);

        // A down on the pattern view with no up keeps paging off, so the swipe leaves the pager on
        // page 1.
        lock9View.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());

        // After the up, paging works again and the swipe reaches page 0, but with a pattern set
        // that alone does not unlock.
        lock9View.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        swipe(pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shown(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backDoesNothing() {
        LockScreenActivity activity = lock();
        activity.onBackPressed();
        assertTrue(shown(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decodeBase64GivesTheImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 x 2 PNG written by ImageIO and Base64-encoded must decode to a bitmap of the same
        // size.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);

        Bitmap bitmap = LockScreenActivity.decodeBase64(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }
}
