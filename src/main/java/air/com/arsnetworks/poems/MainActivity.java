/*
 * Hosts the app's screens as shared static fragments swapped into one container, and at creation
 * runs a startup task that prepares the poem database off the UI thread, then inflates the layout,
 * wires the top-bar buttons and their popup menus, reads the saved poem and category IDs, loads a
 * banner ad and starts the background music service. Music state lives in static fields
 * (musicService, serviceBound, musicPlaying) that the service connection, the mute button,
 * setMusicPlaying and the pause/resume/destroy callbacks read and update together. Navigation goes
 * through showFragment, which needs fragmentManager to be set first; onCreate sets it before
 * anything else can navigate. onCreate also clears notifications and fetches a push token, which
 * is posted to a registration server on a worker thread. Alerts carried by an intent with the
 * SERVICE_ALERT_ACTION action are shown at startup and again from onNewIntent.
 */
package air.com.arsnetworks.poems;

import air.com.arsnetworks.poems.ferdosi.R;
import air.com.arsnetworks.poems.utils.BackgroundMusicService;
import air.com.arsnetworks.poems.utils.DatabaseHelper;
import air.com.arsnetworks.poems.utils.FavoritesManager;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.TimeZone;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so the static showFragment can use it without an activity reference; assigned in
     * onCreate and again in onPostExecute.
     */
    public static FragmentManager fragmentManager;
    /**
     * Each screen has one instance, created when the class loads and reused on every navigation,
     * so arguments set on one (such as the catID bundle given to categoryFragment) stay in place
     * between visits.
     */
    public static Fragment menuFragment = new MenuFragment();
    public static Fragment bookmarksFragment = new BookmarksFragment();
    public static Fragment categoryFragment = new CategoryFragment();
    public static Fragment textFragment = new TextFragment();
    public static Fragment poemFragment = new PoemInfo();
    public static Fragment poetListFragment = new PoetListFragment();
    public static Fragment infoFragment = new InfoFragment();
    public static Fragment favoritesFragment = new FavoritesFragment();
    public static Fragment settingsFragment = new SettingsFragment();
    /**
     * Loaded from the database at startup and passed to FavoritesManager.addFavorite when the user
     * adds the current poem to favorites.
     */
    public static long currentPoemId = 0;
    /**
     * Set to true whenever Back pops a fragment instead of leaving the activity; nothing in this
     * class sets it back to false.
     */
    public static boolean returnToMenu = false;
    private ProgressDialog progressDialog;
    private DatabaseHelper poemDatabase;
    private AdView adView;
    /**
     * Wraps the base context with ViewPump so its interceptors apply to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    private ImageButton rightMenuButton;
    private ImageButton muteButton;
    private ImageButton leftMenuButton;

    /**
     * Runs in three stages: onPreExecute on the UI thread, doInBackground on a worker thread, then
     * onPostExecute back on the UI thread, where all UI setup happens once the database is ready.
     */
    private class StartupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            try {
                poemDatabase = new DatabaseHelper(MainActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A false result from prepareDatabase means the database still needs work, so either
            // an out-of-space dialog or a progress dialog is shown. Usable bytes are divided down
            // to whole MiB; for example, 7,500,000 bytes gives 7, which is then compared with
            // BuildConfig.DB_REQ_SPACE.
            if (!poemDatabase.prepareDatabase()) {
                if (Environment.getDataDirectory().getUsableSpace() / 1024 / 1024 < BuildConfig.DB_REQ_SPACE) {
                    // The dialog cannot be cancelled, so its single button, which finishes the
                    // activity, is the only way to dismiss it.
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                            .setTitle("خطا")
                            .setMessage("فضای خالی کافی برای اجرای برنامه موجود نیست. (8Mb)\nپس از بررسی برنامه را دوباره اجرا کنید.")
                            .setCancelable(false)
                            .setPositiveButton("خروج", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    MainActivity.this.finish();
                                }
                            }).show();
                } else {
                    // Shown with no cancel option; onPostExecute dismisses it. When the database
                    // was already prepared it is never created and stays null.
                    progressDialog = ProgressDialog.show(MainActivity.this, "در حال اجرا...", "در حال پردازش اطلاعات، لطفاً صبر کنید...", false, false);
                }
            }
        }

        @Override
        protected Void doInBackground(final Void... param) {
            try {
                poemDatabase = new DatabaseHelper(MainActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            poemDatabase.prepareDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // The layout is inflated only after the database work finishes, so every findViewById
            // below depends on this call coming first.
            setContentView(R.layout.activity_main);
            String oldDbName = "_none_.dat";
            if (!oldDbName.equals("_none_.dat")) {
                File oldDb = MainActivity.this.getDatabasePath(oldDbName);
                if (oldDb.exists()) {
                    if (!oldDb.delete()) {
                        Log.v(this.getClass().getName(), "Old DB delete failed!");
                    }
                }
            }
            // The menu is shown without a back-stack entry, so pressing Back while it is visible
            // falls through to the default behaviour in onBackPressed.
            fragmentManager = getSupportFragmentManager();
            showFragment(menuFragment, null, true, false, "MenuFrag");
            rightMenuButton = findViewById(R.id.ib_RightMenu);
            rightMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the button while its popup is open; the dismiss listener clears
                    // the highlight.
                    rightMenuButton.setSelected(true);
                    PopupMenu popupMenu = new PopupMenu(MainActivity.this, rightMenuButton);
                    popupMenu.inflate(R.menu.main_right);
                    // Force the popup to show item icons
                    try {
                        Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                        mPopup.setAccessible(true);
                        Object menuPopupHelper = mPopup.get(popupMenu);
                        Class<?> classPopupHelper = menuPopupHelper.getClass();
                        Method setForceIcons = classPopupHelper.getDeclaredMethod(
                                "setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each handled item returns true to consume the click; an unknown ID
                            // returns false.
                            switch (item.getItemId()) {
                                case R.id.action_exit: {
                                    MainActivity.this.finish();
                                    return true;
                                }
                                case R.id.action_arssite: {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.poems-publisher.example"));
                                    MainActivity.this.startActivity(browserIntent);
                                    return true;
                                }
                                case R.id.action_news: {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.poems-publisher.example/category/company-news/our-apps-news/"));
                                    MainActivity.this.startActivity(browserIntent);
                                    return true;
                                }
                                case R.id.action_email: {
                                    // The email body ends with device details: the English app
                                    // name, the OS release with its SDK level, and the model with
                                    // its product name. The subject carries the version from
                                    // getVersionName, which is assigned later in this same
                                    // onPostExecute and so is set before any click can arrive.
                                    String message = "App: " + getString(R.string.app_name_en);
                                    message += "\nOS Version: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
                                    message += "\nModel (Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
                                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@poems-publisher.example", null));
                                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " (Ver:" + MainActivity.getVersionName() + ")");
                                    mailIntent.putExtra(Intent.EXTRA_TEXT, "یادداشت\n\n\n_________________________________\n" + message);
                                    // If no app can handle the chooser, ActivityNotFoundException
                                    // is caught and a toast is shown instead.
                                    try {
                                        startActivity(Intent.createChooser(mailIntent, "ارسال ایمیل"));
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(MainActivity.this, "برنامه ای برای ارسال ایمیل روی دستگاه یافت نشد", Toast.LENGTH_SHORT).show();
                                    }
                                    return true;
                                }
                                case R.id.action_about: {
                                    Intent aboutActivity = new Intent(MainActivity.this, AboutActivity.class);
                                    MainActivity.this.startActivity(aboutActivity);
                                    return true;
                                }
                                default:
                                    return false;
                            }
                        }
                    });

                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            rightMenuButton.setSelected(false);
                        }
                    });
                    popupMenu.show();
                }
            });

            muteButton = findViewById(R.id.ib_Mute);
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles playback, then saves the resulting musicPlaying value as musicPlay
                    // so onServiceConnected can restore it on the next launch. If the service is
                    // not bound, setMusicPlaying does nothing and the unchanged value is saved.
                    setMusicPlaying(MainActivity.this, !musicPlaying);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext());
                    preferences.edit().putBoolean("musicPlay", musicPlaying).apply();
                    // The settings screen is looked up by the tag showFragment gave it; it is
                    // refreshed only when it is currently attached.
                    SettingsFragment settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag("SettingsFrag");
                    if (settingsFragment != null) {
                        settingsFragment.refreshMusicState();
                    }
                }
            });

            ImageButton homeButton = findViewById(R.id.ib_Home);
            homeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Passing a null name together with POP_BACK_STACK_INCLUSIVE pops every
                    // back-stack entry. The menu is then shown without adding a new entry.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showFragment(menuFragment, null, true, false, "MenuFrag");
                }
            });

            leftMenuButton = findViewById(R.id.ib_LeftMenu);
            leftMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftMenuButton.setSelected(true);
                    PopupMenu popupMenu = new PopupMenu(MainActivity.this, leftMenuButton);
                    popupMenu.inflate(R.menu.main_left);
                    // Force the popup to show item icons
                    try {
                        Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                        mPopup.setAccessible(true);
                        Object menuPopupHelper = mPopup.get(popupMenu);
                        Class<?> classPopupHelper = menuPopupHelper.getClass();
                        Method setForceIcons = classPopupHelper.getDeclaredMethod(
                                "setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_copy: {
                                    ClipboardManager cbMgr = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                                    // Copies the poem text that PoemInfo holds in a static field,
                                    // so it reflects whichever poem was last loaded there.
                                    cbMgr.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), PoemInfo.poemText));
                                    Toast.makeText(MainActivity.this.getApplicationContext(), "در حافظه کپی شد", Toast.LENGTH_LONG).show();
                                    return true;
                                }
                                case R.id.action_settings: {
                                    MainActivity.showFragment(settingsFragment, null, true, true, "SettingsFrag");
                                    return true;
                                }
                                case R.id.action_addfav: {
                                    FavoritesManager favHandler = new FavoritesManager(getApplicationContext());
                                    // Duplicates are detected by poem title, not by ID; a new
                                    // favorite is stored with currentPoemId together with the
                                    // title and details.
                                    if (favHandler.isFavorite(PoemInfo.poemTitle))
                                        Toast.makeText(getApplicationContext(), "در علاقه ها موجود است", Toast.LENGTH_LONG).show();
                                    else {
                                        favHandler.addFavorite(currentPoemId, PoemInfo.poemTitle, PoemInfo.poemDetails);
                                        Toast.makeText(getApplicationContext(), "به علاقه ها اضافه شد", Toast.LENGTH_LONG).show();
                                    }
                                    return true;
                                }
                                case R.id.action_share: {
                                    // The shared text is the poem followed by the app name and its
                                    // two store links, taken from string resources.
                                    String message = PoemInfo.poemText;
                                    message += "\n\nتولید شده توسط نرم افزار " + getString(R.string.app_name);
                                    message += "\nPlayStore: " + getString(R.string.play_store);
                                    message += "\niTunes: " + getString(R.string.itunes);
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.btn_share_caption)));
                                    return true;
                                }
                                default:
                                    return false;
                            }
                        }
                    });
                    popupMenu.show();
                    // The listener is attached after show(), but it is still in place before the
                    // user can close the menu, so the highlight is cleared as usual.
                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            leftMenuButton.setSelected(false);
                        }
                    });
                }
            });

            PackageInfo pInfo = null;
            try {
                pInfo = MainActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Falls back to "1.0" when the package lookup fails and pInfo stays null.
            versionName = pInfo != null ? pInfo.versionName : "1.0";
            // Both the saved poem ID and category ID must be read before the helper is closed
            // below. The category ID reaches categoryFragment through its arguments bundle.
            currentPoemId = poemDatabase.getCurrentPoemId();

            Bundle bundle = new Bundle();
            bundle.putLong("catID", poemDatabase.getCategoryId());
            categoryFragment.setArguments(bundle);

            // Closes the helper and drops the reference once startup no longer needs it.
            if (poemDatabase != null) {
                poemDatabase.close();
                poemDatabase = null;
            }
            adView = findViewById(R.id.adView);
            // Kept hidden until an ad actually loads; the listener shows it on success and hides
            // it again on failure.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // For the flavor named "otherflavor", music is skipped and the mute button is hidden.
            // Otherwise the service is both started, so it can outlive the binding, and bound; the
            // binding later calls onServiceConnected, which applies the saved preference.
            if (BuildConfig.FLAVOR.equalsIgnoreCase("otherflavor")) {
                muteButton.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(MainActivity.this, BackgroundMusicService.class);
                startService(intent);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Handles an alert delivered with the launching intent. The title may be null, but the
            // message must contain at least one non-whitespace character; getExtras is expected to
            // be non-null for this action.
            if ("SERVICE_ALERT_ACTION".equals(getIntent().getAction())) {
                Bundle bundle2 = getIntent().getExtras();
                String title = bundle2.getString("title");
                String message = bundle2.getString("alert");
                if (message != null && !message.trim().isEmpty()) {
                    showAlert(title, message);
                }
            }
        }
    }
    /**
     * Static so the static setMusicPlaying and mute can reach the service; onServiceConnected
     * fills it in.
     */
    private static BackgroundMusicService musicService;
    static boolean serviceBound = false;
    static boolean musicPlaying = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast to LocalBinder holds because the bound service returns that binder type;
            // getService then hands back the service object itself.
            BackgroundMusicService.LocalBinder binder = (BackgroundMusicService.LocalBinder) service;
            musicService = binder.getService();
            serviceBound = true;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext());
            // The saved preference defaults to false, so music stays off until the user turns it
            // on.
            boolean musicPlay = preferences.getBoolean("musicPlay", false);
            setMusicPlaying(MainActivity.this, musicPlay);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared here; musicService keeps its old reference, but every
            // caller checks serviceBound first.
            serviceBound = false;
        }
    };

    /**
     * When bundle is null, the fragment keeps any arguments it already had. With animated set, the
     * same slide pair is used for both enter/exit and pop transitions. The tag lets callers find
     * the fragment later with findFragmentByTag. Back-stack entries are unnamed, and commit runs
     * the transaction asynchronously.
     */
    public static void showFragment(Fragment classFragment,
                                    Bundle bundle, boolean animated,
                                    boolean addToBackStack,
                                    String tag) {
        if (bundle != null)
            classFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (animated)
            fragmentTransaction.setCustomAnimations(R.anim.right_slide_in, R.anim.right_slide_out,
                    R.anim.right_slide_in, R.anim.right_slide_out);
        fragmentTransaction.replace(R.id.container, classFragment, tag);
        if (addToBackStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Acts only while the service is bound: it calls prepareTrack, shows the muted icon and sets
     * musicPlaying to true. Because of that, a later setMusicPlaying(activity, true) skips play()
     * and only changes the icon.
     */
    public static void mute(AppCompatActivity activity) {
        if (serviceBound && musicService != null) {
            musicService.prepareTrack();
            ((MainActivity) activity).muteButton.setImageResource(R.drawable.ic_volume_off_white);
            musicPlaying = true;
        }
    }

    /**
     * The activity argument must be a MainActivity, because of the casts below. For example, when
     * bound with musicPlaying false, a value of true calls play() and shows the volume-up icon,
     * while repeating true only refreshes the icon. A value of false always pauses and rewinds.
     */
    public static void setMusicPlaying(AppCompatActivity activity, boolean value) {
        if (serviceBound && musicService != null) {
            if (value) {
                if (!musicPlaying) {
                    musicService.play();
                    musicPlaying = true;
                }
                ((MainActivity) activity).muteButton.setImageResource(R.drawable.ic_volume_up_white);
            } else {
                musicService.pauseAndRewind();
                ((MainActivity) activity).muteButton.setImageResource(R.drawable.ic_volume_off_white);
                musicPlaying = false;
            }
        }
    }

    /**
     * A dialog with a single neutral button that just closes it.
     */
    private void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton("بستن", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing, but close the dialog
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Returns null until onPostExecute assigns versionName.
     */
    static String getVersionName() {
        return versionName;
    }

    private static String versionName;

    /**
     * Because the success listener is tied to this activity, the Tasks API drops it when the
     * activity stops. Only the word "received" is logged, never the token itself.
     */
    void fetchPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.e("newToken", "received");
                        registerInstallation(newToken);
                    }
                });
    }

    /**
     * The network request runs on a new thread, since Android forbids network access on the main
     * thread. Every failure is caught and logged, so registration never affects the UI.
     */
    public void registerInstallation(String token) {
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://push.poems-server.example:3000/ferdosi/classes/_Installation");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
                    conn.setRequestProperty("X-Parse-Client-Key", "YOUR_PARSE_CLIENT_KEY");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept", "application/json");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("appVersion", "3.7");
                    jsonParam.put("timeZone", TimeZone.getDefault().getID());
                    jsonParam.put("appName", "ferdosi");
                    jsonParam.put("deviceType", "android");
                    jsonParam.put("pushType", "gcm");
                    jsonParam.put("appIdentifier", "air.com.arsnetworks.poems.ferdosi");
                    jsonParam.put("deviceToken", token);
                    // Joins language and country with a hyphen; for example, language "fa" and
                    // country "IR" give "fa-IR".
                    jsonParam.put("localeIdentifier", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
                    jsonParam.put("uniqueId", androidId);
                    jsonParam.put("group", "poems");
                    Log.i("JSON", String.valueOf(jsonParam.names()));
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    os.writeBytes(jsonParam.toString());

                    os.flush();
                    os.close();
                    // getResponseCode sends the request and blocks until the server returns a
                    // status.
                    Log.i("pushreg_STATUS", String.valueOf(conn.getResponseCode()));
                    Log.i("pushreg_MSG", conn.getResponseMessage());
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("pushreg_ERROR", e.getMessage());
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Resets the stored "notification" counter in MyPrefsFile to 0, cancels all notifications this
     * app has posted and sets the launcher badge count to 0.
     */
    void clearNotifications() {
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("notification", 0);
        editor.apply();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        ShortcutBadger.applyCount(this, 0);
    }

    @Override
    public void onBackPressed() {
        // When the menu is the visible screen, Back runs the default behaviour; any other screen
        // pops one entry instead. If the back stack is already empty, the pop does nothing and the
        // activity stays open.
        Fragment menuFrag = fragmentManager
                .findFragmentByTag("MenuFrag");
        if (menuFrag != null && menuFrag.isVisible()) {
            super.onBackPressed();
        } else {
            returnToMenu = true;
            fragmentManager.popBackStack();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Clears notifications, hides the action bar and points the volume keys at the music
        // stream. fragmentManager is set before the startup task runs so that showFragment works
        // as soon as onPostExecute calls it.
        super.onCreate(savedInstanceState);
        clearNotifications();
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        fragmentManager = getSupportFragmentManager();
        new StartupTask().execute();

        fetchPushToken();
    }

    @Override
    protected void onDestroy() {
        // Unbind from the service
        if (serviceBound && musicService != null) {
            unbindService(serviceConnection);
            serviceBound = false;
            musicPlaying = false;
            stopService(new Intent(this, BackgroundMusicService.class));
        }
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Uses the same alert check as startup, for intents delivered to the running activity.
        if ("SERVICE_ALERT_ACTION".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String title = bundle.getString("title");
            String message = bundle.getString("alert");
            if (message != null && !message.trim().isEmpty()) {
                showAlert(title, message);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // Pauses playback but leaves musicPlaying unchanged, so onResume can restart the music.
        if (serviceBound && musicService != null)
            musicService.pause();
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts music only when it was playing before the pause; the ad view is resumed along
        // with it.
        if (serviceBound && musicService != null && musicPlaying)
            musicService.play();
        if (adView != null)
            adView.resume();
    }
}
