/*
 * Shows a full-screen overlay window that holds a two-page pager: page 1 shows the clock, the
 * date, the battery level and an animated slide hint, and page 0 shows a pattern pad when the
 * "CHK_ENABLE_P" preference is 1. With pattern lock off, selecting any other page closes the
 * overlay; with it on, only a drawn pattern equal to "SAVED_PATTERN" does. A background thread
 * posts a clock refresh to the UI thread once a second. Theme, font, date visibility, time format
 * and vibration come from the default shared preferences. onDestroy interrupts the clock thread
 * and removes the overlay if it is still attached.
 */
package com.zalvabex.pattern;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.takwolf.android.lock9.Lock9View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockScreenActivity extends Activity {
    TextView dateText, timeText, timeAmText, batteryText;
    ImageView batteryImage, helpImage;
    SharedPreferences prefs;
    WindowManager windowManager;
    RelativeLayout rootLayout, backgroundLayout;
    Typeface  timeTypeface, fallbackTimeTypeface;
    Vibrator vibrator;
    private CustomViewPager viewPager;
    private Lock9View lock9View;
    Thread clockThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android O on, apps may no longer add TYPE_PHONE windows, so
        // TYPE_APPLICATION_OVERLAY is used there. Both types need the draw-over-other-apps
        // permission that the settings screen checks.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Set Dimension of our Lock Screen
        WindowManager.LayoutParams localLayoutParams= new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The overlay is added through the application-level WindowManager, so rootLayout is shown
        // as its own window and is never passed to setContentView.
        windowManager = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Create View
        rootLayout = new RelativeLayout(getBaseContext());

        getWindow().setAttributes(localLayoutParams);

        prefs = PreferenceManager.getDefaultSharedPreferences(LockScreenActivity.this);

        View.inflate(this, R.layout.activity_lock_screen, rootLayout);

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        backgroundLayout = rootLayout.findViewById(R.id.ll_app_bg);

        // "CHK_THEME" holds a drawable resource id; bg_1 is used until a theme has been saved.
        backgroundLayout.setBackgroundResource(prefs.getInt("CHK_THEME", R.drawable.bg_1));

        timeText = rootLayout.findViewById(R.id.txtScTime);
        timeAmText = rootLayout.findViewById(R.id.txtScTimeAm);
        dateText = rootLayout.findViewById(R.id.txtScDate);

        fallbackTimeTypeface  = Typeface.createFromAsset(this.getAssets(), prefs.getString("SET_TIME_FONT", "FONT1.TTF"));
        // Both typefaces read the same "SET_TIME_FONT" key and differ only in their default asset.
        // Only this one is applied to the time, AM/PM and date views.
        timeTypeface = Typeface.createFromAsset(this.getAssets(), prefs.getString("SET_TIME_FONT", "LatoThin.ttf"));

        timeText.setTypeface(timeTypeface);
        timeAmText.setTypeface(timeTypeface);
        if(prefs.getInt("CHK_ENABLE_DATE", 1) == 1) {
            dateText.setVisibility(View.VISIBLE);
        }
        else {
            dateText.setVisibility(View.GONE);
        }
        dateText.setTypeface(timeTypeface);

        // Large and xlarge screens get bigger clock text (sizes in sp); other screens keep the
        // layout's sizes.
        if(isTablet(LockScreenActivity.this)) {
            timeText.setTextSize(120);
            timeAmText.setTextSize(35);
        }

        // The thread runs until onDestroy interrupts it. Each pass hands the view update to the UI
        // thread.
        clockThread = new Thread(new ClockRunner());
        clockThread.start();

        viewPager = rootLayout.findViewById(R.id.pager);
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(400);
        // The pager opens on the slide page. The page-change listener is attached only afterwards,
        // so this first selection does not close the lock screen.
        viewPager.setCurrentItem(1);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Without pattern lock, any page change closes the overlay and then vibrates for
                // 60 ms. With pattern lock on, swiping only shows the pad, and the callback in
                // getPinScreenFragmentData decides.
                if(prefs.getInt("CHK_ENABLE_P", 0) != 1) {
                    closeLockScreen();
                    vibrationStart(60);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The overlay becomes visible only here, after every child view is set up. closeLockScreen
        // and onDestroy both remove it again.
        windowManager.addView(rootLayout, localLayoutParams);
    }

    /**
     * Wires the pattern page: the pad is shown only when pattern lock is on, a finished pattern is
     * checked against the stored one, and touches on the pad turn pager swiping off. Returns the
     * same view it was given.
     */
    private View getPinScreenFragmentData(View view) {
        lock9View = view.findViewById(R.id.lock_9_view);
        if(prefs.getInt("CHK_ENABLE_P", 0) == 1) {
            lock9View.setVisibility(View.VISIBLE);
        }
        else {
            lock9View.setVisibility(View.GONE);
        }
        lock9View.setCallBack(new Lock9View.CallBack() {

            @Override
            public void onFinish(String password) {
                // The drawn pattern string must equal the stored "SAVED_PATTERN" exactly. A match
                // vibrates for 60 ms and closes the lock screen, while a mismatch does nothing, so
                // the user can simply draw again.
                if(prefs.getString("SAVED_PATTERN", null).equals(password)) {
                    vibrationStart(60);
                    closeLockScreen();
                }
            }
        });

        lock9View.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swiping stays off while a finger is down or moving on the pad, so drawing a
                // stroke does not turn the page. It is turned back on when the finger lifts.
                // Returning false leaves the event for the pad's own handling.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        CustomViewPager.mIsEnabledSwipe = true;
                        break;
                    default:
                        CustomViewPager.mIsEnabledSwipe = false;
                }
                return false;
            }
        });

        return view;
    }
    /**
     * Starts the slide-hint animation and shows the battery percentage with one of four icons. The
     * level is read once, when the page is built.
     */
    public View getSlideScreenFragmentData(View view) {
        helpImage = view.findViewById(R.id.txtScHelp);
        helpImage.setBackgroundResource(R.drawable.slidetoun);
        AnimationDrawable helpAnimation = (AnimationDrawable) helpImage.getBackground();
        helpAnimation.start();

        batteryText = view.findViewById(R.id.txtBattry);
        batteryImage = view.findViewById(R.id.imgBattery);

        // The float percentage is rounded before both the label and the bands. For example, 24.6
        // rounds to 25, which shows b_3.
        int batteryPercent = Math.round(getBatteryLevel());
        batteryText.setText(batteryPercent + "%");
        // Bands are <25 → b_4, 25–49 → b_3, 50–74 → b_2 and ≥75 → b_1. For example, 24 gives b_4,
        // 50 gives b_2 and 75 gives b_1.
        if(batteryPercent < 25) {
            batteryImage.setImageResource(R.drawable.b_4);
        }
        else if(batteryPercent >= 25 && batteryPercent < 50) {
            batteryImage.setImageResource(R.drawable.b_3);
        }
        else if(batteryPercent >= 50 && batteryPercent < 75) {
            batteryImage.setImageResource(R.drawable.b_2);
        }
        else if(batteryPercent >= 75) {
            batteryImage.setImageResource(R.drawable.b_1);
        }

        return view;
    }

    /**
     * Vibrates for the given number of milliseconds unless "CHK_VIBRATE" is set to a value other
     * than 1. Vibration is on by default.
     */
    private void vibrationStart(long value) {
        if (prefs.getInt("CHK_VIBRATE", 1) == 1) {
            vibrator.vibrate(value);
        }
    }

    /**
     * Decodes Base64 text to bytes and then to a Bitmap. BitmapFactory returns null if the bytes
     * are not an image it can read.
     */
    public static Bitmap decodeBase64(String input)
    {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }


    class ClockRunner implements Runnable {
        @Override
        public void run() {
            // Sleeping while interrupted throws InterruptedException, which clears the flag.
            // Setting it again in the catch lets this loop see it and end. Any other exception is
            // swallowed and the loop goes on.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(1000); // Pause of 1 Second
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Posts one refresh of the time and date views to the UI thread. The views may only be changed
     * there, and this method is called from the clock thread.
     */
    public void updateClock() {
        runOnUiThread(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            public void run() {
                try {
                    Date dt = new Date();
                    int hours = dt.getHours();
                    int minutes = dt.getMinutes();
                    String curTime = "";
                    String curMinute = "";
                    String curHour = "";

                    // Both fields are zero-padded by hand. For example, 9:05:07 gives "09:05", and
                    // in the 24-hour branch the small label gets " 7", the unpadded seconds.
                    if (minutes < 10) {
                        curMinute = "0" + minutes;
                    } else {
                        curMinute = "" + minutes;
                    }
                    if (hours < 10) {
                        curHour = "0" + hours;
                    } else {
                        curHour = "" + hours;
                    }
                    curTime = curHour + ":" + curMinute;
                    int seconds = dt.getSeconds();
                    // A value of 0 selects the 12-hour display: at 21:05, "hh:mm" gives "09:05"
                    // and "a" gives the locale's PM marker. The default of 1 uses the 24-hour
                    // string built above.
                    if(prefs.getInt("SET_TIME_FORMATE", 1) == 0) {
                        SimpleDateFormat timedateFormat = new SimpleDateFormat("hh:mm");
                        String currentTime = timedateFormat.format(Calendar.getInstance().getTime());

                        SimpleDateFormat timeamFormat = new SimpleDateFormat("a");
                        String currentTimeAm = timeamFormat.format(Calendar.getInstance().getTime());

                        timeText.setText(currentTime);
                        timeAmText.setText(" " + currentTimeAm);
                    }
                    else {
                        timeText.setText(curTime);
                        timeAmText.setText(" " + seconds);
                    }
                    // The date shows the full weekday name, a short month name and the day number
                    // without padding, in the default locale.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM d");
                    String dateNow = dateFormat.format(Calendar.getInstance().getTime());

                    dateText.setText(dateNow);
                } catch (Exception e) {
                }
            }
        });
    }

    // Returns the battery charge in percent, or 50 when it is unknown
    public float getBatteryLevel() {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing to later ones.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if(level == -1 || scale == -1) {
            return 50.0f;
        }
        // Level is scaled to a percentage of EXTRA_SCALE. For example, level 45 with scale 100
        // gives 45.0, and level 3 with scale 4 gives 75.0.
        return ((float)level / (float)scale) * 100.0f;
    }

    @Override
    protected void onDestroy() {
        clockThread.interrupt();
        // closeLockScreen may already have removed the overlay before finish() led here. The
        // parent check avoids removing it a second time.
        if (rootLayout.getParent() != null) {
            windowManager.removeView(rootLayout);
        }
        super.onDestroy();
    }

    // To Disable back Hard Button
    @Override
    public void onBackPressed() {

    }

    // This method will check whether the App running on tablet or not
    public boolean isTablet(Context context) {
        // Masks screenLayout down to its size class. Only LARGE and XLARGE count as a tablet, so
        // NORMAL and SMALL return false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    // To close Lock Activity
    private void closeLockScreen() {
        // Removes the overlay first, because finishing the activity alone would leave the
        // separately added window on screen.
        windowManager.removeView(rootLayout);
        finish();
    }

    /**
     * Shrinks and fades pages while they slide. Position is the page's offset in page widths from
     * the centre, where 0 means fully shown.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) {
                // [-Infinity, -1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) {
                // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // For example, at position 0.1 the scale is max(0.85, 0.9) = 0.9, so each margin
                // is 5% of the page's height or width. From |position| ≥ 0.15 the scale stays at
                // 0.85.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The shift pulls a shrunken page back toward the centre, to the right for pages
                // on the left and to the left for pages on the right.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Alpha maps the scale range 0.85–1 onto 0.5–1. For example, scale 0.9 gives 0.5 +
                // (0.05 / 0.15) × 0.5 ≈ 0.67, and scale 0.85 gives 0.5.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else {
                // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
    /**
     * Builds the two pages by hand: 0 is the dummy page, plus the pattern page when pattern lock
     * is on, and 1 is the slide page. The pager matches pages by identity with the returned
     * object.
     */
    private class MyPagerAdapter  extends PagerAdapter {

        public Object instantiateItem(View collection, int position) {
            LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            int resId = 0;
            switch (position) {
                case 0:
                    View view0 = inflater.inflate(R.layout.activity_main_dummy, null);
                    ViewPager pager0 = (ViewPager) collection;
                    pager0.addView(view0, 0);
                    // With pattern lock on, the pattern view is added too and returned as page 0's
                    // object, so the pager tracks the pattern view rather than the dummy view.
                    if(prefs.getInt("CHK_ENABLE_P", 0) == 1) {
                        View pinView = inflater.inflate(R.layout.activity_main_pin, null);
                        pager0.addView(pinView, 0);
                        return getPinScreenFragmentData(pinView);
                    }
                    return view0;
                case 1:
                    View view1 = inflater.inflate(R.layout.activity_main_slide, null);
                    ViewPager pager = (ViewPager) collection;
                    pager.addView(view1, 0);
                    return getSlideScreenFragmentData(view1);
                default:
                    resId = 0;
            }
            View view4 = inflater.inflate(resId, null);
            ViewPager pager1 = (ViewPager) collection;
            pager1.addView(view4, 0);
            return view4;
        }
        @Override
        public void destroyItem(View collection, int position, Object object) {
            ((ViewPager) collection).removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only positions 0 and 1 exist, so the pager never asks instantiateItem for the default
         * branch.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Parcelable saveState() {
            // No page state is saved, so the pages are rebuilt from the preferences every time.
            return null;
        }
    }

}
