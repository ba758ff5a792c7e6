/*
 * Shows a screen of 24 background tiles under a banner ad and records the user's pick. onCreate
 * gives every tile the same height, derived from the display height. It also gives each tile a
 * click listener. That listener writes the tile's drawable resource id under the key CHK_THEME in
 * the default shared preferences, then closes the activity.
 */
package com.zalvabex.pattern;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.google.android.gms.ads.AdView;

public class Backgrounds extends Activity {

	/**
	 * Default shared preferences, assigned in onCreate before any listener can fire; every click
	 * handler writes the chosen theme here.
	 */
	SharedPreferences themePrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backgrounds);

		// loadBanner casts its context to Activity, which this class satisfies by passing itself.
		AdView bannerAdView = findViewById(R.id.adView);
		AdUtil.loadBanner(this, bannerAdView);

		themePrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Measures the whole display rather than this layout, so tile sizes follow the screen
		// height in pixels.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;

		LayoutParams lp = findViewById(R.id.backs1).getLayoutParams();
		// Each tile gets 1/2.5, that is 40 percent, of the screen height, truncated to int: a
		// 1920-pixel display gives 768 and a 1280-pixel one gives 512. Changing the params in
		// place, without setLayoutParams, takes effect because the freshly inflated view has not
		// been laid out yet.
		lp.height = (int) (height / 2.5);
		findViewById(R.id.backs1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stores the resource id of the drawable as an int, not an image or a name, so
				// readers must resolve it back through the resources.
				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_1);
				// apply() updates the in-memory preferences at once and writes to disk in the
				// background, so the activity can finish without waiting.
				editor.apply();
				// finish() returns to whichever activity started this one; no result is set, so
				// the choice travels only through the preference.
				finish();
			}
		});

		// Reuses the height computed for backs1 instead of recomputing it, so changing the 2.5
		// divisor resizes all 24 tiles together.
		findViewById(R.id.backs2).getLayoutParams().height = lp.height;
		findViewById(R.id.backs2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_2);
				editor.apply();
				finish();
			}
		});
		// Every backsN id must exist in R.layout.backgrounds; if findViewById returns null,
		// getLayoutParams throws and onCreate fails before later tiles get listeners.
		findViewById(R.id.backs3).getLayoutParams().height = lp.height;
		findViewById(R.id.backs3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_3);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs4).getLayoutParams().height = lp.height;
		findViewById(R.id.backs4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_4);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs5).getLayoutParams().height = lp.height;
		findViewById(R.id.backs5).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_5);
				editor.apply();
				finish();
			}
		});

		// Attaching order does not matter: each handler depends only on its own drawable constant
		// and on themePrefs.
		findViewById(R.id.backs6).getLayoutParams().height = lp.height;
		findViewById(R.id.backs6).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_6);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs7).getLayoutParams().height = lp.height;
		findViewById(R.id.backs7).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_7);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs8).getLayoutParams().height = lp.height;
		findViewById(R.id.backs8).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_8);
				editor.apply();
				finish();
			}
		});

		// Each listener is a separate anonymous class capturing the activity, so themePrefs is
		// read at click time rather than when the listener is built.
		findViewById(R.id.backs9).getLayoutParams().height = lp.height;
		findViewById(R.id.backs9).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_9);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs10).getLayoutParams().height = lp.height;
		findViewById(R.id.backs10).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_10);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs11).getLayoutParams().height = lp.height;
		findViewById(R.id.backs11).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_11);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs12).getLayoutParams().height = lp.height;
		findViewById(R.id.backs12).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_12);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs13).getLayoutParams().height = lp.height;
		findViewById(R.id.backs13).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_13);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs14).getLayoutParams().height = lp.height;
		findViewById(R.id.backs14).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_14);
				editor.apply();
				finish();
			}
		});

		// Writing under CHK_THEME replaces any previous pick; choosing the same tile twice just
		// rewrites the same id.
		findViewById(R.id.backs15).getLayoutParams().height = lp.height;
		findViewById(R.id.backs15).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_15);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs16).getLayoutParams().height = lp.height;
		findViewById(R.id.backs16).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_16);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs17).getLayoutParams().height = lp.height;
		findViewById(R.id.backs17).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_17);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs18).getLayoutParams().height = lp.height;
		findViewById(R.id.backs18).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_18);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs19).getLayoutParams().height = lp.height;
		findViewById(R.id.backs19).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_19);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs20).getLayoutParams().height = lp.height;
		findViewById(R.id.backs20).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_20);
				editor.apply();
				finish();
			}
		});

		// Tiles share only the height number, not the params object; each view keeps and edits its
		// own LayoutParams.
		findViewById(R.id.backs21).getLayoutParams().height = lp.height;
		findViewById(R.id.backs21).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_21);
				editor.apply();
				finish();
			}
		});
		findViewById(R.id.backs22).getLayoutParams().height = lp.height;
		findViewById(R.id.backs22).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_22);
				editor.apply();
				finish();
			}
		});

		findViewById(R.id.backs23).getLayoutParams().height = lp.height;
		findViewById(R.id.backs23).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_23);
				editor.apply();
				finish();
			}
		});

		// Last tile, pairing backs24 with bg_24; clicks run on the main thread after onCreate
		// returns, when all 24 listeners are already in place.
		findViewById(R.id.backs24).getLayoutParams().height = lp.height;
		findViewById(R.id.backs24).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = themePrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_24);
				editor.apply();
				finish();
			}
		});
	}
}
