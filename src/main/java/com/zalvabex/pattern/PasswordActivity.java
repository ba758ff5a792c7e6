/*
 * Lets the user record a pattern in two stages and turn pattern lock on or off. A first drawing of
 * at least four characters is kept in memory. A matching second drawing is stored in
 * "SAVED_PATTERN" together with both enable flags, and then the screen closes. The retry button
 * goes back to stage one, and the toggle row works only while a pattern is stored.
 */
package com.zalvabex.pattern;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.takwolf.android.lock9.Lock9View;

public class PasswordActivity extends Activity {

    RelativeLayout enableLayout;
    Button retryButton;
    ImageView toggleImage;
    TextView titleText;
    SharedPreferences prefs;

    private Lock9View lock9View;

    String firstPattern = null;
    /**
     * 0 while waiting for the first drawing and 1 while waiting for the confirming drawing.
     * firstPattern is non-null only in stage 1.
     */
    int stage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);

        AdUtil.loadBanner(this, findViewById(R.id.adView));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        enableLayout = findViewById(R.id.relPEnabled);
        toggleImage = findViewById(R.id.btnPEnaOnOff);

        if(prefs.getInt("CHK_ENABLE_P", 0) == 1) {
            toggleImage.setImageResource(R.drawable.chek);
        }
        else {
            toggleImage.setImageResource(R.drawable.unchek);
        }

        enableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a stored pattern allows the toggle. Turning pattern lock off also clears
                // "SAVED_PATTERN", so after that a new pattern must be drawn before the toggle
                // works again.
                if(!prefs.getString("SAVED_PATTERN", "").equals("")) {

                    SharedPreferences.Editor editor = prefs.edit();
                    if(prefs.getInt("CHK_ENABLE_P", 0) == 1) {
                        editor.putInt("CHK_ENABLE_P", 0);
                        editor.putString("SAVED_PATTERN", "");
                        toggleImage.setImageResource(R.drawable.unchek);
                    }
                    else {
                        editor.putInt("CHK_ENABLE_P", 1);
                        // Turning pattern lock on also turns on the lock screen as a whole. The
                        // settings screen starts the service on its next resume when this flag is
                        // 1.
                        editor.putInt("CHK_ENABLE", 1);
                        toggleImage.setImageResource(R.drawable.chek);
                    }
                    editor.apply();
                }
                else {
                    Toast.makeText(PasswordActivity.this, "Set Pattern to Active!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        titleText = findViewById(R.id.txtPatternTitle);
        retryButton = findViewById(R.id.btnRetry);

        lock9View = findViewById(R.id.lock_9_view);
        lock9View.setCallBack(new Lock9View.CallBack() {

            @Override
            public void onFinish(String password) {
                if (stage == 0) { // stage 0 means first password input
                    // Drawings shorter than four characters are rejected, and the screen stays in
                    // stage 0.
                    if (password.length() < 4) {
                        Toast.makeText(PasswordActivity.this, "Not valid. Try again..",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        firstPattern = password;
                        titleText.setText("Draw pattern again to confirm");
                        retryButton.setVisibility(View.VISIBLE);
                        stage = 1;
                    }
                } else { // stage 1 means check first password and new password
                    // On a mismatch the screen stays in stage 1 and keeps the first drawing, so
                    // the user can try to confirm again or press retry.
                    if (firstPattern.equals(password)) {

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("SAVED_PATTERN", password);
                        editor.putInt("CHK_ENABLE_P", 1);
                        editor.putInt("CHK_ENABLE", 1);
                        editor.apply();

                        Toast.makeText(PasswordActivity.this, "Pattern Set Successfully", Toast.LENGTH_SHORT).show();
                        // Closing right after saving returns to the settings screen, whose
                        // onResume then sees "CHK_ENABLE" as 1.
                        finish();
                    } else {
                        Toast.makeText(PasswordActivity.this, "Pattern not matched. Try again.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops the first drawing and goes back to stage 0, restoring the title and hiding
                // the retry button again.
                firstPattern = null;
                stage = 0;
                titleText.setText("Draw an unlock pattern");
                retryButton.setVisibility(View.GONE);
            }
        });
    }
}
