/*
 * Drives the settings screen that the launcher opens and checks what each control writes to the
 * default shared preferences, which services it starts or stops, and which screens, dialogs and
 * intents it opens. Turning the lock on asks for the overlay permission first, and turning it off
 * also clears the pattern. Rows open their screen only after the interstitial reports a failed
 * load, and the banner shows only while a network is connected.
 */
package com.zalvabex.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private SettingAcitivity launch() {
        // The launch intent is checked to name the settings screen and then used to build it, so
        // each test starts it as the launcher would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingAcitivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SettingAcitivity.class, launcher).setup().get();
    }

    /**
     * Resource id the image's drawable was created from, used here and by the other tests to tell
     * checked from unchecked toggles and one battery icon from another.
     */
    static int shownResource(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensSettingsWithBannerLockStateAndService() {
        // With the lock already on, launching alone must show the checked toggle and start
        // MyService; the network is up by default, so the banner shows.
        prefs.edit().putInt("CHK_ENABLE", 1).apply();
        SettingAcitivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(R.drawable.chek, shownResource(activity.toggleImage));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockSwitchAsksForOverlayPermissionFirst() {
        SettingAcitivity activity = launch();
        // The overlay permission is not granted yet, so the tap opens a dialog instead of turning
        // the lock on.
        activity.enableLayout.performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Pattern Lock needs the permission to draw over other apps.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Not Now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the platform's overlay-permission screen for this package, and
        // CHK_ENABLE stays 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.zalvabex.pattern", settings.getDataString());
        assertEquals(0, prefs.getInt("CHK_ENABLE", 0));
    }

    @Test
    public void lockSwitchTurnsLockOnAndOff() {
        // Permission granted and a pattern stored, so turning the lock off has a pattern to clear.
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putInt("CHK_ENABLE_P", 1).putString("SAVED_PATTERN", "1236").apply();
        SettingAcitivity activity = launch();
        // Clearing started services makes the next one found come from the tap, not from the
        // launch.
        shadowOf(app).clearStartedServices();

        activity.enableLayout.performClick();
        assertEquals(1, prefs.getInt("CHK_ENABLE", 0));
        assertEquals(R.drawable.chek, shownResource(activity.toggleImage));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Turning off writes 0 to both enable keys, empties SAVED_PATTERN and stops MyService.
        activity.enableLayout.performClick();
        assertEquals(0, prefs.getInt("CHK_ENABLE", 1));
        assertEquals(0, prefs.getInt("CHK_ENABLE_P", 1));
        assertEquals("", prefs.getString("SAVED_PATTERN", null));
        assertEquals(R.drawable.unchek, shownResource(activity.toggleImage));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreensOnceTheAdFailsToLoad() {
        SettingAcitivity activity = launch();

        activity.backgroundsText.performClick();
        // The interstitial's failed-load callback is posted to the main looper, so nothing has
        // started until it is idled; then the row's screen opens.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Backgrounds.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.passwordText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAndShareOpenTheStorePage() {
        SettingAcitivity activity = launch();
        // The app's store details page: rate opens it directly, and share sends it as text with
        // the app title as subject.
        String store = "https://play.google.com/store/apps/details?id=com.zalvabex.pattern";

        activity.rateText.performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        activity.shareText.performClick();
        // Share goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Pattern Lock", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backShowsExitDialog() {
        SettingAcitivity activity = launch();

        // Back opens a new exit dialog each time, read as the latest one: No closes it and keeps
        // the activity, More opens MORE_APPS_LINK, and Yes finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cadbtnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cadbtnMore).performClick();
        assertEquals(UtilHearts.MORE_APPS_LINK, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cadbtnYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerIsHiddenOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkAvailable false, which hides the banner.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }
}
