/*
 * Runs the launcher screen for a bundled arcade game. On creation it records the installed version
 * code and the launch count in shared preferences, stores a ROM directory, and shows a progress
 * dialog. It then starts a worker thread that creates the directories and unpacks the bundled ROM
 * archive. The worker talks to the UI only through the main-thread handler, which also serves the
 * Start button: message 1 launches MAME4all, 2 ends initialization by attaching the banner and
 * dismissing the dialog, 3 refreshes the credit text and 4 shows a toast. The launch count decides
 * which interstitial, cover and push components are initialized, and the cached CN-user check
 * picks the labels of the last button and the option menu.
 */
package com.jalnolix.enjoymame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.feiwo.view.FwBannerManager;
import com.feiwo.view.FwInterstitialManager;
import com.feiwo.view.FwRecevieAdListener;
import com.dortedex.bayiads.cover.view.CoverView;
import com.dortedex.bayiads.push.view.PushManager;
import com.jalnolix.enjoymame.fight.R;
import com.jalnolix.enjoymame.prefs.UserPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameListActivity extends Activity {

    /**
     * Used both as the file name looked for under roms/ when deciding whether to unpack, and as
     * the pkgname extra passed to MAME4all.
     */
    public static final String GAME_NAME = "ffight.zip";
    /**
     * Compared with the stored launch count when Start is pressed. The count has already been
     * incremented for the current launch, so the cover first appears on the second launch: launch
     * 1 stores 2 and 2 > 2 fails, while launch 2 stores 3 and 3 > 2 holds.
     */
    public static final int MIN_STARTUP_COUNT_FOR_COVER = 2;
    /**
     * Set by checkVersionUpdate on the main thread before the worker thread starts, then read and
     * cleared by copyFiles on that worker. True means the installed version code is newer than the
     * stored one.
     */
    protected boolean isFirstTime;
    /**
     * Read together with isCnUser: only when this is false and the user is a CN user do the credit
     * text, credit label and extra menu item appear.
     */
    public static boolean isAnZhi = true;
    public static final boolean isDouMob = false;
    public static final boolean isKuGuo = false;
    public static final boolean isDouMobBanner = true;
    public static final boolean isAdMobBanner = true;
    public static final boolean isNoMore = false;
    private TextView creditText;
    /**
     * The value shown in the credit text when message 3 is handled.
     */
    private int mPoint;

    private ProgressDialog mProgressDialog;

    /**
     * Cached result of isCnUser(Context). It is assigned in onCreate before initComponent and
     * showOption read it.
     */
    private static boolean isCnUser = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_splash);

        // Must run before the worker thread starts, so copyFiles sees whether this launch follows
        // an install or an upgrade.
        checkVersionUpdate();

        isCnUser = isCnUser(this);

        // Writes the default path only when no directory is stored yet. The commit happens before
        // the worker thread starts, and copyFiles reads the directory back from preferences.
        if (getROMsDIR() == null) {
            setROMsDIR(getDefaultROMsDir());
        }

        // Stays up until the worker thread's message 2 is handled.
        showProgressDialog();

        // appKey is declared at the end of the class, but it is set by its field initializer when
        // the activity is constructed, so it is already set here.
        FwInterstitialManager.init(this,appKey);
        FwBannerManager.init(this,appKey);
        // This is the count from before this launch. It starts at the default of 1 and only grows,
        // so count > 0 holds on each launch. Push setup starts on the fourth launch, when count
        // reads 4.
        final int count = getStartUpCount();
        if (count > 0) {
            //弹全屏广告
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    FwInterstitialManager.showInterstitial();
                }
            }, 1000);
            if (count > 3) {
                PushManager.init(this, "BAYIADS_APP_ID_PLACEHOLDER");
            }
        }

        // Directory creation and unzipping run off the UI thread. Message 2 is also sent when
        // ensureROMsDir returns false or copyFiles swallows an exception, so the dialog is
        // dismissed in those cases too.
        new Thread() {
            public void run() {
                if (ensureROMsDir(getROMsDIR())) {
                    copyFiles();
                }
                handler.sendEmptyMessage(2);
            }
        }.start();

        initComponent();

        // Written after the reads above, so the handler and the next launch both see count + 1.
        setStartUpCount(count + 1);
    }

    /**
     * Binds the four buttons. Requires isCnUser to be set first, because it chooses between the
     * credit label and the more-games label.
     */
    private void initComponent() {
        creditText = findViewById(R.id.gamecredit);
        final Button startBtn = findViewById(R.id.startbtn);
        final Button optionBtn = findViewById(R.id.optionbtn);
        final Button rateBtn = findViewById(R.id.ratebtn);
        final Button moreBtn = findViewById(R.id.morebtn);

        // CN users with isAnZhi false see the credit text and credit label. Everyone else has the
        // credit text hidden and sees the more-games label.
        if (isCnUser&&!isAnZhi) {
            moreBtn.setText(R.string.midi_getcredit);
        } else {
            creditText.setVisibility(View.GONE);
            moreBtn.setText(R.string.more_game);
        }

        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The launch itself happens in handler case 1 on the main thread, with GAME_NAME
                // as the message object.
                handler.obtainMessage(1,
                        GAME_NAME).sendToTarget();
            }
        });

        optionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOption();
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utilities.viewAppDetail(GameListActivity.this, getPackageName());
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utilities.viewAppMore(GameListActivity.this, "jalnolix.enjoymame");
            }
        });
    }

    /**
     * Creates an indeterminate dialog with no title. The null check stops a second dialog from
     * being stacked while one is already held.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null,
                    getString(R.string.initialization), true);
        }
    }

    /**
     * Any exception thrown by dismiss is printed and swallowed. The field is cleared either way,
     * so showProgressDialog can create a new dialog later.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    /**
     * Builds the path from the canonical external storage directory, with a trailing separator. If
     * canonicalizing throws IOException, the literal fallback path is returned instead.
     */
    public String getDefaultROMsDir() {
        String default_dir = "/sdcard/romgame/MAME4all/";
        try {
            default_dir = Environment.getExternalStorageDirectory()
                    .getCanonicalPath() + "/romgame/MAME4all/";
        } catch (IOException ex) {
        }

        return default_dir;
    }

    /**
     * Returns null when no directory has been stored; onCreate relies on this to decide whether to
     * write the default.
     */
    public String getROMsDIR() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        return settings.getString("PREF_ROMsDIR", null);
    }

    /**
     * commit writes synchronously, so the value is in place before the worker thread reads it in
     * copyFiles.
     */
    public void setROMsDIR(String rom_dir) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREF_ROMsDIR", rom_dir);
        editor.commit();
    }

    /**
     * The launch counter lives in its own preferences file, apart from the default preferences
     * that hold the ROM directory.
     */
    private void setStartUpCount(int count) {
        SharedPreferences counts = getSharedPreferences("startup_count", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = counts.edit();
        editor.putInt("startup_count", count);
		editor.commit();
    }

    /**
     * Defaults to 1, so the first launch reads 1 and stores 2.
     */
    private int getStartUpCount() {
        SharedPreferences counts = getSharedPreferences("startup_count", Context.MODE_PRIVATE);
        return counts.getInt("startup_count", 1);
    }

    /**
     * Reports whether the Wi-Fi network info from ConnectivityManager is connected.
     */
    private boolean isWifiConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetInfo.isConnected();
    }

    /**
     * Built during construction on the main thread, so the no-argument Handler binds to the main
     * looper and messages from the worker thread are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The cover component is initialized and shown just before the game activity
                    // starts.
                    if (getStartUpCount() > MIN_STARTUP_COUNT_FOR_COVER) {
                        CoverView.init(getApplicationContext(),
                                "BAYIADS_APP_ID_PLACEHOLDER");
                        CoverView.showCover();
                    }
                    Intent gameIntent = new Intent(GameListActivity.this,
                            MAME4all.class);
                    gameIntent.putExtra("pkgname", (String) msg.obj);
                    // The game activity is started with FLAG_ACTIVITY_NEW_TASK.
                    gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gameIntent);
                    break;
                case 2:
                    final int startupcount = getStartUpCount();
                    // isDouMobBanner is true, so this depends only on the stored count. Message 2
                    // is handled after onCreate returns, so the count is at least 2 here, even on
                    // the first launch.
                    if (startupcount > 0&&isDouMobBanner) {
                        myAdonContainerView=findViewById(R.id.adonContainerView);
                        // The container is made visible only once an ad is received, and hidden
                        // when receiving fails.
                        FwBannerManager.setParentView(myAdonContainerView, new FwRecevieAdListener() {

                            @Override
                            public void onSucessedRecevieAd(int arg0, int arg1) {
                                myAdonContainerView.setVisibility(View.VISIBLE);
                            }
                            
                            @Override
                            public void onFailedToRecevieAd() {
                                myAdonContainerView.setVisibility(View.GONE);
                            }
                        });
                    }
                    dismissProgressDialog();
                    break;
                case 3:
                    // Formats mPoint into the credit string, only when isAnZhi is false.
                    if (!isAnZhi) {
                        creditText.setText(String.format(
                                getString(R.string.credit_count), mPoint));
                    }
                    break;
                case 4:
                    // Shows a long toast with the string sent by ensureROMsDir from the worker
                    // thread.
                    Toast.makeText(GameListActivity.this, (String) msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Assigned when message 2 is handled and used afterwards by the banner callbacks.
     */
    private RelativeLayout myAdonContainerView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interstitial and cover components when the activity is destroyed.
        FwInterstitialManager.close();
        CoverView.close();
    }

    /**
     * Offers a negative button that only dismisses, and a more-games button that opens the store
     * listing for the given package.
     */
    private void showUpdateMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getText(R.string.update_title))
                .setMessage(getText(R.string.update_content))
                .setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getText(R.string.more_game),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Utilities.viewAppMore(GameListActivity.this,
                                        "com.jalnolix.enjoymame");
                            }
                        });
        Dialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the option list. The extra credit item is added under the same CN-user condition that
     * initComponent uses.
     */
    private void showOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = { getText(R.string.menu_help),
                getText(R.string.OPTION_SETTINGS),
                getText(R.string.OPTION_THANKS) };
        if (isCnUser&&!isAnZhi) {
            items = new CharSequence[] { getText(R.string.menu_help),
                    getText(R.string.OPTION_SETTINGS),
                    getText(R.string.OPTION_THANKS),
                    getText(R.string.midi_getcredit) };
        }
        builder.setTitle(R.string.OPTION_TITLE);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The item index follows the order of items: 0 opens help, 1 opens settings, 2
                // shows the thanks dialog.
                switch (item) {
                    case 0:
                        Intent help = new Intent(GameListActivity.this,
                                HelpActivity.class);
                        startActivity(help);
                        break;
                    case 1:
                        Intent settings = new Intent(GameListActivity.this,
                                UserPreferences.class);
                        startActivity(settings);
                        break;
                    case 2:
                        showThanks();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // On cancel, the dialog is dismissed explicitly.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Formats the game URL into the thanks text and makes web URLs clickable. The text is wrapped
     * in a scroll view, and the title is the app name followed by the version name.
     */
    private void showThanks() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String url = getString(R.string.game_url);
        String about = String.format(getString(R.string.thanks_content), url);

        TextView tv = new TextView(this);
        tv.setLinksClickable(true);
        tv.setAutoLinkMask(Linkify.WEB_URLS);
        tv.setGravity(Gravity.LEFT);
        tv.setText(about);
        tv.setTextSize(12);

        // Stays empty if the package lookup fails, so the title then ends in a bare space.
        String sn = "";
        try {
            String pkName = this.getPackageName();
            PackageInfo pkgInfo = this.getPackageManager().getPackageInfo(
                    pkName, 0);
            sn = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        ScrollView scrollPanel = new ScrollView(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollPanel.setLayoutParams(param);
        scrollPanel.addView(tv);

        try {
            // setCancelable(false) means back and outside taps do nothing; the dialog closes only
            // through its two buttons.
            builder.setTitle(
                    String.format(getString(R.string.thanks_title),
                            getString(R.string.app_name))
                            + " " + sn)
                    .setView(scrollPanel)
                    .setCancelable(false)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(R.string.OPTION_CACEL,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                    .setNeutralButton(R.string.more_game,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Utilities.viewAppMore(GameListActivity.this,
                                            "com.jalnolix.enjoymame");
                                }
                            });
        } catch (NumberFormatException e) {
        }

        Dialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Returns false and posts a message 4 toast when either directory can't be created. first_run
     * is true only when the root directory was created by this call. In that case a second toast
     * is posted with the path and the game URL.
     */
    public boolean ensureROMsDir(String roms_dir) {
        File res_dir = new File(roms_dir);
        boolean first_run = false;
        if (!res_dir.exists()) {
            if (res_dir.mkdirs()) {
                first_run = true;
            } else {
                handler
                        .obtainMessage(4,
                                String.format(
                                        getString(R.string.create_dir_tips),
                                        roms_dir)).sendToTarget();
                return false;
            }
        }

        // Appends saves/ directly, so roms_dir is expected to end in a separator, as the default
        // path does.
        String str_sav_dir = roms_dir + "saves/";
        File sav_dir = new File(str_sav_dir);
        if (!sav_dir.exists()) {
            if (!sav_dir.mkdirs()) {
                handler
                        .obtainMessage(
                                4,
                                String.format(getString(R.string.create_dir_tips),
                                        sav_dir)).sendToTarget();
                return false;
            }
        }

        if (first_run) {
            handler.obtainMessage(
                    4,
                    String.format(getString(R.string.SYSTEM_MESSAGE), roms_dir,
                            getString(R.string.game_url))).sendToTarget();
        }
        return true;
    }

    /**
     * Runs on the worker thread. It unpacks the raw roms resource into the stored directory,
     * resolving each entry name under that directory and copying data through a 48 KB buffer.
     */
    public void copyFiles() {
        ZipInputStream zis = null;
        BufferedOutputStream dest = null;
        try {
            final String mkbin = "dont-delete-00001.bin";
            final String roms_dir = getROMsDIR();
            File sentinelFile = new File(roms_dir + File.separator + "saves/"
                    + mkbin);
            File gameRoms = new File(roms_dir + File.separator + "roms/"
                    + GAME_NAME);

            // Unpack the bundled ROM archive when the marker or the game ROM is missing, or after an update
            if (!sentinelFile.exists() || isFirstTime() || !gameRoms.exists()) {
                // Removing the marker up front means it can only reappear through the
                // createNewFile call after a complete unpacking.
                sentinelFile.delete();

                InputStream fis = getResources()
                        .openRawResource(R.raw.roms);
                zis = new ZipInputStream(new BufferedInputStream(
                        fis));

                final int BUFFER = 48 * 1024;

                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    // Directory entries are created with any missing parents.
                    if (entry.isDirectory()) {
                        File dirFile = new File(roms_dir + File.separator
                                + entry.getName());
                        dirFile.mkdirs();
                    } else {
                        // A file entry is written to the path built from its name and needs its
                        // parent directory to exist already, either made by an earlier directory
                        // entry or present before. FileOutputStream truncates any existing file at
                        // that path.
                        int count;
                        String destFN = roms_dir + File.separator
                                + entry.getName();
                        FileOutputStream fos = new FileOutputStream(destFN);

                        dest = new BufferedOutputStream(
                                fos, BUFFER);

                        byte data[] = new byte[BUFFER];

                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, so each loop copies exactly one entry.
                        while ((count = zis.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }

                        dest.flush();
                        // Each entry's stream is closed here; the finally block closes the last
                        // one again.
                        dest.close();
                    }
                }
                zis.close();
                // The marker is made and the update flag cleared only once the whole archive is
                // unpacked, so an unpacking that failed midway is done again on the next launch.
                sentinelFile.createNewFile();
                setFirstTime(false);
            }
        } catch (Exception e) {
            // The exception is printed and swallowed. A failure before createNewFile leaves the
            // marker absent, so the next launch unpacks again.
            e.printStackTrace();
        } finally {
            try {
                if (dest != null) {
                    dest.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    /**
     * Compares the installed version code with the stored one, which defaults to 0. For example, a
     * fresh install with version code 5 stores 5 and sets isFirstTime; the next launch sees 5 > 5
     * as false. If the package lookup fails, isFirstTime is left unchanged. The new code is stored
     * before unpacking, so a failed unpack is retried through the missing marker, not through this
     * flag.
     */
    public void checkVersionUpdate() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            int currentVersionCode = packageInfo.versionCode;
            if (currentVersionCode > getVersionCode()) {
                setVersionCode(currentVersionCode);
                setFirstTime(true);
            } else {
                setFirstTime(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("mame4all", e.getMessage());
        }
    }

    private void setVersionCode(int code) {
        SharedPreferences version = getSharedPreferences("user_version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = version.edit();
        editor.putInt("versionCode", code);
        editor.commit();
    }

    private int getVersionCode() {
        SharedPreferences version = getSharedPreferences("user_version", Context.MODE_PRIVATE);
        return version.getInt("versionCode", 0);
    }

    /**
     * A null context gives false. If the SIM is not ready or the operator string is empty, the
     * answer is whether the default locale's country contains CN. Otherwise the operator string
     * decides alone: one starting with 460 gives true, and any other gives false even under a CN
     * locale.
     */
    public static boolean isCnUser(Context context) {
        boolean isCnUser = false;
        if (context != null) {
            boolean usable = false;
            TelephonyManager telephonymanager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonymanager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                usable = true;
            }
            String simOperator = telephonymanager.getSimOperator();
            if (!usable || TextUtils.isEmpty(simOperator)) {
                String curCountry = Locale.getDefault().getCountry();
                if (curCountry != null) {
                    if (curCountry.contains("CN")) {
                        isCnUser = true;
                    }
                }
            } else {
                if (simOperator.startsWith("460")) {
                    isCnUser = true;
                }
            }
        }
        return isCnUser;
    }

    /**
     * Read in onCreate to initialize the interstitial and banner managers.
     */
    private String appKey = "FEIWO_APP_KEY_PLACEHOLDER";

}
