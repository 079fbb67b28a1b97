/*
 * Edits three browser preferences: the home page URL, the startup page mode and whether history is
 * saved. It also offers to clear history and to open the downloads list. The values live in three
 * fields. onPostResume reloads them from the video_downloader_settings preferences file and
 * updates the labels and switch. Dialogs and the switch change the fields. saveSettings writes all
 * three back on onPause, on onDestroy and on each tap of the save-history row. Because loading
 * happens on resume and saving on pause, a change made here survives leaving and returning to the
 * screen.
 */
package velrotro.videodownloader.downloader.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import velrotro.videodownloader.R;
import velrotro.videodownloader.Splashexit4.activity.Splash2Activity;
import velrotro.videodownloader.downloader.controller.database.HisBookHelper;
import velrotro.videodownloader.downloader.controller.util.URLUtils;

public class SettingsActivity extends AppCompatActivity {

    private LinearLayout llHomePageUrl, llStartUpPage, llSaveHistory, llClearHistory, llDownloads;
    private Switch swSaveHistory;
    private TextView tvHomePageUrl, tvStartUpPage;

    /**
     * These three fields are the only settings state. Their initializers matter only until
     * loadSettings runs in onPostResume, whose defaults are the same values.
     */
    private int isSaveHistory = 1;//allow save history
    private int startUpPage = 0;//0: blank, 1: home page, 2: last visited page
    /**
     * about:blank stands for no home page. The label then shows the enter-home-page prompt instead
     * of the URL.
     */
    private String strHomePageUrl = "about:blank";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        initActionBar();
        initView();
    }


    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Each row gets its own listener class, and each listener forwards the click to one method of
     * this activity.
     */
    private void initView() {
        llHomePageUrl = findViewById(R.id.ll_home_page_url);
        tvHomePageUrl = findViewById(R.id.tv_home_page_url);
        llStartUpPage = findViewById(R.id.ll_start_up_page);
        tvStartUpPage = findViewById(R.id.tv_start_up_page);
        llSaveHistory = findViewById(R.id.ll_save_history);
        swSaveHistory = findViewById(R.id.sw_save_history);
        // The switch's change listener keeps isSaveHistory in step when the switch is toggled
        // directly. It also fires when loadSettings or allowSaveHistory call setChecked.
        swSaveHistory.setOnCheckedChangeListener(new SaveHistoryCheckedListener());
        llClearHistory = findViewById(R.id.ll_clear_history);
        llDownloads = findViewById(R.id.ll_downloads);
        llHomePageUrl.setOnClickListener(new HomePageClickListener());
        llStartUpPage.setOnClickListener(new StartUpPageClickListener());
        llSaveHistory.setOnClickListener(new SaveHistoryClickListener());
        llClearHistory.setOnClickListener(new ClearHistoryClickListener());
        llDownloads.setOnClickListener(new DownloadsClickListener());
    }


    /**
     * Builds a single-field dialog prefilled with the current URL. Only OK changes strHomePageUrl;
     * Cancel leaves it unchanged.
     */
    private void dialogSetHomePage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_home_page_url));

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);


        final EditText editText = new EditText(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // setMargins takes raw pixels, so the 60 px inset is not scaled by screen density.
        layoutParams.setMargins(60, 0, 60, 0);
        editText.setLayoutParams(layoutParams);
        editText.setSingleLine(true);

        editText.setText(strHomePageUrl);
        linearLayout.addView(editText);

        builder.setView(linearLayout);

        builder.setNegativeButton(getResources().getString(R.string.cancel), new HomePageCancelListener());

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blank or whitespace-only input resets the value to about:blank and shows the
                // prompt text.
                if (editText.getText().toString().trim().equals("")) {
                    strHomePageUrl = "about:blank";
                    tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
                } else {
                    // Other input goes through URLUtils.stdUrl, and the returned string is both
                    // stored and shown. It reaches the preferences file on the next saveSettings
                    // call.
                    strHomePageUrl = URLUtils.stdUrl(editText.getText().toString());
                    tvHomePageUrl.setText(strHomePageUrl);
                }
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Offers two choices, home page (1) and last visited page (2). Mode 0, blank page, can be
     * loaded and shown but cannot be chosen in this dialog.
     */
    private void dialogStartUpPage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choose_startup_type));

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);

        RadioGroup radioGroup = new RadioGroup(this);
        LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rbParams.setMargins(60, 0, 60, 0);
        radioGroup.setLayoutParams(rbParams);

        final RadioButton radioButton1 = new RadioButton(this);
        radioButton1.setText(getResources().getString(R.string.home_page));
        radioButton1.setPadding(30, 30, 30, 30);
        radioGroup.addView(radioButton1);
        final RadioButton radioButton2 = new RadioButton(this);
        radioButton2.setText(getResources().getString(R.string.last_visited_page));
        radioButton2.setPadding(30, 30, 30, 30);
        radioGroup.addView(radioButton2);

        // Any mode other than 1, including 0, preselects last visited page. Pressing OK without
        // touching the buttons therefore turns 0 into 2.
        if (startUpPage == 1) {
            radioButton1.setChecked(true);
        } else {
            radioButton2.setChecked(true);
        }

        linearLayout.addView(radioGroup);

        builder.setView(linearLayout);

        builder.setNegativeButton(getResources().getString(R.string.cancel), new StartUpCancelListener());

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (radioButton1.isChecked()) {
                    startUpPage = 1;
                    tvStartUpPage.setText(getResources().getString(R.string.home_page));
                } else {
                    startUpPage = 2;
                    tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Flips the switch and the flag together. setChecked also fires SaveHistoryCheckedListener,
     * which assigns the same value again.
     */
    private void allowSaveHistory() {
        if (swSaveHistory.isChecked()) {
            swSaveHistory.setChecked(false);
            isSaveHistory = 0;
        } else if (!swSaveHistory.isChecked()) {
            swSaveHistory.setChecked(true);
            isSaveHistory = 1;
        }
    }


    /**
     * Confirmation dialog. Only OK deletes, through deleteAllHistory on the helper returned by
     * getInstance.
     */
    private void dialogClearHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ask_clear_history));

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HisBookHelper.getInstance(SettingsActivity.this).deleteAllHistory();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Runs after every resume, so the screen shows the file as saveSettings last wrote it during
     * the preceding pause.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadSettings();
    }

    /**
     * Load setting data from SharedPreferences
     */
    private void loadSettings() {
        // The keys and defaults must match those written in saveSettings.
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        // These defaults apply when the file or a key is absent, giving about:blank, mode 0 and
        // history on.
        strHomePageUrl = sharedPreferences.getString("settings_home_page_url", "about:blank");
        startUpPage = sharedPreferences.getInt("settings_start_up_page", 0);
        isSaveHistory = sharedPreferences.getInt("settings_save_history", 1);

        //show in UI
        if (strHomePageUrl.equals("about:blank")) {
            // about:blank is shown as the prompt text rather than as the literal URL.
            tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
        } else {
            tvHomePageUrl.setText(strHomePageUrl);
        }

        // 0 shows blank page and 1 shows home page. Any other value, such as 2, shows last visited
        // page.
        if (startUpPage == 0) {
            tvStartUpPage.setText(getResources().getString(R.string.blank_page));
        } else if (startUpPage == 1) {
            tvStartUpPage.setText(getResources().getString(R.string.home_page));
        } else {
            tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
        }

        // Values other than 0 or 1 leave the switch in whatever state it already had.
        if (isSaveHistory == 1) {
            swSaveHistory.setChecked(true);
        } else if (isSaveHistory == 0) {
            swSaveHistory.setChecked(false);
        }
    }


    @Override
    protected void onDestroy() {
        // onPause has already saved before onDestroy runs, so this writes the same values a second
        // time.
        super.onDestroy();
        saveSettings();
    }


    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }


    private void saveSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing first means only these three keys remain in the file after commit.
        editor.clear();
        editor.putString("settings_home_page_url", strHomePageUrl);
        editor.putInt("settings_start_up_page", startUpPage);
        editor.putInt("settings_save_history", isSaveHistory);
        // commit writes synchronously on the calling thread, which here is the UI thread. Its
        // boolean result is not checked.
        editor.commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior with opening Splash2Activity. The settings are still
        // saved, because onPause follows.
        startActivity(new Intent(SettingsActivity.this, Splash2Activity.class));
        finish();
    }


    class HomePageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dialogSetHomePage();
        }
    }

    class StartUpPageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dialogStartUpPage();
        }
    }

    /**
     * Tapping the row flips the switch through allowSaveHistory and saves at once, without waiting
     * for onPause.
     */
    class SaveHistoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            allowSaveHistory();
            saveSettings();
        }
    }

    class ClearHistoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dialogClearHistory();
        }
    }

    class DownloadsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens DownloadActivity without finishing this screen.
            startActivity(new Intent(SettingsActivity.this, DownloadActivity.class));
        }
    }

    class HomePageCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class StartUpCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on every checked change, whether from the user or from setChecked calls. Calling
     * setChecked with the state the switch already has does not fire another change, so this does
     * not recurse.
     */
    class SaveHistoryCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                swSaveHistory.setChecked(true);
                isSaveHistory = 1;
            } else {
                swSaveHistory.setChecked(false);
                isSaveHistory = 0;
            }
        }
    }
}
