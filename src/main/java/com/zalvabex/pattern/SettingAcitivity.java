/*
 * Settings screen that turns the lock screen on or off, opens the background and pattern screens
 * behind an interstitial, and links to the app's store page for rating and sharing. The
 * "CHK_ENABLE" preference and the state of MyService are kept in step: the toggle changes both,
 * and onResume starts or stops the service to match the flag. Back asks for confirmation in a
 * custom dialog.
 */
package com.zalvabex.pattern;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingAcitivity extends Activity {

    TextView backgroundsText, passwordText, rateText, shareText;
    ImageView toggleImage;
    RelativeLayout enableLayout;
    SharedPreferences prefs;

    private Dialog m_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);

        AdUtil.loadBanner(this, findViewById(R.id.adView));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        enableLayout = findViewById(R.id.relEnabled);
        backgroundsText = findViewById(R.id.txtSetBacks);
        passwordText = findViewById(R.id.txtSetPassword);
        rateText = findViewById(R.id.txtSetRate);
        shareText = findViewById(R.id.txtSetShare);
        toggleImage = findViewById(R.id.btnEnaOnOff);

        enableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without overlay permission, the check shows a prompt and returns false, so this
                // tap changes nothing. The user taps again after granting it.
                if (isHaveSystemPermission()) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if(prefs.getInt("CHK_ENABLE", 0) == 1) {
                        stopService(new Intent(SettingAcitivity.this, MyService.class));
                        editor.putInt("CHK_ENABLE", 0);
                        // Turning the lock screen off also turns pattern lock off and clears the
                        // stored pattern, so turning it back on starts without a pattern.
                        editor.putInt("CHK_ENABLE_P", 0);
                        editor.putString("SAVED_PATTERN", "");
                        toggleImage.setImageResource(R.drawable.unchek);
                    }
                    else {
                        startService(new Intent(SettingAcitivity.this, MyService.class));
                        editor.putInt("CHK_ENABLE", 1);
                        toggleImage.setImageResource(R.drawable.chek);
                    }
                    editor.apply();
                }
            }
        });

        backgroundsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both screens are opened through AdUtil.displayInterstitialR rather than
                // startActivity, and that helper receives the intent to launch.
                AdUtil.displayInterstitialR(new Intent(SettingAcitivity.this, Backgrounds.class), SettingAcitivity.this);
            }
        });

        passwordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdUtil.displayInterstitialR(new Intent(SettingAcitivity.this, PasswordActivity.class), SettingAcitivity.this);
            }
        });

        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                // Opens the store page for this package, built from the runtime package name.
                rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(rateIntent);
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final String appPackageName = getPackageName();// getPackageName() from Context or Activity object
                String share = "https://play.google.com/store/apps/details?id=" + appPackageName;
                String shareSub = getResources().getString(R.string.app_name);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, share);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                // The chooser lets the user pick the sharing app, with the store link as the text
                // and the app name as the subject.
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly. The dialog's Yes button finishes the activity.
        showCustomDialog();
    }

    /**
     * A new dialog is built on each call and kept in m_dialog, so the shared click listener
     * dismisses the dialog currently shown.
     */
    public void showCustomDialog() {
        m_dialog = new Dialog(this, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View editView = inflater.inflate(R.layout.custom_dialog, null);

        Button btnYes = editView.findViewById(R.id.cadbtnYes);
        Button btnNo = editView.findViewById(R.id.cadbtnNo);
        Button btnMore = editView.findViewById(R.id.cadbtnMore);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.cadbtnYes: {
                        m_dialog.dismiss();
                        finish();
                        break;
                    }
                    case R.id.cadbtnNo: {
                        m_dialog.dismiss();
                        break;
                    }
                    case R.id.cadbtnMore: {
                        m_dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(UtilHearts.MORE_APPS_LINK));
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        btnYes.setOnClickListener(onClickListener);
        btnNo.setOnClickListener(onClickListener);
        btnMore.setOnClickListener(onClickListener);

        m_dialog.setContentView(editView);
        m_dialog.show();
    }

    private boolean isHaveSystemPermission() {
        // Below Android M the overlay permission is granted at install, so only M and later need
        // the runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            return true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.app_name) + " " + getString(R.string.permission_info_title));
            builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The intent is set only on M and later, but this listener is reached only
                        // there, because older versions returned true above.
                        intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    }
                    startActivity(intent);
                }
            });
            builder.show();
            // False is returned right after the prompt is shown, whatever the user then chooses.
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on the first start and on every return, for example after PasswordActivity has
        // set "CHK_ENABLE" to 1, so the icon and the service follow the stored flag.
        if (prefs.getInt("CHK_ENABLE", 0) == 1) {
            toggleImage.setImageResource(R.drawable.chek);
            startService(new Intent(SettingAcitivity.this, MyService.class));
        } else {
            toggleImage.setImageResource(R.drawable.unchek);
            stopService(new Intent(SettingAcitivity.this, MyService.class));
        }
    }
}
