/*
 * Checks the theme picker and the pattern setup screen through their views and the default shared
 * preferences they write. A pattern is saved only when the same one is drawn twice; a three-node
 * drawing is refused, retry starts over, and the pattern switch turns on only while a pattern is
 * stored.
 */
package com.zalvabex.pattern;

import static com.zalvabex.pattern.SettingsTest.shownResource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.takwolf.android.lock9.Lock9View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndBackgroundsTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private PasswordActivity password() {
        return Robolectric.buildActivity(PasswordActivity.class).setup().get();
    }

    @Test
    public void tappedTileBecomesTheTheme() {
        Backgrounds activity = Robolectric.buildActivity(Backgrounds.class).setup().get();
        // Each tile must be the display height over 2.5, cut to an int: a 1920 px display gives
        // 768.
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels / 2.5);

        // Tiles backs1 to backs24 are found by name, and each must show the bg_ drawable with its
        // own number.
        for (int tile = 1; tile <= 24; tile++) {
            View view = activity.findViewById(activity.getResources().getIdentifier("backs" + tile, "id", activity.getPackageName()));
            assertEquals(height, view.getHeight());
            assertEquals(activity.getResources().getIdentifier("bg_" + tile, "drawable", activity.getPackageName()),
                    shadowOf(view.getBackground()).getCreatedFromResId());
        }
        // Tapping tile 7 stores bg_7's resource id as CHK_THEME and closes the picker.
        activity.findViewById(R.id.backs7).performClick();
        assertEquals(R.drawable.bg_7, prefs.getInt("CHK_THEME", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternDrawnTwiceIsSaved() {
        PasswordActivity activity = password();
        Lock9View lock9View = activity.findViewById(R.id.lock_9_view);

        Gestures.draw(lock9View, 1, 2, 3, 6);
        // The first drawing only shows retry; the matching second one saves the digits and sets
        // both CHK_ENABLE_P and CHK_ENABLE to 1.
        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
        Gestures.draw(lock9View, 1, 2, 3, 6);
        assertEquals("1236", prefs.getString("SAVED_PATTERN", ""));
        assertEquals(1, prefs.getInt("CHK_ENABLE_P", 0));
        assertEquals(1, prefs.getInt("CHK_ENABLE", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortOrUnmatchedPatternIsRefusedAndRetryStartsOver() {
        PasswordActivity activity = password();
        Lock9View lock9View = activity.findViewById(R.id.lock_9_view);

        // Three nodes are refused outright; four are taken as a first drawing, and a different
        // second one is refused as unmatched.
        Gestures.draw(lock9View, 1, 2, 3);
        assertEquals("Not valid. Try again..", ShadowToast.getTextOfLatestToast());
        Gestures.draw(lock9View, 1, 2, 3, 6);
        Gestures.draw(lock9View, 1, 4, 7, 8);
        assertEquals("Pattern not matched. Try again.", ShadowToast.getTextOfLatestToast());

        // Retry hides itself and drops the first drawing, so 1478 drawn twice is then saved.
        activity.retryButton.performClick();
        assertEquals(View.GONE, activity.retryButton.getVisibility());
        Gestures.draw(lock9View, 1, 4, 7, 8);
        Gestures.draw(lock9View, 1, 4, 7, 8);
        assertEquals("1478", prefs.getString("SAVED_PATTERN", ""));
    }

    @Test
    public void patternSwitchNeedsASavedPattern() {
        PasswordActivity activity = password();
        // With no pattern stored the switch only shows a toast.
        activity.enableLayout.performClick();
        assertEquals("Set Pattern to Active!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getInt("CHK_ENABLE_P", 0));

        prefs.edit().putString("SAVED_PATTERN", "1236").apply();
        activity.enableLayout.performClick();
        assertEquals(1, prefs.getInt("CHK_ENABLE_P", 0));
        assertEquals(1, prefs.getInt("CHK_ENABLE", 0));
        assertEquals(R.drawable.chek, shownResource(activity.toggleImage));

        // Turning the pattern off keeps the SAVED_PATTERN key but empties it, since the null
        // default is not returned.
        activity.enableLayout.performClick();
        assertEquals(0, prefs.getInt("CHK_ENABLE_P", 1));
        assertEquals("", prefs.getString("SAVED_PATTERN", null));
        assertEquals(R.drawable.unchek, shownResource(activity.toggleImage));
    }
}
