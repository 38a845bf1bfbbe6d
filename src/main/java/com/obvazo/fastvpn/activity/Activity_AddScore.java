/*
 * Shows the user's point balance and lets them earn points from daily actions (check-in, watching
 * ads, a lucky draw, sharing) or spend points to extend their expiry time. onCreate builds two
 * rows of tappable items, one for earning and one for spending, and loads the signed-in user from
 * the local database. Earning flows show an interstitial or rewarded ad and then call
 * addscoretoast, which credits the points and records the claim time. Spending goes through
 * showuserdialog and then usescores, which moves the expiry date forward and saves a ScoreInfo
 * record. Every credit or debit needs nownetwork, a network-derived time in milliseconds that a
 * background thread fills in.
 */
package com.obvazo.fastvpn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.github.shadowsocks.database.ScoreInfo;
import com.github.shadowsocks.database.ScoreManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.aws.AwsDbManagerTask;
import com.obvazo.fastvpn.aws.AwsDbManagerType;
import com.obvazo.fastvpn.base.BaseActivity;
import com.obvazo.fastvpn.helper.AdMobHelper;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;
import com.obvazo.fastvpn.utils.Utils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Activity_AddScore extends BaseActivity {

    /**
     * Title template whose "XX" is replaced with the current point total every time the balance
     * changes.
     */
    private String integralscore;
    private String[] addscoremethods;
    private LinearLayout all_lin,useall_lin;
    private FrameLayout addadview;
    private AdView google_adview;
    /**
     * Counters for the two ads loaded in parallel by the ad and lucky-draw items: each failed load
     * adds one, and 2 means the flow is finished, either because an ad was shown or because both
     * loads failed.
     */
    private int loadstatus=0,loadluckstatus=0;
    /**
     * Set by the click handler when the matching period time falls in the current period, and read
     * later by the rewarded-ad callbacks and onActivityResult to decide whether the action still
     * earns points.
     */
    private boolean haveadtoday=false,havelucktoday=false,havesharetoday=false;
    private int[]addscoredrawable;
    private Toolbar toolbar;
    private InterstitialAd interstitialAd,interstitialshare,interstitialAdcheckin,interstitialAdluck;
    private RewardedAd rewardedAd,rewardedAdluck;
    private UserInfo userInfo;
    private UserManager userManager;
    private SPUtils spUtils;
    /**
     * Network time in epoch milliseconds, where 0 means not known yet; it is volatile because the
     * thread in gettime writes it while UI callbacks read it.
     */
    private volatile long nownetwork;
    /**
     * Guard that keeps gettime from starting a second fetch thread while one is still running.
     */
    private volatile boolean getingtime=false;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Formats all stored timestamps as 17-digit UTC strings (the zone is set in onCreate), for
     * example year, month, day, then hours down to milliseconds with no separators.
     */
    private SimpleDateFormat sdfformate=new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    private AwsClientManager awsClientManager;
    private String fastexpiretime,addscores;
    private TextView expire_tv;
    private RelativeLayout buy_rl;

    /**
     * Per-item busy flags that block a second tap while an ad flow is pending; addscoretoast or a
     * failure path clears them.
     */
    private boolean clickcheckin=false,clickad=false,clickluck=false,clickshare=false,clickinstall=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        userManager=UserManager.INSTANCE;
        spUtils=SPUtils.getInstance(this);
        sdfformate.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Starts the network-time fetch early; the "networktime" extra read a few lines below may
        // overwrite nownetwork, and the thread may overwrite it again when it finishes, so the
        // last write wins.
        gettime();
        addscoredrawable=new int[]{R.mipmap.addscore_checkin,R.mipmap.addscore_ad,R.mipmap.addscore_luck,R.mipmap.addscore_share,R.mipmap.addscore_install};
        awsClientManager=new AwsClientManager(this);
        integralscore=getResources().getString(R.string.score);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initviews();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            nownetwork=bundle.getLong("networktime",0L);
        }
        shownativead();
        initdata();
    }


    /**
     * Binds the toolbar and the two item containers; the title starts at 0 points until initdata
     * loads the user.
     */
    private void initviews() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(integralscore.replace("XX","0"));
        toolbar.setNavigationIcon(R.mipmap.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        all_lin=(LinearLayout)findViewById(R.id.score_lin);
        useall_lin=(LinearLayout)findViewById(R.id.userscore_lin);
        addadview=(FrameLayout)findViewById(R.id.addadview);
        buy_rl=(RelativeLayout)findViewById(R.id.buy_rl);
        expire_tv=(TextView)findViewById(R.id.expiretime_tv);
        buy_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_AddScore.this, Activity_BuyScore.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the stored user, shows the expiry line, and builds the four earning items and four
     * spending items with their click handlers.
     */
    private void initdata() {
        fastexpiretime=getResources().getString(R.string.fastlineexpiretime);
        // With no stored user, userInfo stays null, so the title is not updated and every item tap
        // falls through to the retry branches.
        if(spUtils.hasuser()){
            try {
                userInfo = userManager.queryUser(spUtils.getUserEmail());
                if (userInfo != null && userInfo.getExpirationDate() != null&&!userInfo.getExpirationDate().equals("")) {
                    long vpnendtime = DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis();
                    expire_tv.setText(fastexpiretime.replace("XX", DateHelper.getpurchaseyearmonthdaytime(vpnendtime)));
                    expire_tv.setVisibility(View.VISIBLE);
                }else{
                    expire_tv.setVisibility(View.GONE);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if(userInfo!=null){
            toolbar.setTitle(integralscore.replace("XX", userInfo.getAllscore() + ""));
            // One-time 300-point gift, granted only when SPUtils reports a new version and the
            // user has no gift time recorded yet.
            if (spUtils.isnewversion() && (userInfo.getGiftscoretime() == null || userInfo.getGiftscoretime().equals(""))) {
                showgiftscore(300);
            }
        }
        addscoremethods=getResources().getStringArray(R.array.addscoremethods);
        addscores=getResources().getString(R.string.unlockdays);
        // Builds only the first four earning methods (indexes 0 to 3), each paired by index with
        // addscoremethods and addscoredrawable.
        for(int j=0;j<4;j++){
            LayoutInflater minflate = LayoutInflater.from(this);
            View itemview=minflate.inflate(R.layout.addscore_item,null);
            RelativeLayout item_rl=(RelativeLayout)itemview.findViewById(R.id.item);
            all_lin.addView(item_rl);
            ImageView imageView=(ImageView)item_rl.findViewById(R.id.imageview);
            TextView textview=(TextView)item_rl.findViewById(R.id.textview);
            ProgressBar progressBar=(ProgressBar)item_rl.findViewById(R.id.progressBar);
            textview.setText(addscoremethods[j]);
            imageView.setImageResource(addscoredrawable[j]);
            final int position =j;
            item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the user and a known network time are required; otherwise the tap only
                    // reloads the user or refetches the time, and the user has to tap again.
                    if(userInfo!=null&&nownetwork!=0){
                        String synctime=DateHelper.formatetimelocaltimezone(nownetwork);
                        // Clears the shared "already today" flags so a previous tap cannot leak
                        // into this one; only the branch for the tapped item may set its flag
                        // again.
                        haveadtoday=false;havelucktoday=false;havesharetoday=false;
                        boolean haveaddtoday=false;
                        boolean clickbenefit=false;
                        switch(position){
                            case 0://签到
                                clickbenefit=clickcheckin;
                                if(userInfo.getPeriodcheckin()!=null&&!userInfo.getPeriodcheckin().equals("")){
                                    String synctimehaveadtoday= DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodcheckin()).getTimeInMillis());
                                    // Compares the first eight characters of the current network
                                    // time and of the stored claim time, both formatted in the
                                    // local time zone; equal prefixes mean the item was already
                                    // claimed in this period, so the flow still runs but grants
                                    // nothing.
                                    if(synctime.substring(0,8).compareTo(synctimehaveadtoday.substring(0,8))==0) {
                                        haveaddtoday = true;
                                    }
                                }
                                break;
                            case 1://广告
                                clickbenefit=clickad;
                                if(userInfo.getPeriodad()!=null&&!userInfo.getPeriodad().equals("")){
                                    String synctimehaveadtoday= DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodad()).getTimeInMillis());
                                    if(synctime.substring(0,8).compareTo(synctimehaveadtoday.substring(0,8))==0){
                                        haveaddtoday=true;
                                        haveadtoday=true;
                                    }
                                }
                                break;
                            case 2://抽奖
                                clickbenefit=clickluck;
                                if(userInfo.getPeriodrandom()!=null&&!userInfo.getPeriodrandom().equals("")){
                                    String synctimehaveadtoday= DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodrandom()).getTimeInMillis());
                                    if(synctime.substring(0,8).compareTo(synctimehaveadtoday.substring(0,8))==0) {
                                        haveaddtoday=true;
                                        havelucktoday=true;
                                    }
                                }
                                break;
                            case 3://分享
                                clickbenefit=clickshare;
                                if(userInfo.getPeriodshare()!=null&&!userInfo.getPeriodshare().equals("")){
                                    String synctimehaveadtoday= DateHelper.formatetimelocaltimezone(DateHelper.parsetime(userInfo.getPeriodshare()).getTimeInMillis());
                                    if(synctime.substring(0,8).compareTo(synctimehaveadtoday.substring(0,8))==0) {
                                        haveaddtoday=true;
                                        havesharetoday=true;
                                    }
                                }
                                break;
                            case 4://积分墙
                                break;
                        }
                        // copy for use inside the ad callbacks
                        final boolean addedtoday=haveaddtoday;
                        // A visible spinner or a set busy flag means a flow for this item is
                        // already in progress, so repeated taps are ignored.
                        if(!progressBar.isShown()&&!clickbenefit){
                            switch(position){
                                case 0://签到
                                    progressBar.setVisibility(View.VISIBLE);
                                    // Reuses any interstitial that another item has already
                                    // loaded, which avoids a new load; points are credited right
                                    // after show() is called.
                                    InterstitialAd tempadcheckin= ckeckhaveinterstail();
                                    clickcheckin=true;
                                    if(tempadcheckin!=null){
                                        tempadcheckin.show();
                                        progressBar.setVisibility(View.GONE);
                                        addscoretoast(0,addedtoday);
                                    }else {
                                        // Loads a fresh check-in interstitial and credits the
                                        // check-in once it shows or fails to load, so the check-in
                                        // points do not depend on an ad appearing.
                                        interstitialAdcheckin = AdMobHelper.showchayead(Activity_AddScore.this, "YOUR_CHECKIN_INTERSTITIAL_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                                            @Override
                                            public void loadok() {
                                                if (interstitialAdcheckin.isLoaded()) {
                                                    mFirebaseAnalytics.logEvent("addscorecheckinshow",null);
                                                    interstitialAdcheckin.show();
                                                    progressBar.setVisibility(View.GONE);
                                                    addscoretoast(0, addedtoday);
                                                }
                                            }
                                            @Override
                                            public void loadfailed() {
                                                mFirebaseAnalytics.logEvent("addscorecheckinfailed",null);
                                                progressBar.setVisibility(View.GONE);
                                                addscoretoast(0,addedtoday);
                                            }
                                        });
                                    }
                                    break;
                                case 1://广告
                                    // The ad item races an interstitial against a rewarded ad;
                                    // loadstatus counts failures, and whichever ad shows first
                                    // sets it to 2 so that the other ad is not shown.
                                    loadstatus=0;
                                    progressBar.setVisibility(View.VISIBLE);
                                    InterstitialAd tempad= ckeckhaveinterstail();
                                    clickad=true;
                                    // A cached interstitial shows at once and credits 20 points
                                    // through addscoretoast, and setting loadstatus to 2 skips the
                                    // rewarded-ad block below.
                                    if(tempad!=null){
                                        tempad.show();
                                        loadstatus=2;
                                        progressBar.setVisibility(View.GONE);
                                        addscoretoast(1,addedtoday);
                                    }else{
                                        interstitialAd=AdMobHelper.showchayead(Activity_AddScore.this, "YOUR_AD_INTERSTITIAL_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                                            @Override
                                            public void loadok() {
                                                mFirebaseAnalytics.logEvent("addscoreadchayeshow",null);
                                                if(interstitialAd.isLoaded()&&loadstatus!=2){
                                                    interstitialAd.show();
                                                    loadstatus=2;
                                                    progressBar.setVisibility(View.GONE);
                                                    addscoretoast(1,addedtoday);
                                                }
                                            }
                                            @Override
                                            public void loadfailed() {
                                                // Only the second failure (loadstatus reaching 2)
                                                // means both ads failed; only then is the spinner
                                                // hidden, the busy flag cleared and the failure
                                                // toast shown.
                                                loadstatus++;
                                                mFirebaseAnalytics.logEvent("addscoreadchayefailed",null);
                                                if(loadstatus==2) {
                                                    progressBar.setVisibility(View.GONE);
                                                    clickad=false;
                                                    Toast.makeText(Activity_AddScore.this, R.string.adloadfailed, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                    // Still 0 or 1 here when the interstitial is loading or has
                                    // failed once, so the rewarded ad is tried too; its points
                                    // come only through rewardedAdCallback when the user earns the
                                    // reward.
                                    if(loadstatus!=2) {
                                        RewardedAd tempad1=checkhavereawrded();
                                        if(tempad1!=null){
                                            loadstatus=2;
                                            tempad1.show(Activity_AddScore.this, rewardedAdCallback);
                                            progressBar.setVisibility(View.GONE);
                                            clickad=false;
                                        }else{
                                            rewardedAd=AdMobHelper.showrewardedad(Activity_AddScore.this, "YOUR_AD_REWARDED_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                                                @Override
                                                public void loadfailed() {
                                                    mFirebaseAnalytics.logEvent("addscoreadvideofailed",null);
                                                    loadstatus++;
                                                    if(loadstatus==2) {
                                                        progressBar.setVisibility(View.GONE);
                                                        clickad=false;
                                                        Toast.makeText(Activity_AddScore.this, R.string.adloadfailed, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                                @Override
                                                public void loadok() {
                                                    mFirebaseAnalytics.logEvent("addscoreadvideoshow",null);
                                                    // Checks loadstatus again because the interstitial
                                                    // may have shown while this rewarded ad was loading.
                                                    if(rewardedAd.isLoaded()&&loadstatus!=2) {
                                                        rewardedAd.show(Activity_AddScore.this, rewardedAdCallback);
                                                        loadstatus = 2;
                                                        clickad=false;
                                                        progressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case 2://抽奖
                                    // Same race as the ad item, with loadluckstatus as its
                                    // counter, but here a double failure still credits the draw
                                    // through addscoretoast instead of showing a failure toast.
                                    loadluckstatus=0;
                                    progressBar.setVisibility(View.VISIBLE);
                                    InterstitialAd tempadluck= ckeckhaveinterstail();
                                    clickluck=true;
                                    if(tempadluck!=null){
                                        tempadluck.show();
                                        loadluckstatus=2;
                                        progressBar.setVisibility(View.GONE);
                                        addscoretoast(2,addedtoday);
                                    }else{
                                        interstitialAdluck=AdMobHelper.showchayead(Activity_AddScore.this, "YOUR_LUCK_INTERSTITIAL_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                                            @Override
                                            public void loadok() {
                                                mFirebaseAnalytics.logEvent("addscoreluckchayeshow",null);
                                                if(interstitialAdluck.isLoaded()&&loadluckstatus!=2){
                                                    interstitialAdluck.show();
                                                    loadluckstatus=2;
                                                    progressBar.setVisibility(View.GONE);
                                                    addscoretoast(2,addedtoday);
                                                }
                                            }
                                            @Override
                                            public void loadfailed() {
                                                mFirebaseAnalytics.logEvent("addscoreluckchayefailed",null);
                                                loadluckstatus++;
                                                if(loadluckstatus==2) {
                                                    progressBar.setVisibility(View.GONE);
                                                    clickluck=false;
                                                    addscoretoast(2, addedtoday);
                                                }
                                            }
                                        });
                                    }

                                    // The rewarded path for the draw credits points only through
                                    // luckrewardedAdCallback, which reads havelucktoday at the
                                    // moment the reward is earned.
                                    if(loadluckstatus!=2) {
                                        RewardedAd tempad2=checkhavereawrded();
                                        if(tempad2!=null){
                                            loadluckstatus=2;
                                            tempad2.show(Activity_AddScore.this, luckrewardedAdCallback);
                                            progressBar.setVisibility(View.GONE);
                                            clickluck=false;
                                        }else{
                                            rewardedAdluck=AdMobHelper.showrewardedad(Activity_AddScore.this, "YOUR_LUCK_REWARDED_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                                                @Override
                                                public void loadfailed() {
                                                    mFirebaseAnalytics.logEvent("addscoreluckvideofailed",null);
                                                    loadluckstatus++;
                                                    if(loadluckstatus==2) {
                                                        progressBar.setVisibility(View.GONE);
                                                        addscoretoast(2, addedtoday);
                                                        clickluck=false;
                                                    }
                                                }
                                                @Override
                                                public void loadok() {
                                                    mFirebaseAnalytics.logEvent("addscoreluckvideoshow",null);
                                                    if(rewardedAdluck.isLoaded()&&loadluckstatus!=2) {
                                                        rewardedAdluck.show(Activity_AddScore.this, luckrewardedAdCallback);
                                                        loadluckstatus = 2;
                                                        clickluck=false;
                                                        progressBar.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    break;
                                case 3://分享:
                                    clickshare=true;
                                    // Builds the share text from a string resource plus the store
                                    // listing of this app.
                                    String sharesend=getResources().getString(R.string.recommentyou)+"\n"+"https://play.google.com/store/apps/details?id=com.obvazo.fastvpn";
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, sharesend);
                                    sendIntent.setType("text/plain");
                                    // Request code 99 is matched in onActivityResult, which
                                    // credits the share whatever result the chooser returns.
                                    startActivityForResult(Intent.createChooser(sendIntent,getResources().getString(R.string.share)),99);
                                    break;
                                case 4://获取广告商品积分:
                                    break;
                            }
                        }
                    }else{
                        // Retry path: a missing user is reloaded from the database, and a present
                        // user means the network time is still 0, so it is fetched again.
                        if(userInfo==null){
                            try {
                                userInfo = userManager.queryUser(spUtils.getUserEmail());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }else{
                            gettime();
                        }
                    }
                }
            });
        }
        // Spending items: index 0 to 3 cost 100, 300, 700 and 3000 points for 1, 3, 7 and 30 days;
        // the same costs are repeated in showuserdialog and usescores.
        for(int j=0;j<4;j++){
            LayoutInflater minflate = LayoutInflater.from(this);
            View itemview=minflate.inflate(R.layout.addscore_item,null);
            RelativeLayout item_rl=(RelativeLayout)itemview.findViewById(R.id.item);
            useall_lin.addView(item_rl);
            ImageView imageView=(ImageView)item_rl.findViewById(R.id.imageview);
            TextView textview=(TextView)item_rl.findViewById(R.id.textview);
            imageView.setImageResource(R.mipmap.addscore_unlock);
            // Local copy of the template whose "xx" takes the day count and "XX" takes the point
            // cost; for example, index 1 fills in 3 and 300.
            String addscores=this.addscores;
            int needscoreusetime=0;
            switch(j){
                case 0://使用积分兑换1天
                    needscoreusetime=100;
                    addscores=addscores.replace("xx","1").replace("XX","100");
                    break;
                case 1://使用积分兑换3天
                    needscoreusetime=300;
                    addscores=addscores.replace("xx","3").replace("XX","300");
                    break;
                case 2://使用积分兑换7天
                    needscoreusetime=700;
                    addscores=addscores.replace("xx","7").replace("XX","700");
                    break;
                case 3://使用积分兑换30天
                    needscoreusetime=3000;
                    addscores=addscores.replace("xx","30").replace("XX","3000");
                    break;
            }
            textview.setText(addscores);
            final int needscores=needscoreusetime;
            final int type =j;
            // The spend tap first requires a network connection, then a loaded user and a known
            // network time.
            item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Utils.isNetworkConnected(Activity_AddScore.this)){
                        if(userInfo!=null&&nownetwork!=0){
                            // A null balance is stored as 0 so that the comparison below cannot
                            // unbox null.
                            if(userInfo.getAllscore()==null){
                                userInfo.setAllscore(0);
                            }
                            // The balance must be strictly greater than the cost: with exactly 100
                            // points the 1-day item sends the user to the purchase screen instead.
                            if(userInfo.getAllscore()>needscores){
                                showuserdialog(type);
                            }else {
                                Toast.makeText(Activity_AddScore.this, getResources().getString(R.string.notenocuthpoints), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(Activity_AddScore.this, Activity_BuyScore.class);
                                startActivity(intent);
                            }
                        }else{
                            // With a user loaded but no network time yet, the tap only starts a
                            // fetch, and the user has to tap again.
                            if(userInfo!=null) {
                                gettime();
                            }
                        }
                    }else{
                        Toast.makeText(Activity_AddScore.this,R.string.checkinternet,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Returns whichever rewarded ad is already loaded, checking the ad item's ad first and then
     * the lucky draw's, so either item can show an ad the other one loaded.
     */
    public RewardedAd checkhavereawrded(){
        if(rewardedAd!=null&&rewardedAd.isLoaded()){
            return rewardedAd;
        }else if(rewardedAdluck!=null&&rewardedAdluck.isLoaded()){
            return rewardedAdluck;
        }
        return null;
    }

    /**
     * Returns the first loaded interstitial in the order check-in, ad, lucky draw, or null when
     * none is ready.
     */
    public InterstitialAd ckeckhaveinterstail(){
        if(interstitialAdcheckin!=null&&interstitialAdcheckin.isLoaded()){
            return interstitialAdcheckin;
        } else if(interstitialAd!=null&&interstitialAd.isLoaded()){
            return interstitialAd;
        }else if(interstitialAdluck!=null&&interstitialAdluck.isLoaded()){
            return interstitialAdluck;
        }else{
            return null;
        }
    }

    /**
     * Rewarded-ad callback for the ad item; it credits through addscoretoast with the flag from
     * the last tap and then clears that flag so a later reward is counted fresh.
     */
    RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            addscoretoast(1,haveadtoday);
            haveadtoday=false;
        }
    };
    /**
     * Same as rewardedAdCallback, but for the lucky draw, keyed on havelucktoday.
     */
    RewardedAdCallback luckrewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            addscoretoast(2,havelucktoday);
            havelucktoday=false;
        }
    };

    /**
     * Adds the gift points, records the gift time, saves locally, may start an upload, and shows a
     * dialog with the amount; database errors are swallowed, so the dialog appears even when the
     * save fails.
     */
    private void showgiftscore(int points) {
        try {
            if (userInfo.getAllscore() == null) {
                userInfo.setAllscore(0);
            }
            // For example, a stored balance of 50 becomes 350 with the 300-point gift.
            userInfo.setAllscore(userInfo.getAllscore() + points);
            // Falls back to device time when the network time is still 0, because initdata can run
            // before the fetch thread finishes.
            long time = nownetwork;
            if (time == 0) {
                time = System.currentTimeMillis();
            }
            userInfo.setGiftscoretime(sdfformate.format(time));
            userInfo.setLastUpdateTime(sdfformate.format(time));
            userManager.updateUserAddScore(userInfo, 6);
        } catch (Exception e) {
        }
        // The upload task starts only when the stored status is below 1, which it then sets to 1;
        // at 1 or above the status is set to 2 and no upload starts here. addscoretoast and
        // usescores repeat the same rule.
        if (spUtils.getaddscorestatus() >= 1) {
            spUtils.setaddscorestatus(2);
        } else {
            spUtils.setaddscorestatus(1);
            AwsClientManager awsClientManager = new AwsClientManager(this);
            AwsDbManagerTask task = new AwsDbManagerTask(this, awsClientManager);
            task.setuserinfo(userInfo, null);
            task.executeOnExecutor(AwsDbManagerType.UPLOAD_ADDSCOREINFO);
        }
        String string = getResources().getString(R.string.getpointsasfgift);
        string = string.replace("XX", points + "");
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setMessage(string).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            }
        });
        AlertDialog alert = localBuilder.create();
        alert.setCanceledOnTouchOutside(true);
        // Skips showing the dialog when the activity is finishing or destroyed, since showing a
        // window then would throw.
        if (!Activity_AddScore.this.isDestroyed() && !Activity_AddScore.this.isFinishing())
            alert.show();
    }


    /**
     * Asks the user to confirm a spend; the message's "xxx" takes the point cost and "XXX" takes
     * the day count, and only the OK button calls usescores.
     */
    private void showuserdialog(final int type) {
        String string=getResources().getString(R.string.addtimes);
        switch (type){
            case 0:
                string=string.replace("xxx","100").replace("XXX","1");
                break;
            case 1:
                string=string.replace("xxx","300").replace("XXX","3");
                break;
            case 2:
                string=string.replace("xxx","700").replace("XXX","7");
                break;
            case 3:
                string=string.replace("xxx","3000").replace("XXX","30");
                break;
        }
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setMessage(string).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                usescores(type);
            }
        });
        AlertDialog alert=localBuilder.create();
        alert.setCanceledOnTouchOutside(true);
        if(!Activity_AddScore.this.isDestroyed()&&!Activity_AddScore.this.isFinishing())
            alert.show();

    }

    /**
     * Deducts the points for the chosen item, extends the expiry, saves the user and a ScoreInfo
     * record locally, starts the uploads and refreshes the expiry line.
     */
    private void usescores(int type) {
        long addtime=0;
        switch (type){
            case 0:
                addtime=1*100;
                break;
            case 1:
                addtime=300;
                break;
            case 2:
                addtime=700;
                break;
            case 3:
                addtime=3000;
                break;
        }
        // The deduction happens before the try block, so the in-memory balance drops even if the
        // database update below throws.
        userInfo.setAllscore(userInfo.getAllscore()-(int)addtime);
        try {
            long expirationdate = 0L;
            // Sets the stored flag that an expiry update is pending before the new expiry is
            // computed.
            spUtils.setUpdateexpiretime(true);

            userInfo.setLastUpdateTime(sdfformate.format(nownetwork));
            if (userInfo.getExpirationDate() != null && !userInfo.getExpirationDate().equals("")) {
                expirationdate = DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis();
            }
            // 100 points buy one day, added to whichever is later: the current expiry or now
            long nowexpirationdate;
            if (expirationdate > nownetwork) {
                // For example, type 1 gives addtime 300, so 300*24*3600*1000/100 = 259,200,000 ms,
                // which is 3 days; the math is done in long, so 3000 points (2,592,000,000 ms)
                // does not overflow.
                nowexpirationdate = expirationdate + addtime * 24 * 3600 * 1000 / 100;
            } else {
                nowexpirationdate = nownetwork + addtime * 24 * 3600 * 1000 / 100;
            }
            userInfo.setExpirationDate(sdfformate.format(nowexpirationdate));
            userManager.updateaddexpirationdateandperiodtime(userInfo);
        } catch (Exception e) {
        }
        toolbar.setTitle(integralscore.replace("XX", userInfo.getAllscore() + ""));
        // Same upload rule as in showgiftscore.
        if(spUtils.getaddscorestatus()>=1){
            spUtils.setaddscorestatus(2);
        }else{
            spUtils.setaddscorestatus(1);
            AwsDbManagerTask task=new AwsDbManagerTask(this,awsClientManager);
            task.setuserinfo(userInfo,null);
            task.executeOnExecutor(AwsDbManagerType.UPLOAD_ADDSCOREINFO);
        }
        // Records the spend as a ScoreInfo with a random UUID, score type 2, sync status 1, the
        // points spent, and the balance left after the deduction.
        ScoreInfo scoreInfo = new ScoreInfo();
        scoreInfo.setScoreID(UUID.randomUUID().toString());
        scoreInfo.setDeviceID(spUtils.getAndroidID());
        scoreInfo.setLastexpiretime(userInfo.getExpirationDate());
        // Device time is used only when the network time is 0, although usescores can only be
        // reached after the spend tap checked that it is non-zero.
        long time = nownetwork;
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        scoreInfo.setLastUpdateTime(sdfformate.format(time));
        scoreInfo.setCreateTime(sdfformate.format(time));
        scoreInfo.setLastscore(userInfo.getAllscore());
        scoreInfo.setScore((int) addtime);
        scoreInfo.setUserID(userInfo.getUserID());
        scoreInfo.setSyncstatus(1);
        scoreInfo.setScoretype(2);
        scoreInfo.setUseremail(userInfo.getUseremail());
        try {
            ScoreManager.INSTANCE.insertscores(scoreInfo);
        } catch (Exception e) {
        }
        // This upload of the score record starts on every spend, unlike the addscorestatus-gated
        // user upload above.
        AwsClientManager awsClientManager = new AwsClientManager(this);
        AwsDbManagerTask task = new AwsDbManagerTask(this, awsClientManager);
        task.setScoreInfo(userInfo, scoreInfo);
        task.executeOnExecutor(AwsDbManagerType.UPLOAD_SCORETANLE);
        // Parses the stored expiry again so the label shows exactly what was saved.
        if (userInfo != null && userInfo.getExpirationDate() != null&&!userInfo.getExpirationDate().equals("")) {
            long vpnendtime = DateHelper.parsetime(userInfo.getExpirationDate()).getTimeInMillis();
            expire_tv.setText(fastexpiretime.replace("XX", DateHelper.getpurchaseyearmonthdaytime(vpnendtime)));
            expire_tv.setVisibility(View.VISIBLE);
        } else {
            expire_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Grants the points for an earning action of the given type, or when haveaddscoredtoday is
     * true only clears the busy flag and shows the matching "already done" toast.
     */
    private void addscoretoast(int type,boolean haveaddscoredtoday) {
        int addscore=0;
        String adscoreshow="";
        // On the "already done" path, nothing is stored and the balance is unchanged.
        if(haveaddscoredtoday){
            switch (type) {
                case 0://签到广告
                    clickcheckin=false;
                    adscoreshow=getResources().getString(R.string.havecheckintoday);
                    break;
                case 1:
                    clickad=false;
                    adscoreshow=getResources().getString(R.string.havewatchadtoday);
                    break;
                case 2:
                    clickluck=false;
                    adscoreshow=getResources().getString(R.string.haveluckdrawtoday);
                    break;
                case 3:
                    clickshare=false;
                    adscoreshow=getResources().getString(R.string.havesharetoday);
                    break;
            }
            Toast.makeText(Activity_AddScore.this,adscoreshow,Toast.LENGTH_SHORT).show();
        }else {
            // Template whose "XX" is filled with the granted amount before the toast is shown.
            adscoreshow=getResources().getString(R.string.addpoints);
            switch (type) {
                case 0://签到广告
                    addscore=15;
                    userInfo.setPeriodcheckin(sdfformate.format(nownetwork));
                    mFirebaseAnalytics.logEvent("addscorecheckinok",null);
                    clickcheckin=false;
                    // Counts successful check-ins; onResume requires at least 2 before it grants
                    // the install bonus.
                    spUtils.setcheckintimes(spUtils.getcheckintimes()+1);
                    break;
                case 1://广告
                    addscore=20;
                    userInfo.setPeriodad(sdfformate.format(nownetwork));
                    mFirebaseAnalytics.logEvent("addscoreadok",null);
                    clickad=false;
                    break;
                case 2://抽奖
                    // The first draw ever, with no stored random-draw time, pays a fixed 130;
                    // later draws are random.
                    if(userInfo.getPeriodrandom()!=null&&!userInfo.getPeriodrandom().equals("")) {
                        // Draws an integer from 0 to 999: 0 gives 700, 1 gives 500, 3 to 10 give
                        // 400 down to 50, any other value up to 300 gives 30, and 301 to 999 give
                        // 25. For example, 512 gives 25 and 42 gives 30.
                        int randammoney = (int) (Math.random() * 1000);
                        if(randammoney == 0){
                            addscore = 700;
                        }else if(randammoney == 1){
                            addscore = 500;
                        }else if(randammoney == 3){
                            addscore = 400;
                        }else if(randammoney == 4){
                            addscore = 300;
                        }else if(randammoney == 5){
                            addscore = 150;
                        }else if(randammoney == 6){
                            addscore = 100;
                        }else if(randammoney == 7){
                            addscore = 90;
                        }else if(randammoney == 8){
                            addscore = 80;
                        }else if(randammoney == 9){
                            addscore = 70;
                        }else if(randammoney == 10){
                            addscore = 50;
                        }else if(randammoney <= 300){
                            addscore = 30;
                        }else{
                            addscore = 25;
                        }
                    }
                    else{
                        addscore = 130;
                    }
                    userInfo.setPeriodrandom(sdfformate.format(nownetwork));
                    clickluck=false;
                    mFirebaseAnalytics.logEvent("addscoreluckok",null);
                    break;
                case 3://分享
                    addscore=10;
                    userInfo.setPeriodshare(sdfformate.format(nownetwork));
                    mFirebaseAnalytics.logEvent("addscoreshareok",null);
                    clickshare=false;
                    break;
                case 4://积分墙
                    addscore=1000;
                    userInfo.setPeriodinstall(sdfformate.format(nownetwork));
                    mFirebaseAnalytics.logEvent("addscoreinstallok",null);
                    clickinstall=false;
                    break;
            }
            // A null balance is stored as 0 before the addition so that unboxing cannot fail.
            if(userInfo.getAllscore()==null){
                userInfo.setAllscore(0);
            }
            userInfo.setAllscore(userInfo.getAllscore()+addscore);
            try {
                userInfo.setLastUpdateTime(sdfformate.format(nownetwork));
                // Passes the action type to the database update, and any exception there is
                // swallowed, so the title and toast still show the new total.
                userManager.updateUserAddScore(userInfo,type);
            } catch (Exception e) {
            }
            toolbar.setTitle(integralscore.replace("XX",userInfo.getAllscore()+""));
            adscoreshow=adscoreshow.replace("XX",addscore+"");
            if(spUtils.getaddscorestatus()>=1){
                spUtils.setaddscorestatus(2);
            }else{
                spUtils.setaddscorestatus(1);
                AwsDbManagerTask task=new AwsDbManagerTask(this,awsClientManager);
                task.setuserinfo(userInfo,null);
                task.executeOnExecutor(AwsDbManagerType.UPLOAD_ADDSCOREINFO);
            }
            Toast.makeText(Activity_AddScore.this,adscoreshow,Toast.LENGTH_SHORT).show();
            // Removes a fifth earning row after the install bonus, but only if all_lin holds more
            // than four children.
            if(type==4&&all_lin.getChildCount()>4){//清除积分墙
                all_lin.removeViewAt(4);
            }
        }
    }

    /**
     * Fetches network time on a new thread and writes it to nownetwork; callers do not wait, so a
     * tap right after this call can still see 0.
     */
    private void gettime() {
        if(!getingtime){
            getingtime=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The value is assigned as returned by DateHelper, and getingtime is cleared
                    // only after the assignment.
                    nownetwork= DateHelper.getnetworktimereal();
                    getingtime=false;
                }
            }).start();
        }
    }

    /**
     * Asks whether to open the store page through Utils.showGooglePlayApp; declining only
     * dismisses the dialog.
     */
    private void showinstallappdialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.installapptitle))
                .setMessage(getResources().getString(R.string.installapptip))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Utils.showGooglePlayApp(Activity_AddScore.this);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }


    /**
     * Adds an adaptive banner to the addadview container and logs load success or failure to
     * Firebase Analytics.
     */
    private void shownativead(){
        google_adview=new AdView(this);
        google_adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        addadview.addView(google_adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        google_adview.setAdSize(adSize);
        google_adview.loadAd(adRequest);
        google_adview.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mFirebaseAnalytics.logEvent("addscorebannerfailed",null);
            }

            @Override
            public void onAdLoaded() {
                mFirebaseAnalytics.logEvent("addscorebannershow",null);
            }
        });
    }


    /**
     * Works out the banner size from the screen width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 pixels at density 3.0 gives an ad width of 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }


    /**
     * Handles the return from the share chooser started with request code 99, whatever the result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case 99:
                // Loads a share interstitial and shows it only if it loads; a failed load is
                // ignored, and the points are credited on the next line either way.
                interstitialshare=AdMobHelper.showchayead(Activity_AddScore.this, "YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID", new AdMobHelper.VideoLoadedState() {
                    @Override
                    public void loadok() {
                        if(interstitialshare.isLoaded()){
                            interstitialshare.show();
                        }
                    }
                    @Override
                    public void loadfailed() {}
                });
                // Uses havesharetoday from the tap that opened the chooser to decide between
                // granting 10 points and showing the "already shared" toast.
                addscoretoast(3,havesharetoday);
                clickshare=false;
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Gives the one-time install bonus, then reloads the user from the database so that the title
     * reflects any change made on another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(userInfo!=null) {
            // The bonus requires no recorded install time, at least 2 stored check-ins, and a
            // specific other app package to be installed; it runs before the reload below and uses
            // the user object already in memory.
            if ((userInfo.getPeriodinstall() == null || userInfo.getPeriodinstall().equals("")) && spUtils.getcheckintimes()>=2 && Utils.isapkInstalled(this, "com.jaldetor.camscan")) {
                addscoretoast(4, false);
            }
        }
        // Replaces userInfo with a fresh database copy, so values changed only in memory and not
        // saved would be lost here.
        if(spUtils.hasuser()){
            try {
                userInfo = userManager.queryUser(spUtils.getUserEmail());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if(userInfo!=null){
            toolbar.setTitle(integralscore.replace("XX", userInfo.getAllscore() + ""));
        }
    }
}
