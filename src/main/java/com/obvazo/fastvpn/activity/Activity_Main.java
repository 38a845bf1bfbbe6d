/*
 * Drives the main screen of a VPN client built on the Shadowsocks service library. It binds to the
 * background service through ShadowsocksConnection, mirrors the service state in the connect
 * button, and starts, stops or reloads the service when the user taps. On creation it seeds stored
 * identity values, loads the local user row, splits stored profiles into a free list (types 2 and
 * 3) and a fast list, and builds a four-entry readyprofiles candidate list that background ping
 * threads keep re-sorting by latency. When the service reports Connected, a CheckConnection probe
 * confirms real traffic; in auto mode a failed probe moves on to the next candidate. A confirmed
 * connection triggers interstitial and rewarded ad loading, the rate dialog and, for account types
 * 10 to 99, an extension of the expiration time both locally and through AwsDbManagerTask, while a
 * timer re-queries the user every 45 seconds while the screen is resumed.
 */
package com.obvazo.fastvpn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceDataStore;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.VpnService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.github.shadowsocks.preference.DataStore;
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldetor.tools.LibVpnProfile;
import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.aws.AwsDbManagerTask;
import com.obvazo.fastvpn.aws.AwsDbManagerType;
import com.obvazo.fastvpn.base.BaseActivity;
import com.obvazo.fastvpn.dialog.RateDialog;
import com.obvazo.fastvpn.helper.AdMobHelper;
import com.obvazo.fastvpn.helper.GetPurchaseInfo;
import com.obvazo.fastvpn.helper.GoldHelper;
import com.obvazo.fastvpn.helper.PingHelper;
import com.obvazo.fastvpn.helper.ProfileHelper;
import com.obvazo.fastvpn.helper.ProfileNameHelper;
import com.obvazo.fastvpn.helper.UtilsHelper;
import com.obvazo.fastvpn.http.CheckConnection;
import com.obvazo.fastvpn.utils.APPInfoUtils;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Syncok overrides below (changedata, updateprofileinfo, loadingok, syncok) are the hooks this
 * activity hands to each AwsDbManagerTask through setimplement(this). Every click listener
 * registered in initviews routes to onClick, and the service callbacks from the connection field
 * arrive at stateChanged, onServiceConnected and the traffic methods.
 */
public class Activity_Main extends BaseActivity implements View.OnClickListener, ShadowsocksConnection.Callback, OnPreferenceDataStoreChangeListener, AwsDbManagerTask.Syncok {

    private Toolbar toolbar;
    private RelativeLayout start_rl1, start_rl2, chooseprofile_rl;
    private TextView status_tv, nowprofile_tv, account_tv, expiretime_tv, version_tv, sign_tv;
    private LinearLayout privacy_lin, feedback_lin, share_lin;
    private AlertDialog alertDialog;
    private DrawerLayout drawerLayout;
    private RelativeLayout rorute_rl, sign_rl, checkin_rl;
    private ImageView fire_iv, startload_iv, checkBox, checkin_iv;
    private Animation animation;

    /**
     * Request codes decide which branch of onActivityResult handles a result: 1 is the VpnService
     * permission prompt, 2 is the line chooser and 3 is the sign-in screen.
     */
    private int REQUEST_CONNECT = 1;
    private int REQUEST_SIGNINORUP = 3;
    private int REQUEST_LINE = 2;

    private UserManager userManager;
    private UserInfo userInfo;
    /**
     * Local copy of the service state, updated by changestate and stateChanged; getCanStop() on it
     * is how the rest of the class decides whether a tunnel is up or starting.
     */
    private BaseService.State state = BaseService.State.Idle;
    Handler handler = new Handler();
    /**
     * Bound in onCreate, rebound in onBinderDied and after a serviceMode preference change, and
     * unbound in onDestroy; its callbacks are delivered to this activity.
     */
    private ShadowsocksConnection connection = new ShadowsocksConnection(handler, true);
    private ProfileManager profileManager;
    private Core core;
    /**
     * loadoktoshow records that the user accepted a video offer before the rewarded ad had loaded,
     * so the load callback shows the ad itself. chayeshow, set by toggle, lets realconnected show
     * an interstitial.
     */
    private boolean loadoktoshow = false, chayeshow = false;
    /**
     * Tags the current connection for the rewarded-video callbacks. It is 0 after a tap or for
     * account type 100, 1 after free hours were granted on connect, and 2 for users below type 10
     * or with no user row. The value picks the analytics event names and whether
     * rewardedAdCallback extends the expiration.
     */
    int showtype = 0;
    private int changecount = 0;
    /**
     * Produces the 17-character UTC timestamps (for example 20240101093000123 style digits) stored
     * in the user row. The UTC zone is applied in onCreate, before any call to format.
     */
    private SimpleDateFormat sdfformate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    private SPUtils spUtils;
    private boolean isaddfreetime;


    private boolean nolimitwatchok, addtoday2hours;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog progressDialog;
    private AwsClientManager awsClientManager;
    private AwsDbManagerTask awsDbManagerTask;
    /**
     * Templates from resources; refreshuser replaces the "XXXX" placeholder with the formatted
     * expiration date.
     */
    private String expiredon, expireson;
    /**
     * Gate for the 45-second poll started in onResume: it is cleared when a query starts and set
     * again by the syncok and loadingok callbacks, so at most one timer-driven query is
     * outstanding.
     */
    private boolean syncok = true;
    private Timer timer;
    private TimerTask timerTask;
    private boolean clickconnect = false;
    /**
     * Set by initdata when the rate-dialog conditions hold. While it is true, realconnected skips
     * interstitials and rewarded-video loading, and the next user-initiated connect shows the rate
     * dialog once and clears it.
     */
    private boolean needshowrate = false;
    /**
     * Auto-mode candidate list. It is filled with four entries in onCreate and updateprofileinfo,
     * and afterwards entries are only replaced by index with set, so positions 0 to 3 keep
     * existing; connecttimes indexes into it.
     */
    private ArrayList<Profile> readyprofiles = new ArrayList<>();
    /**
     * When true, the next Connected report is accepted at once without a CheckConnection probe. It
     * is set before reloads that only re-apply settings, such as a route toggle or refreshed
     * profiles.
     */
    private boolean connectdirect = false;
    /**
     * Index of the auto-mode candidate currently being tried. It starts at 0 on each user-started
     * connect and is capped at 3 by stateChanged.
     */
    private int connecttimes = 0;
    /**
     * True while a connectivity probe is running. It suppresses the Connecting and idle UI updates
     * in stateChanged and blocks the come-times interstitial.
     */
    private boolean connecting = false;
    /**
     * Network time in milliseconds, fetched on background threads through
     * DateHelper.getnetworktimereal. A value of 0 means it is not known yet, and callers then fall
     * back to System.currentTimeMillis or skip the time-based work.
     */
    private long nownetwork, realnetwork;
    private boolean showfirsttrial;
    private Profile nowprofile;
    private RewardedAd rewardedAd;
    private FrameLayout addadview;
    private InterstitialAd mInterstitialAd, mInterstitialAddisconnect;
    private AdView google_adview;
    /**
     * Number of ping threads that have finished in the current getfastdelayprofile round. The
     * counts trigger a partial re-sort at half the list and a full sort at the end.
     */
    int fastallcount = 0, freeallcount = 0;
    /**
     * Reset to false on every stateChanged and set by realconnected, errorconnected and
     * onServiceConnected. It makes realconnected run at most once per Connected report and gates
     * the interstitial shown after it loads.
     */
    private boolean haveconnected = false;
    /**
     * Blocks the retry and error branches of the probe callbacks once realconnected has run for
     * this attempt.
     */
    private boolean connectnotshow = false;
    /**
     * Chooses between the fast and free profile lists for candidates and fallbacks. onCreate,
     * refreshuser and the startup thread force it to false once the user's expiration time has
     * passed.
     */
    private boolean showfast = false;
    private List<Profile> freeprofiles = new ArrayList<>();
    private List<Profile> fastprofiles = new ArrayList<>();
    /**
     * isloadingad prevents showad from starting a second interstitial load while one is in flight;
     * it is cleared by the load and failure callbacks.
     */
    private boolean isloadingad = false, isloadingdis = false;
    /**
     * Set when the user stops the tunnel, so a disconnect interstitial that finishes loading
     * afterwards is shown once and the flag is cleared.
     */
    private boolean havepressstop = false;
    /**
     * Set when the rewarded video fails to load in loadvideono, which then suppresses the video
     * offer dialog after a connect.
     */
    private boolean loadvideofailed = false;

    /**
     * Startup runs in this order: it seeds stored identifiers, runs one-time profile setup, binds
     * the service, loads or queries the user, loads profiles and picks the current one, and only
     * then calls initviews and initdata. Code before initviews must not touch views without a null
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Process-wide singletons are kept in fields; Core.switchProfile, startService,
        // stopService and reloadService are the only ways this class controls the tunnel.
        spUtils = SPUtils.getInstance(this);
        profileManager = ProfileManager.INSTANCE;
        userManager = UserManager.INSTANCE;
        core = Core.INSTANCE;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The device ANDROID_ID doubles as the first-run marker and as the fallback user email for
        // AWS queries.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An empty stored id means first run: the id is stored and the new-version flag is set,
        // which later keeps the 300-point gift from being granted.
        if (spUtils.getAndroidID().equals("")) {
            spUtils.setAndroidID(android_id);
            spUtils.setisnewversion(true);
        }
        // Without a signed-in account the device id serves as the lookup key, so queries and
        // sign-out always have a non-empty email.
        if (spUtils.getUserEmail().equals("")) {
            spUtils.setUserEmail(android_id);
        }
        // When the stored password still equals a fixed built-in value, it is replaced once with
        // the value LibVpnProfile supplies.
        if (spUtils.getPassword().equals("u1rRWTssNv0p")) {
            String load = LibVpnProfile.getpassword(this);
            spUtils.setPassword(load);
        }


        isloadingad = false;

        // After this block the stored special email always matches load2: it is written when the
        // stored value is null or empty, and also when it differs.
        String load2 = LibVpnProfile.getspecail(this);

        if (spUtils.getSpecialEmail() == null || spUtils.getSpecialEmail().equals("")) {
            spUtils.setSpecialEmail(load2);
        } else {
            if (!spUtils.getSpecialEmail().equals(load2)) {
                spUtils.setSpecialEmail(load2);
            }
        }

        // Records in analytics whether a special email is available on this launch.
        if (spUtils.getSpecialEmail() != null && !spUtils.getSpecialEmail().equals("")) {
            mFirebaseAnalytics.logEvent("getspecialok", null);
        } else {
            mFirebaseAnalytics.logEvent("getspecialnull", null);
        }

        // The special password and the signing-certificate SHA1 are computed only while their
        // stored values are empty, so each is cached after the first run.
        if (spUtils.getSpecialpassword().equals("")) {
            spUtils.setSpecialpassword(LibVpnProfile.getspecailpassword(this));
        }
        if (spUtils.getsha1().equals("")) {
            spUtils.setsha1(APPInfoUtils.getSingInfo(this, getPackageName(), "SHA1"));
        }


        // Must run before any sdfformate.format call so stored timestamps are in UTC, whatever the
        // device time zone.
        sdfformate.setTimeZone(TimeZone.getTimeZone("UTC"));
        expireson = getResources().getString(R.string.expireson);
        expiredon = getResources().getString(R.string.expiredon);
        awsClientManager = new AwsClientManager(this);
        awsDbManagerTask = new AwsDbManagerTask(this, awsClientManager);
        // Fetches network time off the main thread. It runs concurrently with the rest of
        // onCreate, so userInfo may still be null here and the expiration check is then skipped;
        // the same check repeats below using the local clock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                nownetwork = DateHelper.getnetworktimereal();
                realnetwork = nownetwork;
                if (userInfo != null) {
                    if (userInfo.getAccountType() >= 10 && userInfo.getAccountType() < 100 && userInfo.getExpirationDate() != null && !userInfo.getExpirationDate().equals("")) {
                        {
                            if (DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis() <= ((nownetwork == 0 ? System.currentTimeMillis() : nownetwork))) {
                                showfast = false;
                            }
                        }
                    }
                }
            }
        }).start();
        ;
        // needsync decides whether the blocking progress dialog is shown while the first AWS work
        // runs.
        boolean needsync = false;
        // One-time setup on the first launch. It makes sure a default profile exists, assigns a
        // random profile group, resets the stored special-sync timestamps to a fixed value and
        // logs the group to analytics.
        if (!spUtils.isonetime()) {
            try {
                profileManager.ensureNotEmpty("password");
                spUtils.setchangedefault(true);
                spUtils.setisonetime(true);
                int groupnum = spUtils.getprofilegroup();
                if (groupnum == 0) {
                    // Math.random() is in [0, 1), so the result is 0 to 99; for example 0.734
                    // becomes 73.
                    groupnum = (int) (Math.random() * 100);
                    if (groupnum > 100) {
                        groupnum = 100;
                    }
                    spUtils.setprofilegroup(groupnum);
                } else {
                    if (spUtils.getprofilegroup() > 100) {
                        spUtils.setprofilegroup(100);
                    }
                }
                spUtils.setsyncspecailprofiletime("20210128235959999");
                spUtils.setsyncspecailtime("20210128235959999");
                Bundle bundle = new Bundle();
                bundle.putString("groupnum", groupnum + "");
                mFirebaseAnalytics.logEvent("GroupProfilenum", bundle);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // On later launches, changedefault("password") runs until it succeeds once. A failure
            // is swallowed and leaves the flag false, so it is retried on the next launch.
            boolean needchange = spUtils.changedefault();
            if (!needchange) {
                try {
                    profileManager.changedefault("password");
                    spUtils.setchangedefault(true);
                } catch (Exception e) {

                }
            }
        }
        // Shows the idle button before binding; the real state arrives in onServiceConnected.
        // setstatus null-checks every view because initviews has not run yet.
        changestate(BaseService.State.Idle, null);
        connection.connect(this, this);
        // Paired with the unregister call in onDestroy; the listener only reacts to the
        // serviceMode key.
        DataStore.INSTANCE.getPublicStore().registerChangeListener(this);


        // tosyncuseinfo is the delay after which the progress dialog is force-dismissed: 4500 ms
        // normally, or 5500 ms when the first user query has to run.
        syncok = true;
        long tosyncuseinfo = 4500;
        // With a local user row, it is read directly and no blocking sync is needed. Without one,
        // syncok is cleared so the timer poll cannot overlap the first query.
        if (spUtils.hasuser()) {

            try {
                userInfo = userManager.queryUser(spUtils.getUserEmail());
                // Grants 300 points once to users who upgraded (not new-version) and have no gift
                // timestamp yet.
                if (!spUtils.isnewversion() && userInfo != null && (userInfo.getGiftscoretime() == null || userInfo.getGiftscoretime().equals(""))) {
                    showgiftscore(300);
                }
                // Restores the last line kind, then drops back to free lines if the expiration of
                // a type 10 to 99 account has already passed.
                showfast = spUtils.islastusefastline();
                if (showfast && userInfo.getAccountType() >= 10 && userInfo.getAccountType() < 100 && userInfo.getExpirationDate() != null && !userInfo.getExpirationDate().equals("")) {
                    if (DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis() <= (nownetwork == 0 ? System.currentTimeMillis() : nownetwork)) {
                        showfast = false;
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            needsync = false;
        } else {
            // No local user: the first query is fetched from AWS under the stored email, and the
            // callback refreshes the screen when it returns.
            syncok = false;
            if (spUtils.getUserEmail() != null && !spUtils.getUserEmail().equals("")) {
                tosyncuseinfo = 5500;
                awsDbManagerTask.setuseremail(spUtils.getUserEmail());
                awsDbManagerTask.setimplement(this);
                awsDbManagerTask.executeOnExecutor(AwsDbManagerType.FIRST_QUERYUSER);
                needsync = true;
            }
        }
        // Refreshes the special data at most once per 24 hours (86,400,000 ms), using a separate
        // task instance so it does not share state with awsDbManagerTask.
        if (System.currentTimeMillis() - spUtils.getlastspecialtime() >= 24 * 60 * 60000) {
            spUtils.setlastspecialtime(System.currentTimeMillis());
            if (spUtils.getSpecialEmail() != null && !spUtils.getSpecialEmail().equals("")) {
                AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(this, awsClientManager);
                awsDbManagerTask.setimplement(this);
                awsDbManagerTask.setuseremail(spUtils.getSpecialEmail());
                awsDbManagerTask.executeOnExecutor(AwsDbManagerType.LOADING_SPECIAL);
            }
            needsync = true;

        }

        // Dismisses the progress dialog after the delay even if the sync never reports back, so
        // the screen cannot stay blocked.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, tosyncuseinfo);

        // Non-cancelable dialog: the last two arguments are indeterminate=false and
        // cancelable=false.
        if (needsync) {
            progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loadingtip), false, false);

        }
        // accounttype is the key the profile queries use; it stays 0 when no user row exists.
        if (userInfo != null) {
            accounttype = userInfo.getAccountType();
            GetPurchaseInfo getPurchaseInfo = new GetPurchaseInfo(this);
            // The sale callback opens BuyActivity once, only for accounts other than 100 that have
            // used more than 200 MiB (209,715,200 bytes). It also swaps the toolbar gold icon
            // between the sale and normal images.
            GoldHelper goldHelper = new GoldHelper(this, userInfo, new GoldHelper.GetSaleBack() {
                @Override
                public void onsale(boolean saleon) {
                    if (saleon) {
                        if (userInfo.getUsetotal() > 200 * 1024 * 1024) {

                            if (!spUtils.isShowsaleiap() && userInfo.getAccountType() != 100) {
                                Intent intent = new Intent();
                                intent.setClass(Activity_Main.this, BuyActivity.class);
                                startActivity(intent);
                                spUtils.setShowsaleiap(true);
                            }
                        }
                        if (userInfo.getAccountType() != 100) {
                            if (toolbar.getMenu().findItem(R.id.gold) != null) {
                                toolbar.getMenu().findItem(R.id.gold).setIcon(R.mipmap.toolbar_sale);
                            }
                        }
                    } else {
                        if (userInfo.getAccountType() != 100) {
                            if (toolbar.getMenu().findItem(R.id.gold) != null) {
                                toolbar.getMenu().findItem(R.id.gold).setIcon(R.mipmap.toolbar_gold);
                            }
                        }
                    }
                }
            });
            goldHelper.getpurchasedata();
        }

        try {
            // Profile types 2 and 3 go to the free list and every other type to the fast list; an
            // empty list falls back to the manager's built-in lines and resets the matching sync
            // time.
            List<Profile> profiles1 = ProfileHelper.getallprofiles(profileManager.getallprofiles(accounttype));
            for (int i = 0; i < profiles1.size(); i++) {
                if (profiles1.get(i).getProfiletype() == 2 || profiles1.get(i).getProfiletype() == 3) {
                    freeprofiles.add(profiles1.get(i));
                } else {
                    fastprofiles.add(profiles1.get(i));
                }
            }
            if (freeprofiles.size() == 0) {
                freeprofiles = profileManager.getfreeline("");
                spUtils.setsyncspecailfreeprofiletime("20210128235959999");
            }
            if (fastprofiles.size() == 0) {
                fastprofiles = profileManager.getfastline("");
                spUtils.setsyncspecailprofiletime("20210128235959999");
            }

            // Seeds the four candidates from the head of the active list. A list shorter than
            // four, or any other exception in this block, silently skips the rest, including the
            // profile switch.
            if (showfast) {
                readyprofiles.add(fastprofiles.get(0));
                readyprofiles.add(fastprofiles.get(1));
                readyprofiles.add(fastprofiles.get(2));
                readyprofiles.add(fastprofiles.get(3));
            } else {
                readyprofiles.add(freeprofiles.get(0));
                readyprofiles.add(freeprofiles.get(1));
                readyprofiles.add(freeprofiles.get(2));
                readyprofiles.add(freeprofiles.get(3));
            }
            // Starts the background pings, which later reorder the candidates by latency.
            getfastdelayprofile();
            // gen ends true unless the stored profile id matches a loaded profile; a stored id of
            // -1 means no choice has been saved yet.
            boolean gen = false;
            if (spUtils.getSwitchprofileid() == -1) {
                gen = true;
            } else {
                for (int i = 0; i < profiles1.size(); i++) {
                    if (profiles1.get(i).getId() == spUtils.getSwitchprofileid()) {
                        gen = false;
                        nowprofile = profiles1.get(i);
                        break;
                    }
                    gen = true;
                }
            }
            if (gen) {
                // Picks a random start profile: where is 0 to 7, so 0 to 2 picks index 0 (3 in 8),
                // 3 to 5 picks index 6 (3 in 8) and 6 or 7 picks index 4 (2 in 8). The list must
                // have at least seven entries.
                int where = (int) (Math.random() * 8);
                if (where > 2) {
                    if (where > 5) {
                        nowprofile = profiles1.get(4);
                    } else {
                        nowprofile = profiles1.get(6);
                    }
                } else {
                    nowprofile = profiles1.get(0);
                }
                spUtils.setSwitchprofileid(nowprofile.getId());
            }
            // Tells Core which profile the next start or reload uses; the id is also stored so the
            // next launch restores it.
            core.switchProfile(nowprofile.getId());
        } catch (Exception e1) {

        }
        // initviews must run before initdata, which sets backgrounds and labels on the views it
        // looks up.
        initviews();
        initdata();

    }

    /**
     * Called after an AWS user query; the screen is refreshed only when a local user row exists.
     */
    @Override
    public void changedata(boolean success) {
        if (spUtils.hasuser()) {
            refreshuser();
            setshowcheckin();
        }
    }

    /**
     * Called when the profile tables were refreshed. It rebuilds both lists and the candidates as
     * onCreate does, but gen starts true, so a stored id that no longer exists picks a new random
     * profile.
     */
    @Override
    public void updateprofileinfo(boolean success) {
        if (success) {
            try {
                List<Profile> profiles1 = ProfileHelper.getallprofiles(profileManager.getallprofiles(accounttype));
                freeprofiles.clear();
                fastprofiles.clear();
                for (int i = 0; i < profiles1.size(); i++) {
                    if (profiles1.get(i).getProfiletype() == 2 || profiles1.get(i).getProfiletype() == 3) {
                        freeprofiles.add(profiles1.get(i));
                    } else {
                        fastprofiles.add(profiles1.get(i));
                    }
                }
                if (freeprofiles.size() == 0) {
                    freeprofiles = profileManager.getfreeline("");
                }
                if (fastprofiles.size() == 0) {
                    fastprofiles = profileManager.getfastline("");
                }

                readyprofiles.clear();
                if (showfast) {
                    readyprofiles.add(fastprofiles.get(0));
                    readyprofiles.add(fastprofiles.get(1));
                    readyprofiles.add(fastprofiles.get(2));
                    readyprofiles.add(fastprofiles.get(3));
                } else {
                    readyprofiles.add(freeprofiles.get(0));
                    readyprofiles.add(freeprofiles.get(1));
                    readyprofiles.add(freeprofiles.get(2));
                    readyprofiles.add(freeprofiles.get(3));
                }
                getfastdelayprofile();
                boolean gen = true;
                if (spUtils.getSwitchprofileid() != -1) {
                    for (int i = 0; i < profiles1.size(); i++) {
                        if (profiles1.get(i).getId() == spUtils.getSwitchprofileid()) {
                            gen = false;
                            nowprofile = profiles1.get(i);
                            break;
                        }
                    }
                }

                if (gen) {
                    int where = (int) (Math.random() * 8);
                    if (where > 2) {
                        if (where > 5) {
                            nowprofile = profiles1.get(4);
                        } else {
                            nowprofile = profiles1.get(6);
                        }
                    } else {
                        nowprofile = profiles1.get(0);
                    }
                    spUtils.setSwitchprofileid(nowprofile.getId());
                }
                core.switchProfile(nowprofile.getId());
            } catch (Exception e1) {

            }
        }
        // If the tunnel is running, it reloads with connectdirect set so the new profile is
        // accepted without a probe or repeated ad flow.
        if (success && state.getCanStop()) {
            changetofreeline();
            connectdirect = true;
            core.reloadService();
            setshowcheckin();
        }

    }

    /**
     * Shows the check-in entry only for account types 11 to 99 (strictly above 10); a null user or
     * any other type hides both the toolbar item and the inline entry.
     */
    private void setshowcheckin() {
        if (userInfo == null) {
            setshowcheckintoolbar(false);
            checkin_rl.setVisibility(View.GONE);
        } else {
            if (userInfo.getAccountType() > 10 && userInfo.getAccountType() < 100) {
                setshowcheckintoolbar(true);
                checkin_rl.setVisibility(View.VISIBLE);
            } else {
                setshowcheckintoolbar(false);
                checkin_rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses between the plain and the "tip" check-in icon. The tip appears when any of four
     * daily tasks (check-in, ad, random, share) has no timestamp or a timestamp from another day.
     * Without network time the plain icon is used.
     */
    private void setshowcheckintoolbar(boolean show) {
        if (toolbar.getMenu().findItem(R.id.checkin) != null) {
            if (show) {
                toolbar.getMenu().findItem(R.id.checkin).setVisible(true);
                boolean istip = false;
                if (userInfo != null && realnetwork != 0) {
                    String nowtiem = DateHelper.formatetimelocaltimezone(nownetwork);
                    if (userInfo.getPeriodcheckin() != null && !userInfo.getPeriodcheckin().equals("")) {
                        // Compares the first eight characters of the local-time formatted stamps,
                        // treated as the day part. For example, a check-in stamp from the previous
                        // evening differs from the current stamp, so the tip is set.
                        if (nowtiem.substring(0, 8).compareTo(DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodcheckin()).getTimeInMillis()).substring(0, 8)) != 0) {
                            istip = true;
                        }
                    } else {
                        istip = true;
                    }
                    if (!istip) {
                        if (userInfo.getPeriodad() == null || userInfo.getPeriodad().equals("")) {
                            istip = true;
                        } else {
                            if (nowtiem.substring(0, 8).compareTo(DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodad()).getTimeInMillis()).substring(0, 8)) != 0) {
                                istip = true;
                            }
                        }
                    }
                    if (!istip) {
                        if (userInfo.getPeriodrandom() == null || userInfo.getPeriodrandom().equals("")) {
                            istip = true;
                        } else {
                            if (nowtiem.substring(0, 8).compareTo(DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodrandom()).getTimeInMillis()).substring(0, 8)) != 0) {
                                istip = true;
                            }
                        }
                    }
                    if (!istip) {
                        if (userInfo.getPeriodshare() == null || userInfo.getPeriodshare().equals("")) {
                            istip = true;
                        } else {
                            if (nowtiem.substring(0, 8).compareTo(DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodshare()).getTimeInMillis()).substring(0, 8)) != 0) {
                                istip = true;
                            }
                        }
                    }

                }
                if (istip) {
                    toolbar.getMenu().findItem(R.id.checkin).setIcon(R.mipmap.toolbar_checkintip);
                    checkin_iv.setImageResource(R.mipmap.toolbar_checkintip);
                } else {
                    toolbar.getMenu().findItem(R.id.checkin).setIcon(R.mipmap.toolbar_checkin);
                    checkin_iv.setImageResource(R.mipmap.toolbar_checkin);

                }
            } else {
                toolbar.getMenu().findItem(R.id.checkin).setVisible(false);
            }
        }
    }

    /**
     * Both callbacks re-enable the timer poll through syncok and recompute the check-in
     * visibility; syncok also refetches network time in the background.
     */
    @Override
    public void loadingok(boolean issuccess) {
        syncok = true;
        setshowcheckin();
    }

    @Override
    public void syncok(boolean issuccess) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                nownetwork = DateHelper.getnetworktimereal();
                realnetwork = nownetwork;
            }
        }).start();

        syncok = true;
        setshowcheckin();
    }

    /**
     * Finds the views and routes all click listeners to onClick; the toolbar navigation icon opens
     * the drawer from the start edge.
     */
    private void initviews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.toolbar_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        toolbar.setTitle(getResources().getString(R.string.app_name));
        checkin_iv = (ImageView) findViewById(R.id.checkin_iv);

        start_rl1 = (RelativeLayout) findViewById(R.id.startserivice_rl1);
        startload_iv = (ImageView) findViewById(R.id.startload_iv);
        start_rl2 = (RelativeLayout) findViewById(R.id.startserivice_rl2);
        fire_iv = (ImageView) findViewById(R.id.start_fire);
        status_tv = (TextView) findViewById(R.id.servicestatus_tv);
        account_tv = (TextView) findViewById(R.id.accountname);
        expiretime_tv = (TextView) findViewById(R.id.expiretime);
        privacy_lin = (LinearLayout) findViewById(R.id.privacy_lin);
        feedback_lin = (LinearLayout) findViewById(R.id.feedback_lin);
        share_lin = (LinearLayout) findViewById(R.id.share_lin);
        version_tv = (TextView) findViewById(R.id.version_tv);
        sign_tv = (TextView) findViewById(R.id.sign_tv);
        addadview = (FrameLayout) findViewById(R.id.addadview);
        nowprofile_tv = (TextView) findViewById(R.id.nowname_tv);
        chooseprofile_rl = (RelativeLayout) findViewById(R.id.chooseprofile_rl);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        rorute_rl = (RelativeLayout) findViewById(R.id.rorute_rl);
        sign_rl = (RelativeLayout) findViewById(R.id.sign_rl);
        drawerLayout.closeDrawers();
        checkin_rl = (RelativeLayout) findViewById(R.id.check_rl);
        checkin_rl.setOnClickListener(this);
        start_rl1.setOnClickListener(this);
        start_rl2.setOnClickListener(this);
        chooseprofile_rl.setOnClickListener(this);
        rorute_rl.setOnClickListener(this);
        feedback_lin.setOnClickListener(this);
        privacy_lin.setOnClickListener(this);
        sign_rl.setOnClickListener(this);
        share_lin.setOnClickListener(this);
        checkBox = (ImageView) findViewById(R.id.checkbox);
    }


    /**
     * Any stored route other than "bypass-china" is rewritten to "all", so the checkbox and the
     * stored value always agree on one of the two values.
     */
    private void initdata() {
        if (spUtils.getRoute().equals("bypass-china")) {
            checkBox.setImageResource(R.mipmap.checked);
        } else {
            spUtils.setRoute("all");
            checkBox.setImageResource(R.mipmap.unchecked);
        }
        // Rounded backgrounds come from the three selector builders below.
        chooseprofile_rl.setBackground(newSelector1());
        start_rl2.setBackground(newSelector());
        rorute_rl.setBackground(newSelector2());
        checkin_rl.setBackground(newSelector2());
        // Auto mode shows a generic label; a manual pick shows the host name of nowprofile, which
        // must be set by this point.
        if (spUtils.isuseauto()) {
            nowprofile_tv.setText(getResources().getString(R.string.profileauto));
        } else {
            nowprofile_tv.setText(ProfileNameHelper.gethostname(this, nowprofile.getName()));
        }
        // Banners and the come-times interstitial are skipped for account type 100. The counter
        // triggers the interstitial when it equals 1; otherwise it is incremented. For example, 0
        // becomes 1, and on the next launch the ad loads. The counter returns to 0 only when that
        // ad actually shows, so a failed ad retries on the following launch.
        if (userInfo == null || userInfo.getAccountType() != 100) {
            shownativead();
            int showtime = spUtils.getComeTimes();
            if (showtime == 1) {
                showcometimeschayead();
            } else {
                spUtils.setComeTimes(showtime + 1);
            }
        }
        // The rate dialog is armed at most for the first two showings. The first visit records a
        // start time; after 2 days (172,800,000 ms), it needs more than 500 MiB of total use for
        // the first showing and more than 1000 MiB (1,048,576,000 bytes) for the second.
        int showratetime = spUtils.getShowratetimes();
        if (showratetime < 2) {
            if (spUtils.getShowratefirsttime() == 0) {
                spUtils.setShowratefirsttime(System.currentTimeMillis());
            } else {
                if (System.currentTimeMillis() - spUtils.getShowratefirsttime() >= 2 * 24 * 60 * 60 * 1000) {
                    if (showratetime == 0) {
                        if (spUtils.getUserdalltotal() > 500 * 1024 * 1024) {
                            needshowrate = true;
                        }
                    } else {
                        if (spUtils.getUserdalltotal() > 500 * 1024 * 1024 * 2) {
                            needshowrate = true;
                        }
                    }
                }
            }

        }
        version_tv.setText(getResources().getString(R.string.setting_version) + " " + getVersion(this));
    }

    private void launchReview(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(task1 -> {

            });
        }
    }

    /**
     * Maps 0 to idle, 1 to connected and 2 to connecting for the label, logo and ring images;
     * views are null-checked because changestate can run before initviews.
     */
    public void setstatus(int statusid) {
        switch (statusid) {
            case 0:
                if (status_tv != null) {
                    status_tv.setText(getResources().getString(R.string.connect));
                }
                if (fire_iv != null) {
                    fire_iv.setImageResource(R.mipmap.main_logo);
                }
                if (startload_iv != null) {
                    startload_iv.setImageResource(R.mipmap.main_back);
                }
                break;
            case 1:
                if (status_tv != null) {
                    status_tv.setText(getResources().getString(R.string.connected));
                }
                if (fire_iv != null) {
                    fire_iv.setImageResource(R.mipmap.main_logo_connected);
                }
                if (startload_iv != null) {
                    startload_iv.setImageResource(R.mipmap.main_backconnected);
                }
                break;
            case 2:
                if (status_tv != null) {
                    status_tv.setText(getResources().getString(R.string.connecting));
                }
                if (fire_iv != null) {
                    fire_iv.setImageResource(R.mipmap.main_logo);
                }
                if (startload_iv != null) {
                    startload_iv.setImageResource(R.mipmap.main_backstartconnect);
                }
                break;

        }
    }

    /**
     * Menu items are left as inflated when no user row is loaded. Otherwise the gold item is
     * hidden for account type 100, and for other types it shows the sale or gold icon from the
     * stored sale flag.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        if (userInfo != null) {
            if (userInfo.getAccountType() == 100) {
                if (toolbar.getMenu().findItem(R.id.gold) != null) {
                    toolbar.getMenu().findItem(R.id.gold).setVisible(false);
                }
                setshowcheckintoolbar(false);
            } else {
                if (toolbar.getMenu().findItem(R.id.gold) != null) {
                    toolbar.getMenu().findItem(R.id.gold).setVisible(true);
                }
                if (spUtils.isInsale()) {
                    toolbar.getMenu().findItem(R.id.gold).setIcon(R.mipmap.toolbar_sale);
                } else {
                    toolbar.getMenu().findItem(R.id.gold).setIcon(R.mipmap.toolbar_gold);
                }
                setshowcheckintoolbar(true);
            }
        }

        return true;
    }


    /**
     * The check-in screen receives the network time only when it is known (non-zero), so it can
     * tell when none was passed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.checkin:
                Intent intent = new Intent(this, Activity_AddScore.class);
                if (realnetwork != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("networktime", realnetwork);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.share:
                String shareres = getResources().getString(R.string.recommentyou) + "\n" + "https://play.google.com/store/apps/details?id=com.obvazo.fastvpn";
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareres);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                mFirebaseAnalytics.logEvent("shareapp", null);
                break;
            case R.id.gold:
                Intent intent1 = new Intent();
                intent1.setClass(this, BuyActivity.class);
                startActivity(intent1);
                break;
        }
        return true;
    }

    /**
     * Adds an adaptive banner to the placeholder frame and logs whether it loaded or failed.
     */
    private void shownativead() {


        google_adview = new AdView(this);
        google_adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        addadview.addView(google_adview);
        AdRequest adRequest = new AdRequest.Builder().build();


        AdSize adSize = getAdSize();

        google_adview.setAdSize(adSize);
        google_adview.loadAd(adRequest);

        google_adview.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                mFirebaseAnalytics.logEvent("bannerfailed", null);
            }

            @Override
            public void onAdLoaded() {
                mFirebaseAnalytics.logEvent("bannershow", null);
            }
        });

    }

    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to dp for the adaptive banner; for example, 1080 px at density
        // 2.75 gives 392 dp after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Stores the state and chooses the button look: Connected gives 1, Connecting gives 2 and
     * every other state gives the idle look 0.
     */
    private void changestate(BaseService.State state, String msg) {
        this.state = state;


        if (state == BaseService.State.Connected) {
            setstatus(1);
        } else if (state == BaseService.State.Connecting) {
            setstatus(2);
        } else {
            setstatus(0);
        }
    }

    /**
     * The local variable shadows the field of the same name, so this ad is only reachable from its
     * own listener. It shows on load unless a probe is running, and only a successful show resets
     * the come-times counter.
     */
    private void showcometimeschayead() {


        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_COMETIMES_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()&&!connecting) {
                    if (!isFinishing() && !isDestroyed()) {
                        mInterstitialAd.show();
                        spUtils.setComeTimes(0);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });

    }

    /**
     * Prefers a loaded disconnect interstitial and falls back to the main one; it returns null
     * when neither is ready.
     */
    public InterstitialAd checkhavechayead() {
        if (mInterstitialAddisconnect != null && mInterstitialAddisconnect.isLoaded()) {
            return mInterstitialAddisconnect;
        } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            return mInterstitialAd;
        } else {
            return null;
        }
    }

    public InterstitialAd ckeckhaveinterstail() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            return mInterstitialAd;
        } else {
            return null;
        }
    }

    public InterstitialAd ckeckhavedisconnectinterstail() {
        if (mInterstitialAddisconnect != null && mInterstitialAddisconnect.isLoaded()) {
            return mInterstitialAddisconnect;
        } else {
            return null;
        }
    }

    /**
     * Shows a ready interstitial at once. If none is ready, loaddisconnectad's listener shows the
     * disconnect ad later, while havepressstop is still set.
     */
    public void showdisconnectad() {
        InterstitialAd interstitialAd = checkhavechayead();
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                if (!isFinishing() && !isDestroyed()) {
                    interstitialAd.show();
                }
            }
        }
    }

    /**
     * Shows the main interstitial if it is ready, otherwise starts one load unless a load is
     * already in flight, and in every case makes sure a disconnect ad is being prepared.
     */
    public void showad() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            if (!isFinishing() && !isDestroyed()) {
                mInterstitialAd.show();
            }
        } else {
            if (!isloadingad) {
                loadad();
            }
        }
        loaddisconnectad();
    }


    /**
     * Account type 100 gets no ads. A new disconnect ad is requested only when no loaded one
     * exists, and it shows on load only if the user has pressed stop since.
     */
    public void loaddisconnectad() {
        if (userInfo != null && userInfo.getAccountType() == 100) {
            return;
        }
        InterstitialAd interstitialAd = ckeckhavedisconnectinterstail();
        if (interstitialAd == null) {
            mInterstitialAddisconnect = new InterstitialAd(this);
            mInterstitialAddisconnect.setAdUnitId("YOUR_DISCONNECT_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAddisconnect.loadAd(adRequest1);
            mInterstitialAddisconnect.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAddisconnect.isLoaded()) {
                        if (!isFinishing() && !isDestroyed() && havepressstop) {
                            mInterstitialAddisconnect.show();
                            havepressstop = false;
                        }
                        mFirebaseAnalytics.logEvent("disconnectchayeshow", null);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mFirebaseAnalytics.logEvent("disconnectchayefailed", null);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }
            });
        }
    }


    /**
     * Loads the main interstitial when none is loaded. When it arrives, it is shown only if
     * realconnected or errorconnected already ran for this connection. The method also prepares
     * the disconnect ad and, for free lines, the rewarded video.
     */
    public void loadad() {
        if (userInfo != null && userInfo.getAccountType() == 100) {
            return;
        }
        InterstitialAd interstitialAd = ckeckhaveinterstail();
        if (interstitialAd == null) {
            isloadingad = true;
            mInterstitialAd = new InterstitialAd(this);

            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest1);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    isloadingad = false;
                    chayeshow = false;
                    if (mInterstitialAd.isLoaded()) {
                        if (!isFinishing() && !isDestroyed() && haveconnected) {
                            mInterstitialAd.show();
                        }
                        mFirebaseAnalytics.logEvent("chayeshow", null);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                   isloadingad = false;
                    mFirebaseAnalytics.logEvent("chayefailed", null);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }
            });
        }
        loaddisconnectad();
        if (!showfast) {
            loadvideono();
        }

    }


    /**
     * White pill background with a 24 dp radius. Normal and pressed use the same colors, so every
     * state looks the same. The empty state set is added last because StateListDrawable uses the
     * first set that matches.
     */
    private StateListDrawable newSelector() {
        // 当前上下文
        Context cContext = this;
        // 从新矩形的圆角半径。
        int cRadius = UtilsHelper.dip2px(cContext, 24);
        // 较新的矩形边框的宽度。
        int cStrokeWidth = UtilsHelper.dip2px(cContext, 1);

        // 普通的背景色
        int cNormalBackgroundColor = getResources().getColor(R.color.white);
        // 普通的矩形边框颜色
        int cNormalStrokeColor = getResources().getColor(R.color.white);

        // 按下背景色
        int cPressedBackgroundColor = getResources().getColor(R.color.white);
        // 按下矩形边框颜色
        int cPressedStrokeColor = getResources().getColor(R.color.white);

        // 默认
        GradientDrawable normalGradientDrawable = new GradientDrawable();
        // 设置形状
        normalGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // 设置矩形边框的宽度和颜色
        normalGradientDrawable.setStroke(cStrokeWidth, cNormalStrokeColor);
        // 设置矩形背景色
        normalGradientDrawable.setColor(cNormalBackgroundColor);
        // 设置从新矩形的圆角半径。
        normalGradientDrawable.setCornerRadii(new float[]{cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius});

        // 按下
        final GradientDrawable pressedGradientDrawable = new GradientDrawable();
        // 设置形状
        pressedGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // 设置矩形边框的宽度和颜色(你也可以不像我一样四个角可以单独设置)
        pressedGradientDrawable.setStroke(cStrokeWidth, cPressedStrokeColor);
        // 设置矩形背景色(你可以只四个角其它一个颜色)
        pressedGradientDrawable.setColor(cPressedBackgroundColor);
        // 设置矩形四个圆角半径(如果你想为四个角不一样的半径的话 可以在
        // 数组我没有设置的角落一一列出来******)
        pressedGradientDrawable.setCornerRadii(new float[]{cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius});

        // 新建StateListDrawable 这在布满新矩形控制点击事件
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // 为按压创造正确的状态
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_enabled},
                pressedGradientDrawable);
        // 确认第二种状态
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled,
                        android.R.attr.state_focused},
                pressedGradientDrawable);
        // 聚焦设置
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                pressedGradientDrawable);
        // 选择中的设置
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                pressedGradientDrawable);
        // 默认
        stateListDrawable.addState(new int[]{},
                normalGradientDrawable);
        // 记住加到你控件的背景上
        return stateListDrawable;
    }

    /**
     * Same builder as newSelector, filled and outlined with rorutecolor; used by the route and
     * check-in rows.
     */
    private StateListDrawable newSelector2() {
        // 当前上下文
        Context cContext = this;
        // 从新矩形的圆角半径。
        int cRadius = UtilsHelper.dip2px(cContext, 24);
        // 较新的矩形边框的宽度。
        int cStrokeWidth = UtilsHelper.dip2px(cContext, 1);

        // 普通的背景色
        int cNormalBackgroundColor = getResources().getColor(R.color.rorutecolor);
        // 普通的矩形边框颜色
        int cNormalStrokeColor = getResources().getColor(R.color.rorutecolor);

        // 按下背景色
        int cPressedBackgroundColor = getResources().getColor(R.color.rorutecolor);
        // 按下矩形边框颜色
        int cPressedStrokeColor = getResources().getColor(R.color.rorutecolor);

        // 默认
        GradientDrawable normalGradientDrawable = new GradientDrawable();
        // 设置形状
        normalGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // 设置矩形边框的宽度和颜色
        normalGradientDrawable.setStroke(cStrokeWidth, cNormalStrokeColor);
        // 设置矩形背景色
        normalGradientDrawable.setColor(cNormalBackgroundColor);
        // 设置从新矩形的圆角半径。
        normalGradientDrawable.setCornerRadii(new float[]{cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius});

        // 按下
        final GradientDrawable pressedGradientDrawable = new GradientDrawable();
        // 设置形状
        pressedGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // 设置矩形边框的宽度和颜色(你也可以不像我一样四个角可以单独设置)
        pressedGradientDrawable.setStroke(cStrokeWidth, cPressedStrokeColor);
        // 设置矩形背景色(你可以只四个角其它一个颜色)
        pressedGradientDrawable.setColor(cPressedBackgroundColor);
        // 设置矩形四个圆角半径(如果你想为四个角不一样的半径的话 可以在
        // 数组我没有设置的角落一一列出来******)
        pressedGradientDrawable.setCornerRadii(new float[]{cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius});

        // 新建StateListDrawable 这在布满新矩形控制点击事件
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // 为按压创造正确的状态
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_enabled},
                pressedGradientDrawable);
        // 确认第二种状态
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled,
                        android.R.attr.state_focused},
                pressedGradientDrawable);
        // 聚焦设置
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                pressedGradientDrawable);
        // 选择中的设置
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                pressedGradientDrawable);
        // 默认
        stateListDrawable.addState(new int[]{},
                normalGradientDrawable);
        // 记住加到你控件的背景上
        return stateListDrawable;
    }

    /**
     * Same builder with an alphawhite fill and a white 1 dp border; used by the profile chooser
     * row.
     */
    private StateListDrawable newSelector1() {
        // 当前上下文
        Context cContext = this;
        // 从新矩形的圆角半径。
        int cRadius = UtilsHelper.dip2px(cContext, 24);
        // 较新的矩形边框的宽度。
        int cStrokeWidth = UtilsHelper.dip2px(cContext, 1);

        // 普通的背景色
        int cNormalBackgroundColor = getResources().getColor(R.color.alphawhite);
        // 普通的矩形边框颜色
        int cNormalStrokeColor = getResources().getColor(R.color.white);

        // 按下背景色
        int cPressedBackgroundColor = getResources().getColor(R.color.alphawhite);
        // 按下矩形边框颜色
        int cPressedStrokeColor = getResources().getColor(R.color.white);

        // 默认
        GradientDrawable normalGradientDrawable = new GradientDrawable();
        // 设置形状
        normalGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // 设置矩形边框的宽度和颜色
        normalGradientDrawable.setStroke(cStrokeWidth, cNormalStrokeColor);
        // 设置矩形背景色
        normalGradientDrawable.setColor(cNormalBackgroundColor);
        // 设置从新矩形的圆角半径。
        normalGradientDrawable.setCornerRadii(new float[]{cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius});

        // 按下
        final GradientDrawable pressedGradientDrawable = new GradientDrawable();
        // 设置形状
        pressedGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // 设置矩形边框的宽度和颜色(你也可以不像我一样四个角可以单独设置)
        pressedGradientDrawable.setStroke(cStrokeWidth, cPressedStrokeColor);
        // 设置矩形背景色(你可以只四个角其它一个颜色)
        pressedGradientDrawable.setColor(cPressedBackgroundColor);
        // 设置矩形四个圆角半径(如果你想为四个角不一样的半径的话 可以在
        // 数组我没有设置的角落一一列出来******)
        pressedGradientDrawable.setCornerRadii(new float[]{cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius, cRadius});

        // 新建StateListDrawable 这在布满新矩形控制点击事件
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // 为按压创造正确的状态
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_enabled},
                pressedGradientDrawable);
        // 确认第二种状态
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled,
                        android.R.attr.state_focused},
                pressedGradientDrawable);
        // 聚焦设置
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                pressedGradientDrawable);
        // 选择中的设置
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                pressedGradientDrawable);
        // 默认
        stateListDrawable.addState(new int[]{},
                normalGradientDrawable);
        // 记住加到你控件的背景上
        return stateListDrawable;
    }

    /**
     * Handles every clickable view registered in initviews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_rl:
                Intent intent = new Intent(this, Activity_AddScore.class);
                if (realnetwork != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("networktime", realnetwork);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case R.id.startserivice_rl1:
                toggle();
                break;
            case R.id.startserivice_rl2:
                toggle();
                break;
            case R.id.feedback_lin:
                sendfeeback();
                break;
            case R.id.privacy_lin:
                privacyprolicy();
                break;
            case R.id.chooseprofile_rl:
                Intent intent1 = new Intent();
                Bundle bundle = new Bundle();
                // The chooser is told whether a tunnel is running and the network time; it returns
                // through onActivityResult with REQUEST_LINE.
                if (state.getCanStop()) {
                    bundle.putBoolean("isconnected", true);
                } else {
                    bundle.putBoolean("isconnected", false);
                }
                bundle.putLong("networktime", realnetwork);
                intent1.putExtras(bundle);
                intent1.setClass(this, Activity_LineChoose.class);
                startActivityForResult(intent1, REQUEST_LINE);
                break;
            case R.id.rorute_rl:
                // Flips between "bypass-china" and "all". A running tunnel is reloaded with
                // connectdirect so the new route applies without a probe, and clickconnect is
                // cleared so no rate dialog follows.
                if (spUtils.getRoute().equals("bypass-china")) {
                    checkBox.setImageResource(R.mipmap.unchecked);
                    spUtils.setRoute("all");
                } else {
                    checkBox.setImageResource(R.mipmap.checked);
                    spUtils.setRoute("bypass-china");
                }
                if (state.getCanStop()) {
                    changetofreeline();
                    clickconnect = false;
                    connectdirect = true;
                    core.reloadService();
                }
                break;


            case R.id.share_lin:
                String shareres = getResources().getString(R.string.recommentyou) + "\n" + "https://play.google.com/store/apps/details?id=com.obvazo.fastvpn";
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareres);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                mFirebaseAnalytics.logEvent("shareapp", null);
                break;
            case R.id.sign_rl:
                // Signing out deletes the local user row, reverts the email to the device id and
                // reloads the device user; the expiration time of a type 10 or above user is then
                // stored for the service.
                if (spUtils.hasaccount()) {
                    userManager.deleteuser(spUtils.getUserEmail());
                    spUtils.sethasaccount(false);
                    spUtils.setUserEmail(spUtils.getAndroidID());
                    refreshuser();
                    if (userInfo != null) {
                        if (userInfo.getAccountType() >= 10) {
                            if (userInfo.getExpirationDate() != null) {
                                spUtils.setExpiretime(DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis());
                            }
                        }
                    }
                } else {
                    Intent signIntent = new Intent();
                    signIntent.setClass(this, Activity_Signinandup.class);
                    startActivityForResult(signIntent, REQUEST_SIGNINORUP);
                }

                break;
        }
    }

    /**
     * Resets the per-attempt flags so the next realconnected treats this as a user-started connect
     * (interstitial allowed, rate dialog possible).
     */
    private void toggle() {
        showtype = 0;
        showfirsttrial = true;
        nolimitwatchok = false;
        chayeshow = true;
        isaddfreetime = false;
        clickconnect = true;
        // Stop path: stops the service, marks the stop for the disconnect ad and shows that ad at
        // once if one is ready.
        if (state.getCanStop()) {
            core.stopService();
            clickconnect = false;
            connecting = false;
            startload_iv.setImageResource(R.mipmap.main_back);
            havepressstop = true;
            showdisconnectad();
            clearAnimate();
        } else {
            havepressstop = false;
            // Refreshes network time in the background so onActivityResult and realconnected can
            // use it; it may not have returned yet when they run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nownetwork = DateHelper.getnetworktimereal();
                    realnetwork = nownetwork;
                }
            }).start();
            changetofreeline();
            // In VPN mode the system permission is needed first. When prepare returns null,
            // permission is already granted and onActivityResult is called directly so both paths
            // share the same start code.
            if ("vpn".equals(DataStore.INSTANCE.getServiceMode())) {
                Intent intent = VpnService.prepare(this);
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CONNECT);
                } else {
                    onActivityResult(REQUEST_CONNECT, Activity.RESULT_OK, null);
                }

            } else {
                // Non-VPN mode starts here without the expiration bookkeeping in onActivityResult;
                // auto mode restarts from candidate 0.
                startload_iv.setImageResource(R.mipmap.main_backstartconnect);
                showAnimate();
                connecttimes = 0;
                connectdirect = false;
                if (spUtils.isuseauto()) {
                    nowprofile = readyprofiles.get(0);
                    core.switchProfile(nowprofile.getId());
                    spUtils.setSwitchprofileid(nowprofile.getId());
                    changetofreeline();
                }
                core.startService();
            }
        }
    }

/**
 * Shows the connected look even though the probe failed. Setting haveconnected blocks a later
 * realconnected for this Connected report, and the pings restart while the state still allows
 * them.
 */
public void errorconnected(){
    haveconnected = true;
    getfastdelayprofile();
    setstatus(1);
    startload_iv.setImageResource(R.mipmap.main_backconnected);
    clearAnimate();
}
    /**
     * Runs once per Connected report, guarded by haveconnected. It logs which auto attempt (1 to
     * 4) or which manual line succeeded, shows the connected look, drives the ad flow for accounts
     * other than 100, and grants free hours to eligible types.
     */
    public void realconnected() {
        if (haveconnected){
            return;
        }
        haveconnected = true;
        connectnotshow = true;
        if (spUtils.isuseauto()) {
            Bundle bundle = new Bundle();
            bundle.putString("chooseline", nowprofile.getName());
            if (connecttimes == (0)) {
                mFirebaseAnalytics.logEvent("Profileautolineinfo1", bundle);
            } else if (connecttimes == (1)) {
                mFirebaseAnalytics.logEvent("Profileautolineinfo2", bundle);
            } else if (connecttimes == (2)) {
                mFirebaseAnalytics.logEvent("Profileautolineinfo3", bundle);
            } else if (connecttimes == (3)) {
                mFirebaseAnalytics.logEvent("Profileautolineinfo4", bundle);
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("chooseline", nowprofile.getName());
            mFirebaseAnalytics.logEvent("Profileselflineinfo", bundle);
        }
        setstatus(1);
        startload_iv.setImageResource(R.mipmap.main_backconnected);
        clearAnimate();
        // The interstitial shows when toggle armed chayeshow. Otherwise changecount reaches the
        // threshold of 1 on its first increment, so this branch also shows the ad and re-arms
        // chayeshow. Both paths defer to the rate dialog when it is pending.
        if (userInfo == null || userInfo.getAccountType() != 100) {

            showwatchvideodialogno();
            if (chayeshow) {
                if (!needshowrate) {
                    showad();
                }
            } else {
                changecount++;
                if (changecount >= 1) {
                    chayeshow = true;
                    changecount = 0;
                    if (!needshowrate) {
                        showad();
                    }
                }
            }
        }
        loadoktoshow = false;
        spUtils.setNowatchvideo(false);
        // Hours granted for types 10 to 99 that have a period time: type 10 gets 4, types 13 and
        // 14 get 1, and the rest get 2. Users without a row or below type 10 get showtype 2
        // instead.
        if (userInfo != null && userInfo.getAccountType() >= 10) {
            if (userInfo.getAccountType() == 100) {
                showtype = 0;

            } else {
                int addhours = 2;
                if (userInfo.getPeriodtime() != null && !userInfo.getPeriodtime().equals("")) {
                    //用户类型
                    switch (userInfo.getAccountType()) {
                        case 10:
                            addhours = 4;
                            break;
                        case 13:
                        case 14:
                            addhours = 1;
                            break;
                    }
                    if (addtoday2hours) {
                        if (!needshowrate) {
                            loadvideo();
                        }
                        showtype = 1;
                        boolean noaction = false;
                        // The new expiration starts from the later of the stored expiration and
                        // the network time, plus the hours. For example, an expiration already
                        // past at network time T gives T + 2 h, that is T + 7,200,000 ms for 2
                        // hours.
                        if (realnetwork != 0) {
                            try {

                                long experidatetime;
                                if (userInfo.getExpirationDate() != null && !userInfo.getExpirationDate().equals("")) {
                                    experidatetime = DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis();
                                } else {
                                    experidatetime = realnetwork;
                                }
                                if (experidatetime <= realnetwork) {
                                    experidatetime = realnetwork;
                                }
                                long aftertime = experidatetime + 1000 * 60 * 60 * addhours;

                                String experidate = sdfformate.format(aftertime);
                                String nowdate = sdfformate.format(realnetwork);
                                // Stores the end of the current free-time window, one hour
                                // (3,600,000 ms) after the network time.
                                spUtils.setaddfreetimeing(realnetwork + 60 * 60 * 1000);
                                try {
                                    userManager.updateexpirationdateandperiodtime(experidate, nowdate, nowdate, spUtils.getUserEmail());
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                                noaction = true;
                            }
                        } else {
                            noaction = true;
                        }
                        // If the local update succeeded, the server is asked to add 0 hours and
                        // only sync. Without network time, or on a parse error, noaction is set
                        // and the server adds the hours itself, so they are counted once.
                        AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(this, awsClientManager);
                        awsDbManagerTask.setUserID(userInfo.getUserID());
                        if (noaction) {
                            awsDbManagerTask.setaddhours(addhours);
                        } else {
                            awsDbManagerTask.setaddhours(0);
                        }

                        awsDbManagerTask.setimplement(this);
                        spUtils.setUpdateexpiretime(true);
                        awsDbManagerTask.executeOnExecutor(AwsDbManagerType.UPDATE_EXPIRATIME);
                        addtoday2hours = false;
                        // The dialog offers a video for more time when the rewarded ad is ready,
                        // and otherwise only reports the granted hours.
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            showgetfreeandwatchvideoaddtimes(addhours);
                        } else {
                            showgetfreetimes(addhours);
                        }
                    } else {
                        if (isaddfreetime) {
                            if (!needshowrate) {
                                loadvideo();
                            }
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                isaddfreetime = false;
                                showwatchvideoaddtime(addhours);
                            }
                        }
                    }
                }
            }
        } else {
            showtype = 2;
        }
        // The rate dialog is reserved for a connect the user started with the button, and shows
        // only once per arming.
        if (clickconnect && needshowrate) {
            showrate();
            needshowrate = false;
            clickconnect = false;
        }
    }

    /**
     * Reached for every service state change; haveconnected is reset first so each Connected
     * report can run realconnected once.
     */
    @Override
    public void stateChanged(BaseService.State state, String profileName, String msg) {
        haveconnected = false;
        if (state == BaseService.State.Connected) {

            loadad();
            this.state = BaseService.State.Connected;
            // A connectdirect reload is accepted immediately. Auto mode probes and, on failure,
            // moves to the next candidate. Manual mode probes once and shows the error dialog on
            // failure.
            if (connectdirect) {
                realconnected();
            } else if (spUtils.isuseauto()) {
                // In auto mode at most three probes run per attempt, for candidates 0, 1 and 2.
                // After the third failure connecttimes becomes 3 and candidate 3 is loaded; its
                // Connected report takes the else branch below and is reported as a failure.
                if (connecttimes < 3) {
                    connecting = true;
                    new CheckConnection().checkconnectok(3, new CheckConnection.GetCheckedStateBack() {
                        @Override
                        public void checkstate(boolean couldconnect) {
                            if (couldconnect) {
                                // The probe answers off the main thread. The state is re-checked
                                // because the tunnel may have stopped meanwhile, and realconnected
                                // is posted to the UI thread.
                                if (Activity_Main.this.state == BaseService.State.Connected) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            connecting = false;
                                            realconnected();
                                        }
                                    });
                                }
                            } else {
                                //要服务器没连接上我再选节点
                                if (!haveconnected && !connectnotshow) {
                                    // Retries only if the connection was not already accepted. For
                                    // example, a failure with connecttimes 1 switches to
                                    // readyprofiles[2], stores its id and reloads the service.
                                    connectnotshow = false;
                                    connecttimes++;
                                    if (connecttimes >= 3) {
                                        connecttimes = 3;
                                    }
                                    nowprofile = readyprofiles.get(connecttimes);
                                    core.switchProfile(nowprofile.getId());
                                    spUtils.setSwitchprofileid(nowprofile.getId());
                                    changetofreeline();
                                    core.reloadService();
                                }
                            }
                        }
                    });
                } else {
                    // connecttimes has reached 3, so no probe runs: the connection is marked as
                    // failed, logged, and the error dialog offers another line.
                    connecting = false;
                    if(BaseService.State.Connected == this.state){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connectnotshow = false;
                                errorconnected();
                                mFirebaseAnalytics.logEvent("Profileautofailed", null);
                                showconnecterror();
                            }
                        });
                    }

                }
            } else {
                // Manual profile: a single probe. Success goes through realconnected; failure
                // keeps the tunnel but shows the connected look and the error dialog with the
                // failed line name logged.
                connecting = true;
                new CheckConnection().checkconnectok(1, new CheckConnection.GetCheckedStateBack() {
                    @Override
                    public void checkstate(boolean couldconnect) {

                        if (couldconnect) {
                            if (Activity_Main.this.state == BaseService.State.Connected) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connecting = false;
                                        realconnected();
                                    }
                                });
                            }
                        } else {
                            if (Activity_Main.this.state == BaseService.State.Connected) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        connecting = false;
                                        if (!haveconnected && !connectnotshow) {
                                            connectnotshow = false;
                                            errorconnected();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("failedline", nowprofile.getName());
                                            mFirebaseAnalytics.logEvent("Profileselffailed", bundle);
                                            showconnecterror();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } else {
            // While a probe is running, Connecting and other states leave the button alone, so a
            // reload during auto retries does not flicker the UI. States other than Connecting
            // also clear connectnotshow.
            if (state == BaseService.State.Connecting) {
                if (!connecting) {
                    changestate(state, msg);
                }
            } else {
                if (!connecting) {
                    changestate(state, msg);
                }
                connectnotshow = false;
            }
        }
    }

    private void showrate() {
        RateDialog rateDialog = new RateDialog(this);
        rateDialog.showrate();

    }

    /**
     * Offers the video only after a probed connect (not a direct reload), when the video has not
     * failed to load and free lines are in use. If the ad is not ready, loadoktoshow makes the
     * load callback show it.
     */
    private void showwatchvideodialogno() {
        if (!connectdirect && !loadvideofailed&&!showfast) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.getaccelepack)
                    .setMessage(R.string.getaccelepacktip)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mFirebaseAnalytics.logEvent("videoconfire", null);
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                rewardedAd.show(Activity_Main.this, rewardedAdCallbacknew);
                            } else {
                                loadoktoshow = true;
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mFirebaseAnalytics.logEvent("videocancel", null);

                        }
                    });
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            if (!isDestroyed() && !isFinishing()) {
                alertDialog.show();
            }
        }

    }

    /**
     * Loads the rewarded ad used by the plain video offer. It is skipped for direct reloads and
     * reuses an already loaded ad.
     */
    private void loadvideono() {
        if (connectdirect) {

            return;
        }
        loadvideofailed = false;
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            rewardedAd = AdMobHelper.showrewardedad(this, "YOUR_REWARDED_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                @Override
                public void loadfailed() {
                    loadoktoshow = false;
                    loadvideofailed = true;
                    mFirebaseAnalytics.logEvent("videoloadfailed", null);
                }

                @Override
                public void loadok() {
                    mFirebaseAnalytics.logEvent("videoloadok", null);
                    // Auto-shows only while the tunnel is up, after realconnected, and when the
                    // user already accepted the offer. This path uses rewardedAdCallbacknew, which
                    // logs but grants no time.
                    if (state.getCanStop() && haveconnected) {
                        if (loadoktoshow) {
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                rewardedAd.show(Activity_Main.this, rewardedAdCallbacknew);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads the rewarded ad used by the time-extension offers; showing it uses rewardedAdCallback,
     * which extends the expiration.
     */
    private void loadvideo() {
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            rewardedAd = AdMobHelper.showrewardedad(this, "YOUR_REWARDED_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                @Override
                public void loadfailed() {
                    loadoktoshow = false;
                    if (showtype == 1) {
                        mFirebaseAnalytics.logEvent("videoaddtimeloadfailed", null);
                    } else {
                        mFirebaseAnalytics.logEvent("videoloadfailed", null);
                    }
                }

                @Override
                public void loadok() {
                    if (showtype == 1) {
                        mFirebaseAnalytics.logEvent("videoaddtimeloadok", null);
                    } else {
                        mFirebaseAnalytics.logEvent("videoloadok", null);
                    }
                    // With showtype 2 the nowatchvideo flag is stored before showing, and the
                    // reward callback clears it again.
                    if (state.getCanStop()) {
                        if (loadoktoshow) {

                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                if (showtype == 2) {
                                    spUtils.setNowatchvideo(true);
                                }
                                rewardedAd.show(Activity_Main.this, rewardedAdCallback);

                            }
                        }
                        // The hours table matches realconnected's: type 10 gets 4, types 13 and 14
                        // get 1, and other types from 10 to 99 get 2.
                        if (isaddfreetime) {
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                isaddfreetime = false;
                                if (userInfo != null && userInfo.getAccountType() >= 10 && userInfo.getAccountType() < 100) {
                                    int addhours = 2;
                                    switch (userInfo.getAccountType()) {
                                        case 10:
                                            addhours = 4;
                                            break;
                                        case 13:
                                        case 14:
                                            addhours = 1;
                                            break;
                                    }
                                    showwatchvideoaddtime(addhours);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void showwatchvideodialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        setTheme(R.style.AppBaseTheme);
        builder.setTitle(R.string.getaccelepack)
                .setMessage(R.string.getaccelepacktip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        spUtils.setNowatchvideo(false);
                        mFirebaseAnalytics.logEvent("videoconfire", null);
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            if (showtype == 2) {
                                spUtils.setNowatchvideo(true);
                            }
                            rewardedAd.show(Activity_Main.this, rewardedAdCallback);

                        } else {
                            loadoktoshow = true;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mFirebaseAnalytics.logEvent("videocancel", null);
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }


    /**
     * Offers more time by watching the rewarded video.
     */
    private void showgetfreeandwatchvideoaddtimes(int addhours) {
        String showsome = getResources().getString(R.string.getwatchtogetmoretime);
        // replaceAll treats "2" as a pattern and replaces every '2' character in the text; for
        // example "get 2 more hours" with 4 becomes "get 4 more hours".
        showsome = showsome.replaceAll("2", addhours + "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.getfreevip)
                .setMessage(showsome)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mFirebaseAnalytics.logEvent("videoaddtimeconfire", null);
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            rewardedAd.show(Activity_Main.this, rewardedAdCallback);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mFirebaseAnalytics.logEvent("videoaddtimecancel", null);
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Same offer as showgetfreeandwatchvideoaddtimes, with different text; it also replaces every
     * '2'.
     */
    private void showwatchvideoaddtime(int addhours) {
        String showsome = getResources().getString(R.string.getwatchaddtimes);
        showsome = showsome.replaceAll("2", addhours + "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.getfreevip)
                .setMessage(showsome)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mFirebaseAnalytics.logEvent("videoaddtimeconfire", null);
                        if (rewardedAd != null && rewardedAd.isLoaded()) {
                            rewardedAd.show(Activity_Main.this, rewardedAdCallback);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mFirebaseAnalytics.logEvent("videoaddtimecancel", null);
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Plain notice that the hours were granted, with no video option.
     */
    private void showgetfreetimes(int addhours) {
        String showsome = getResources().getString(R.string.getaddfreetimes);
        showsome = showsome.replaceAll("2", addhours + "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(showsome)
                .setPositiveButton(R.string.confirm, null);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Shown by onResume when the service was stopped for not watching the video.
     */
    private void shownotwatchwarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        setTheme(R.style.AppBaseTheme);
        builder.setMessage(R.string.flowisreached)
                .setPositiveButton(R.string.confirm, null);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * service.getState() is an ordinal into BaseService.State; an out-of-range value or a remote
     * error falls back to Idle.
     */
    @Override
    public void onServiceConnected(IShadowsocksService service) {
        BaseService.State state;
        try {
            state = BaseService.State.values()[service.getState()];
        } catch (Exception e) {
            state = BaseService.State.Idle;
        }

        changestate(state, null);
        // If the tunnel was already up when binding, it is treated as accepted, so stateChanged
        // will not re-run realconnected, and a disconnect ad is prepared.
        if (state == BaseService.State.Connected) {
            haveconnected = true;
            loaddisconnectad();
        }
        // Whenever the service is not running at bind time, the screen is forced back to auto
        // mode.
        if (!state.getCanStop()) {
            nowprofile_tv.setText(getResources().getString(R.string.profileauto));
            spUtils.setuseauto(true);
        }
    }

    /**
     * Second way to confirm a connection: once traffic flows in both directions while a probe is
     * running and the state is Connected, realconnected runs after 3 seconds.
     */
    @Override
    public void trafficUpdated(long profileId, TrafficStats stats) {

        // connecting is cleared before the delayed thread starts, so later traffic updates do not
        // start it again.
        if (stats.getTxTotal() != 0 && stats.getRxTotal() != 0 & connecting) {
            if (state == BaseService.State.Connected) {
                connecting = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The state is read again after the 3000 ms sleep, so a tunnel that
                            // stopped during the wait is not reported as connected.
                            Thread.sleep(3000);
                            if (state == BaseService.State.Connected) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        realconnected();
                                    }
                                });

                            }
                        } catch (Exception e) {

                        }
                    }
                }).start();

            }
        }
    }

    @Override
    public void trafficPersisted(long profileId) {

    }

    /**
     * When the binding drops, the button shows idle because the real state is no longer known.
     */
    @Override
    public void onServiceDisconnected() {
        changestate(BaseService.State.Idle, null);
    }

    /**
     * Rebinds when the service process dies so state callbacks resume.
     */
    @Override
    public void onBinderDied() {
        connection.disconnect(this);
        connection.connect(this, this);
    }

    /**
     * Handles three request codes: the VPN permission result starts the tunnel, the line chooser
     * switches or starts a profile, and sign-in refreshes the user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONNECT) {
            if (resultCode == Activity.RESULT_OK) {
                // The expiration time handed to the service depends on account type: 2 hours by
                // default (types 2, 3, 11), 0 gives 12, 1 gives 1, 4 gives 8, 5 gives 24, 6 gives
                // 48, 10 gives 4, 12 to 14 give 1 on free lines, 99 gives 0, and other types give
                // 1. With no user row the type is taken as 1.
                long addhours = 2;
                UserInfo userInfo1 = userInfo;
                boolean isbonus = false;
                int startlevel = 1;
                if (userInfo1 != null) {
                    startlevel = userInfo1.getAccountType();
                    // A buy-score keep time later than the network time marks a bonus, which
                    // replaces the hours with 6 below; without network time no bonus applies.
                    if (userInfo1.getBuyscorekeeptime() != null && !userInfo1.getBuyscorekeeptime().equals("") && nownetwork != 0) {
                        boolean iautoadd = DateHelper.parsetime(userInfo1.getBuyscorekeeptime()).getTimeInMillis() > nownetwork;
                        if (iautoadd) {
                            isbonus = true;
                        }
                    }
                }
                switch (startlevel) {
                    case 0:
                        addhours = 12;
                        break;
                    case 1:
                        addhours = 1;
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        addhours = 8;
                        break;
                    case 5:
                        addhours = 24;
                        break;
                    case 6:
                        addhours = 48;
                        break;
                    case 10:
                        addhours = 4;
                        break;
                    case 11:
                        break;
                    case 12:
                        if (!showfast) {
                            addhours = 1;
                        }
                        break;
                    case 13:
                        if (!showfast) {
                            addhours = 1;
                        }
                        break;
                    case 14:
                        if (!showfast) {
                            addhours = 1;
                        }
                        break;
                    case 99:
                        addhours = 0;
                        break;
                    default:
                        addhours = 1;
                        break;

                }

                // addhours is a long, so the product cannot overflow; for example, type 5 stores
                // now + 24 × 3,600,000 = now + 86,400,000 ms.
                if (startlevel != 100) {
                    if (isbonus) {
                        addhours = 6;
                    }
                    if (nownetwork != 0) {

                        spUtils.setExpiretime(nownetwork + (addhours * 60 * 60 * 1000));
                    } else {
                        spUtils.setExpiretime(System.currentTimeMillis() + (addhours * 60 * 60 * 1000));
                    }
                } else {
                    // Account type 100 keeps a stored expiration that is still in the future;
                    // otherwise it gets 2 hours from now.
                    if (spUtils.getExpiretime() > System.currentTimeMillis()) {
                        spUtils.setExpiretime(spUtils.getExpiretime());
                    } else {
                        if (nownetwork != 0) {

                            spUtils.setExpiretime(nownetwork + (2 * 60 * 60 * 1000));
                        } else {
                            spUtils.setExpiretime(System.currentTimeMillis() + (2 * 60 * 60 * 1000));
                        }
                    }
                }
                // Same start sequence as the non-VPN path in toggle. Auto mode begins from
                // candidate 0, falling back to the head of the active list if the candidates are
                // empty.
                startload_iv.setImageResource(R.mipmap.main_backstartconnect);
                showAnimate();
                connectdirect = false;
                connecttimes = 0;
                if (spUtils.isuseauto()) {
                    if (readyprofiles != null && readyprofiles.size() > 0) {
                        nowprofile = readyprofiles.get(0);
                    } else {
                        if (showfast) {
                            nowprofile = fastprofiles.get(0);
                        } else {
                            nowprofile = freeprofiles.get(0);
                        }
                    }

                    core.switchProfile(nowprofile.getId());
                    spUtils.setSwitchprofileid(nowprofile.getId());
                    changetofreeline();
                }
                core.startService();

            } else {
                Toast.makeText(this, getString(R.string.vpn_permission_denied), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_LINE) {
            // Position 0 means auto mode, and the chooser can replace any of the four candidates
            // through readyid1 to readyid4. Positions from 1 up are 1-based indexes into the
            // active list.
            if (resultCode == Activity.RESULT_OK) {
                int selectposition = data.getIntExtra("position", 0);
                boolean goconnect = data.getBooleanExtra("backconnect", false);
                if (selectposition == 0) {
                    if (data.getSerializableExtra("readyid1") != null) {
                        readyprofiles.set(0, (Profile) data.getSerializableExtra("readyid1"));

                    }
                    if (data.getSerializableExtra("readyid2") != null) {
                        readyprofiles.set(1, (Profile) data.getSerializableExtra("readyid2"));

                    }
                    if (data.getSerializableExtra("readyid3") != null) {
                        readyprofiles.set(2, (Profile) data.getSerializableExtra("readyid3"));

                    }
                    if (data.getSerializableExtra("readyid4") != null) {
                        readyprofiles.set(3, (Profile) data.getSerializableExtra("readyid4"));

                    }
                    nowprofile = readyprofiles.get(0);

                    nowprofile_tv.setText(getResources().getString(R.string.profileauto));
                    spUtils.setuseauto(true);
                } else {
                    spUtils.setuseauto(false);
                    // A profile id from the chooser is looked up first. A lookup error, or an id
                    // of 0, falls back to the position in the fast or free list, and a null result
                    // falls back to the full profile list.
                    long showprofileid = data.getLongExtra("profileid", 0);
                    if (showprofileid != 0) {
                        try {
                            nowprofile = profileManager.getProfile(showprofileid);
                        } catch (Exception e) {
                            if (showfast) {
                                nowprofile = fastprofiles.get(selectposition - 1);
                            } else {
                                nowprofile = freeprofiles.get(selectposition - 1);
                            }
                            e.printStackTrace();
                        }
                    } else {
                        if (showfast) {
                            nowprofile = fastprofiles.get(selectposition - 1);
                        } else {
                            nowprofile = freeprofiles.get(selectposition - 1);
                        }
                    }
                    if (nowprofile == null) {
                        try {
                            nowprofile = ProfileHelper.getallprofiles(profileManager.getallprofiles(accounttype)).get(selectposition - 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    nowprofile_tv.setText(ProfileNameHelper.gethostname(this, nowprofile.getName()));


                }
                core.switchProfile(nowprofile.getId());
                spUtils.setSwitchprofileid(nowprofile.getId());
                // A running tunnel is reloaded with a fresh probe. A stopped one starts only when
                // the chooser sent backconnect, as after the error dialog.
                if (state.getCanStop()) {
                    showAnimate();
                    connecttimes = 0;
                    connectdirect = false;
                    changetofreeline();
                    core.reloadService();

                } else {
                    if (goconnect) {
                        showAnimate();
                        connecttimes = 0;
                        connectdirect = false;
                        changetofreeline();
                        core.startService();

                    }
                }
            }
        } else if (requestCode == REQUEST_SIGNINORUP) {
            if (resultCode == Activity.RESULT_OK) {
                refreshuser();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Spins the ring image with a 1000 ms cycle until clearAnimate cancels it.
     */
    private void showAnimate() {
        animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        animation.setDuration(1000L);
        startload_iv.startAnimation(animation);
    }

    private void clearAnimate() {
        startload_iv.clearAnimation();
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    private void showfirstfreetrial() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        setTheme(R.style.AppBaseTheme);
        builder.setMessage(R.string.getfreetrial)
                .setPositiveButton(R.string.confirm, null);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }

    private void showexpiredialog() {
        Toast.makeText(this, R.string.hasexpired, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, Activity_AddScore.class);
        if (realnetwork != 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("networktime", realnetwork);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Adds the score to the user row, stamps the gift and update times with network time (or the
     * device clock) and saves it. The first call also uploads the record; later calls only set the
     * status to 2 without uploading.
     */
    private void showgiftscore(int score) {
        try {
            if (userInfo.getAllscore() == null) {
                userInfo.setAllscore(0);
            }
            userInfo.setAllscore(userInfo.getAllscore() + score);
            long nownetworktime = nownetwork;
            if (nownetworktime == 0)
                nownetworktime = System.currentTimeMillis();
            userInfo.setGiftscoretime(sdfformate.format(nownetworktime));
            userInfo.setLastUpdateTime(sdfformate.format(nownetworktime));
            userManager.updateUserAddScore(userInfo, 6);
        } catch (Exception e) {
        }
        int islastrecord = spUtils.getaddscorestatus();
        if (islastrecord >= 1) {
            spUtils.setaddscorestatus(2);
        } else {
            spUtils.setaddscorestatus(1);
            AwsClientManager awsClientManager = new AwsClientManager(this);
            AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(this, awsClientManager);
            awsDbManagerTask.setuserinfo(userInfo, null);
            awsDbManagerTask.executeOnExecutor(AwsDbManagerType.UPLOAD_ADDSCOREINFO);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The "XX" placeholder in the message becomes the score, for example 300.
        builder.setMessage(getResources().getString(R.string.getpointsasfgift).replace("XX", score + ""))
                .setPositiveButton(R.string.exchangenow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(Activity_Main.this, Activity_AddScore.class);
                        if (realnetwork != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("networktime", realnetwork);
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                    }
                });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }


    }

    /**
     * Offers two ways out of a failed connect: switch to auto mode starting from candidate 0, or
     * stop and pick a line by hand.
     */
    private void showconnecterror() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.connecterroedialog, null);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
        RelativeLayout changeauto = view.findViewById(R.id.changeauto_rl);
        RelativeLayout changeself = view.findViewById(R.id.changeself_rl);
        changeauto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                nowprofile = readyprofiles.get(0);
                nowprofile_tv.setText(getResources().getString(R.string.profileauto));
                spUtils.setuseauto(true);
                core.switchProfile(nowprofile.getId());
                spUtils.setSwitchprofileid(nowprofile.getId());
                // Auto mode reloads at once only if the tunnel is still up; otherwise the choice
                // applies on the next start.
                if (state.getCanStop()) {
                    showAnimate();
                    connecttimes = 0;
                    connectdirect = false;
                    changetofreeline();
                    core.reloadService();
                }
            }
        });
        changeself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Stops the service, waits 100 ms on a background thread, then opens the chooser
                // on the UI thread with backconnect set, so picking a line starts the tunnel
                // directly.
                core.stopService();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent1 = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isconnected", false);
                                bundle.putBoolean("backconnect", true);
                                bundle.putLong("networktime", realnetwork);
                                intent1.putExtras(bundle);
                                intent1.setClass(Activity_Main.this, Activity_LineChoose.class);
                                startActivityForResult(intent1, REQUEST_LINE);
                            }
                        });
                    }
                }).start();
            }
        });

    }


    /**
     * Only a change of serviceMode matters. The rebind is posted to the handler so it runs on the
     * main thread after the preference write.
     */
    @Override
    public void onPreferenceDataStoreChanged(PreferenceDataStore preferenceDataStore, String key) {

        switch (key) {
            case "serviceMode":
                handler.post(() -> {
                    connection.disconnect(this);
                    connection.connect(this, this);
                });
                break;
        }
    }

    /**
     * Starts the 45-second user poll and refreshes the user and check-in UI each time the screen
     * returns. Banners are hidden for account type 100.
     */
    @Override
    protected void onResume() {
        super.onResume();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Skips a tick while the progress dialog is up or a previous query has not
                // reported back through syncok.
                if (syncok && (progressDialog == null || !progressDialog.isShowing())) {
                    syncok = false;
                    if (spUtils.getUserEmail() != null && !spUtils.getUserEmail().equals("")) {
                        awsDbManagerTask.setuseremail(spUtils.getUserEmail());
                        awsDbManagerTask.setimplement(Activity_Main.this);
                        awsDbManagerTask.execute(AwsDbManagerType.QUERY_USER);
                    }
                }
            }
        };
        // The daemon Timer fires at once and then every 45,000 ms. It is created only when onPause
        // has cleared the previous one, so only one timer runs.
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(timerTask, 0, 45000);
        }
        // The warning shows once, when the screen returns with the service stopped because no
        // video was watched.
        if (!state.getCanStop()) {
            if (spUtils.isStopbynowatch()) {
                shownotwatchwarning();
                spUtils.setStopbynowatch(false);
            }
        }
        refreshuser();
        setshowcheckin();
        if (userInfo != null && userInfo.getAccountType() == 100) {
            if (google_adview != null) {
                google_adview.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reloads the user row and updates the drawer labels, the fast-line flag, the gold menu item
     * and the one-time sign-in prompt. Any exception, including a null userInfo reaching the
     * account-type reads, ends the method silently and leaves the remaining labels as they were.
     */
    private void refreshuser() {
        try {
            userInfo = userManager.queryUser(spUtils.getUserEmail());
            if (userInfo != null && userInfo.getExpirationDate() != null && !userInfo.getExpirationDate().equals("")) {
                long time = DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis();
                if (time > System.currentTimeMillis()) {
                    expiretime_tv.setText(expireson.replace("XXXX", DateHelper.getpurchaseyearmonthdaytime(time)));
                } else {
                    expiretime_tv.setText(expiredon.replace("XXXX", DateHelper.getpurchaseyearmonthdaytime(time)));
                }
                // Once the expiration has passed by network time (or the device clock when network
                // time is 0), fast lines are turned off.
                if (time <= ((nownetwork == 0 ? System.currentTimeMillis() : nownetwork))) {
                    showfast = false;
                }
            } else {
                expiretime_tv.setText("");
            }
            if (spUtils.hasaccount()) {
                if (userInfo != null) {
                    spUtils.sethasuser(true);
                } else {
                    spUtils.sethasuser(false);
                }
                int type = userInfo.getAccountType();
                account_tv.setText(userInfo.getShowemail());
                sign_tv.setText(getResources().getString(R.string.signout));
            } else {
                if (userInfo != null) {
                    spUtils.sethasuser(true);
                } else {
                    spUtils.sethasuser(false);
                }
                if (userInfo.getAccountType() == 100) {
                    account_tv.setText(getResources().getString(R.string.toolbar_gold));
                } else {
                    account_tv.setText(getResources().getString(R.string.freeplan));
                }

                sign_tv.setText(getResources().getString(R.string.signinandupp));
            }

            if (userInfo.getAccountType() == 100) {
                if (toolbar.getMenu().findItem(R.id.gold) != null) {
                    toolbar.getMenu().findItem(R.id.gold).setVisible(false);
                }
                // Account type 100 is prompted to sign in only once; the stored flag prevents the
                // prompt from repeating.
                if (!spUtils.isshowsigndialog()) {
                    showsigninorupdialog();
                    spUtils.setshowsignindialog(true);
                }
            } else {
                if (toolbar.getMenu().findItem(R.id.gold) != null) {
                    toolbar.getMenu().findItem(R.id.gold).setVisible(true);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds one targeted send intent per installed app whose package or activity name looks like
     * a mail client, and presents them in one chooser. If no app handles the intent, nothing
     * happens; if none match, a toast is shown.
     */
    private void sendfeeback() {
        String info = getinfo(this);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        String emails[] = new String[]{
                "feedback@vpnapp.example"
        };
        String subject = "FastVPN Feedback(" + info + ")";
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info1 : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND_MULTIPLE);
                targeted.setType("plain/text");
                targeted.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                if (info1.activityInfo.packageName.toLowerCase().contains("mail") || info1.activityInfo.name.toLowerCase().contains("mail") || info1.activityInfo.packageName.toLowerCase().contains("inbox") || info1.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") || info1.activityInfo.name.toLowerCase().contains("blue")) {
                    targeted.putExtra(Intent.EXTRA_EMAIL, emails);
                    targeted.putExtra(Intent.EXTRA_SUBJECT, subject);
                    targeted.setPackage(info1.activityInfo.packageName);
                    targetedShareIntents.add(targeted);
                }
            }
            if (targetedShareIntents.size() > 0) {
                // The first match becomes the chooser's base intent and the rest are passed as
                // initial intents; the chooser is started with request code 3.
                Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.setting_feedback));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivityForResult(chooser, 3);
            } else {
                Toast.makeText(this, "Can't find mail application", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the privacy policy in a browser; a missing browser or other error is swallowed.
     */
    private void privacyprolicy() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("https://privacy.vpnapp.example/policy");
            intent.setData(content_url);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Feedback subject details: version, device model, API level and, when a user row exists, the
     * user id, as in "<version> , <model> , API 30, ID <id>".
     */
    public String getinfo(Context context) {
        String version = getVersion(context) + " , " + Build.MODEL + " , API " + Build.VERSION.SDK_INT;
        if (userInfo != null) {
            version += ", ID " + userInfo.getUserID();
        }
        return version;
    }

    public String getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        return version;
    }

    /**
     * Uses a local dialog, so the alertDialog field used by the other dialogs is not replaced.
     */
    private void showsigninorupdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        setTheme(R.style.AppBaseTheme);
        builder.setTitle(R.string.signinaccount)
                .setMessage(R.string.signinaccounttip)
                .setPositiveButton(R.string.signinandupp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setClass(Activity_Main.this, Activity_Signinandup.class);
                        Activity_Main.this.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed() && !isFinishing()) {
            alertDialog.show();
        }
    }


    /**
     * Cancels the poll timer and task so no AWS query starts while the screen is in the
     * background; onResume creates new ones.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    /**
     * While the screen is visible, the connection delivers traffic updates every 500 ms, which
     * trafficUpdated uses to confirm a connection; a timeout of 0 in onStop stops them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        connection.setBandwidthTimeout(500L);
    }

    @Override
    protected void onStop() {
        connection.setBandwidthTimeout(0);
        super.onStop();
    }

    /**
     * Unregisters the listener, unbinds from the service and asks the system backup service to
     * back up changed preferences.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataStore.INSTANCE.getPublicStore().unregisterChangeListener(this);
        connection.disconnect(this);
        new BackupManager(this).dataChanged();
        handler.removeCallbacksAndMessages(null);
        // A tunnel that was started but never accepted is stopped when the screen is destroyed, so
        // a half-finished attempt is not left running.
        if (!haveconnected) {
            haveconnected = true;
            if (state.getCanStop()) {
                core.stopService();
                clickconnect = false;
                connecting = false;
                connecttimes = 0;
                startload_iv.setImageResource(R.mipmap.main_back);
                clearAnimate();
            }
        }

    }

    /**
     * Sorts by delay ascending and returns 0 only for equal delays; for example 120 sorts before
     * 500.
     */
    static Comparator<Profile> comparator = new Comparator<Profile>() {
        @Override
        public int compare(Profile profile1, Profile profile2) {
            long num = profile1.getDelatime() - profile2.getDelatime();
            return num == 0 ? 0 : (profile1.getDelatime() <= profile2.getDelatime() ? -1 : 1);
        }
    };

    /**
     * Pings every free and fast profile in parallel and reorders the candidates by measured delay.
     * It runs only while the tunnel is not up, on one coordinating thread plus one thread per
     * profile.
     */
    private void getfastdelayprofile(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!state.getCanStop()){
                    freeallcount = 0;
                    PingHelper pingHelper = new PingHelper();
                    for (int i = 0; i < freeprofiles.size(); i++) {
                        final int position = i;
                        Profile profile = freeprofiles.get(i);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Staggers the pings by 100 ms per position, so the tenth
                                    // profile (position 9) waits 900 ms before pinging.
                                    Thread.sleep(position * 100);
                                }catch (Exception e){
                                }
                                long delatime = pingHelper.execIP(profile.getHost(),profile.getRemotePort());
                                freeprofiles.get(position).setDelatime(delatime);
                                freeallcount++;
                                // A delay of 0 is stored as 1000 so the profile sorts last, and
                                // real delays are capped at 500. For example, 730 ms is stored as
                                // 500 and 80 ms stays 80.
                                if(delatime ==0){
                                    freeprofiles.get(position).setDelatime(1000);
                                }else{
                                    if(delatime >=500){
                                        delatime = 500;
                                    }
                                    freeprofiles.get(position).setDelatime(delatime);
                                }
                                // The candidates are updated twice: when half the pings are done,
                                // from a sorted copy, and when all are done, from the list sorted
                                // in place. For example, with 10 free profiles this happens after
                                // 5 and after 10 replies.
                                if(freeallcount==(freeprofiles.size()/2)||(freeallcount==freeprofiles.size())){
                                    if(freeallcount==(freeprofiles.size()/2)){
                                        List<Profile> copy = new ArrayList<Profile>();
                                        for(int i = 0;i<freeprofiles.size();i++){
                                            copy.add(freeprofiles.get(i));
                                        }
                                        try {
                                            Collections.sort(copy, comparator);
                                        }catch (Exception e){

                                        }
                                        // Free results change the candidates only while free lines
                                        // are active; the fast loop below does the same for fast
                                        // lines.
                                        if(!showfast){
                                            readyprofiles.set(0,copy.get(0));
                                            readyprofiles.set(1,copy.get(1));
                                            readyprofiles.set(2,copy.get(2));
                                            readyprofiles.set(3,copy.get(3));
                                        }
                                    }else{
                                        try {
                                            Collections.sort(freeprofiles, comparator);
                                        }catch (Exception e){

                                        }
                                        if(!showfast){
                                            readyprofiles.set(0,freeprofiles.get(0));
                                            readyprofiles.set(1,freeprofiles.get(1));
                                            readyprofiles.set(2,freeprofiles.get(2));
                                            readyprofiles.set(3,freeprofiles.get(3));
                                        }
                                    }
                                }

                            }
                        }).start();

                    }
                    for (int i = 0; i < fastprofiles.size(); i++) {
                        final int position = i;
                        Profile profile = fastprofiles.get(i);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(position * 100);
                                }catch (Exception e){
                                }
                                long delatime = pingHelper.execIP(profile.getHost(),profile.getRemotePort());
                                fastprofiles.get(position).setDelatime(delatime);
                                fastallcount++;
                                if(delatime ==0){
                                    fastprofiles.get(position).setDelatime(1000);
                                }else{
                                    if(delatime >=500){
                                        delatime = 500;
                                    }
                                    fastprofiles.get(position).setDelatime(delatime);
                                }
                                if(fastallcount==(fastprofiles.size()/2)||(fastallcount==fastprofiles.size())){
                                    if(fastallcount==(fastprofiles.size()/2)){
                                        List<Profile> copy = new ArrayList<Profile>();
                                        for(int i = 0;i<fastprofiles.size();i++){
                                            copy.add(fastprofiles.get(i));
                                        }
                                        try {
                                            Collections.sort(copy, comparator);
                                        }catch (Exception e){

                                        }
                                        if(showfast){
                                            readyprofiles.set(0,copy.get(0));
                                            readyprofiles.set(1,copy.get(1));
                                            readyprofiles.set(2,copy.get(2));
                                            readyprofiles.set(3,copy.get(3));

                                        }
                                        // After three failed auto probes (connecttimes 3) on fast
                                        // lines, the candidates switch to fast positions 4 to 7,
                                        // so the list needs at least eight fast profiles.
                                        if(spUtils.isuseauto()){
                                            if(connecttimes == 3){
                                                if(showfast){
                                                    readyprofiles.set(0,fastprofiles.get(4));
                                                    readyprofiles.set(1,fastprofiles.get(5));
                                                    readyprofiles.set(2,fastprofiles.get(6));
                                                    readyprofiles.set(3,fastprofiles.get(7));

                                                }
                                            }
                                        }


                                    }else{
                                        try {
                                            Collections.sort(fastprofiles, comparator);
                                        }catch (Exception e){

                                        }
                                        if(showfast){
                                            readyprofiles.set(0,fastprofiles.get(0));
                                            readyprofiles.set(1,fastprofiles.get(1));
                                            readyprofiles.set(2,fastprofiles.get(2));
                                            readyprofiles.set(3,fastprofiles.get(3));
                                        }
                                        if(spUtils.isuseauto()){
                                            if(connecttimes == 3){
                                                if(showfast){
                                                    readyprofiles.set(0,fastprofiles.get(4));
                                                    readyprofiles.set(1,fastprofiles.get(5));
                                                    readyprofiles.set(2,fastprofiles.get(6));
                                                    readyprofiles.set(3,fastprofiles.get(7));

                                                }
                                            }
                                        }
                                    }

                                }

                            }
                        }).start();
                    }
                }
            }
        }).start();

    }

    private void changetofreeline() {
    }
    /**
     * Account type used for profile queries; it is set from the user row in onCreate and stays 0
     * when there is none.
     */
    private int accounttype;
    /**
     * Reward handler for the plain video offer; it only logs the completed view and grants no
     * time.
     */
    RewardedAdCallback rewardedAdCallbacknew = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem reward) {
            mFirebaseAnalytics.logEvent("videowatchok", null);
        }
    };
    /**
     * Reward handler for the time offers. It clears the no-watch flag and, unless showtype is 2,
     * asks the server to extend the expiration by the type's hours: type 10 gets 4, types 13 and
     * 14 get 1, and other types get 2.
     */
    RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem reward) {
            nolimitwatchok = true;
            if (showtype == 1) {
                mFirebaseAnalytics.logEvent("videoaddtimewatchok", null);
            } else {
                mFirebaseAnalytics.logEvent("videowatchok", null);
            }
            spUtils.setNowatchvideo(false);
            if (showtype != 2) {
                if (userInfo != null) {
                    int incresetimes = 2;
                    switch (userInfo.getAccountType()) {
                        case 10:
                            incresetimes = 4;
                            break;
                        case 13:
                        case 14:
                            incresetimes = 1;
                            break;
                    }
                    AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(Activity_Main.this, awsClientManager);
                    awsDbManagerTask.setUserID(userInfo.getUserID());
                    awsDbManagerTask.setaddhours(incresetimes);
                    awsDbManagerTask.setimplement(Activity_Main.this);
                    awsDbManagerTask.executeOnExecutor(AwsDbManagerType.UPDATE_EXPIRATIME);
                }
            }
        }
    };
}
