/*
 * Shows server profiles in two groups, lets the user pick one, and hands the choice back to the
 * calling activity as a result. The lock flag is worked out from the stored user's account type
 * and expiration date. initdata then loads the profiles and splits them by profile type. It starts
 * one ping thread per profile, and each reply reaches timehandler, which refreshes the adapter on
 * the UI thread. A background network-time fetch, onResume and the two tab clicks recompute or
 * reapply the lock, which is passed to the adapter only for the fast group. Native ads that load
 * later are inserted into the lists at index 2 or earlier.
 */
package com.obvazo.fastvpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.adapter.ProfileAdapter;
import com.obvazo.fastvpn.base.BaseActivity;
import com.obvazo.fastvpn.beans.ProfileDao;
import com.obvazo.fastvpn.helper.PingHelper;
import com.obvazo.fastvpn.helper.ProfileHelper;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Activity_LineChoose extends BaseActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AdView google_adview;
    private FirebaseAnalytics mFirebaseAnalytics;
    private UserInfo userInfo;
    private UserManager userManager;
    private ProfileManager profileManager;
    private ProfileAdapter adapter;
    private SPUtils spUtils;
    /**
     * When true, fast-group rows count as locked, and tapping one opens Activity_AddScore instead
     * of returning a profile. It starts true and is cleared only for account type 100, or for type
     * 10 or higher with an unexpired date.
     */
    private boolean locak=true;
    /**
     * Lowest successful ping per group in ms, where 0 means no reply yet. Ping threads write these
     * under the activity's monitor and the UI thread reads them.
     */
    private long freeautodelay,fastautodelay;
    /**
     * Counts finished free-group ping threads and is reset to 0 just before they start.
     */
    int  freeallcount=0;
    int  fastallcount=0;
    /**
     * When true the ping threads are not started, so stored delays are shown as they are.
     */
    private boolean isconnected;
    /**
     * Not read here; it is copied unchanged into the result bundle.
     */
    private boolean backconnect=false;
    private List<ProfileDao> freeprofiles=new ArrayList<>();
    private List<ProfileDao> fastprofiles=new ArrayList<>();
    private RelativeLayout free_rl,fast_rl;
    /**
     * Selects which group is displayed. It is restored from preferences in onCreate, and both tab
     * clicks write their choice back to preferences.
     */
    private boolean showfast=false;
    private FrameLayout addadview;

    /**
     * Zero means the time is unknown, which triggers the background fetch in onCreate. It is
     * forwarded to Activity_AddScore only when nonzero.
     */
    private long nowworktime;  //网络当前验证时间

    /**
     * Sorts by delay ascending. Failed pings are stored as 1000, so they land after faster
     * replies, while never-pinged entries (delay 0) land first. Example: delays 120, 1000, 45 sort
     * to 45, 120, 1000.
     */
    static Comparator<ProfileDao> comparator = new Comparator<ProfileDao>() {
        @Override
        public int compare(ProfileDao o1, ProfileDao o2) {
            if (o1.getProfile().getDelatime()==o2.getProfile().getDelatime()){
                return 0;
            }else if (o1.getProfile().getDelatime() < o2.getProfile().getDelatime()){
                return -1;
            }
            return 1;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linechoose);

        profileManager= ProfileManager.INSTANCE;
        userManager=UserManager.INSTANCE;
        spUtils= SPUtils.getInstance(this);
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(this);

        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        isconnected=getIntent().getExtras().getBoolean("isconnected",false);
        backconnect=getIntent().getExtras().getBoolean("backconnect",false);
        nowworktime=getIntent().getExtras().getLong("networktime",0);

        if (spUtils.hasuser()){
            try {
                userInfo=userManager.queryUser(spUtils.getUserEmail());
                // Example: type 10 with an expiration date of yesterday keeps the lock, and the
                // same date tomorrow clears it. Types below 10, or an empty date, keep the default
                // true.
                if (userInfo.getAccountType()>=10 && userInfo.getExpirationDate()!=null&&!userInfo.getExpirationDate().equals("")){
                    Calendar calendar = DateHelper.parsetime(userInfo.getExpirationDate());
                    if (calendar.getTimeInMillis()>System.currentTimeMillis()){
                        locak=false;
                    }else {
                        locak=true;
                    }
                }
                // Type 100 unlocks whatever the date, so this check runs after the date test to
                // override it.
                if (userInfo.getAccountType()==100){
                    locak=false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Must run before initdata, which uses showfast to pick the adapter's list and the tab
        // colors.
        showfast=spUtils.islastusefastline();
        initviews();
        initdata();

        // With no network time from the caller, the time is fetched off the UI thread and the lock
        // is recomputed against it. The adapter is then refreshed on the UI thread, and it can be
        // null if initdata finished early after a load error.
        if (nowworktime==0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nowworktime= DateHelper.getnetworktimereal();
                    if (userInfo!=null&&userInfo.getAccountType()>=10 && userInfo.getExpirationDate()!=null&&!userInfo.getExpirationDate().equals("")){
                        Calendar calendar = DateHelper.parsetime(userInfo.getExpirationDate());
                        // A fetch result of 0 falls back to the device clock.
                        if (calendar.getTimeInMillis()>(nowworktime==0?System.currentTimeMillis():nowworktime)){
                            locak=false;
                        }else {
                            locak=true;
                        }
                    }

                    if (userInfo!=null&&userInfo.getAccountType()==100){
                        locak=false;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter!=null){

                                // The free group is always shown unlocked, so only the fast
                                // refresh carries the lock.
                                if (showfast){
                                    adapter.setdata(fastprofiles,fastautodelay,locak);
                                }else {
                                    adapter.setdata(freeprofiles,freeautodelay,false);
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Must run before initdata, which adds the banner into addadview and colors both tab views.
     */
    private void initviews() {
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.linechoose));
        toolbar.setNavigationIcon(R.mipmap.toolbar_back);
        recyclerView= (RecyclerView) findViewById(R.id.recycleview);
        addadview= (FrameLayout) findViewById(R.id.addadview);
        free_rl= (RelativeLayout) findViewById(R.id.free_line);
        fast_rl= (RelativeLayout) findViewById(R.id.fast_line);
        free_rl.setOnClickListener(this);
        fast_rl.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata() {

        // No stored user counts as account type 0. Type 100 skips both the banner and native ads.
        int accountType=userInfo!=null?userInfo.getAccountType():0;
        if (accountType!=100){
            shownativead();
        }

        try {
            // Any failure while loading finishes the activity and returns before an adapter
            // exists, which is why later callbacks check adapter for null.
            List<Profile> profiles= ProfileHelper.getallprofiles(profileManager.getallprofiles(accountType));
            for (int i=0;i<profiles.size();i++){
                // Profile types 2 and 3 form the free group and every other type goes to the fast
                // group.
                if (profiles.get(i).getProfiletype()==2||profiles.get(i).getProfiletype()==3){
                    ProfileDao profileDao=new ProfileDao();
                    profileDao.setProfile(profiles.get(i));
                    freeprofiles.add(profileDao);
                }else {
                    ProfileDao profileDao=new ProfileDao();
                    profileDao.setProfile(profiles.get(i));
                    fastprofiles.add(profileDao);
                }
            }
        }catch (Exception e){
            finish();
            return;
        }
        if (userInfo==null||userInfo.getAccountType()!=100){
            loading_nativeads();
        }

        if (!isconnected){
            // One PingHelper is shared by every ping thread, and each profile gets its own thread.
            PingHelper pingHelper=new PingHelper();

            freeallcount=0;
            for (int i=0;i<freeprofiles.size();i++){
                Profile profile=freeprofiles.get(i).getProfile();
                final int position=i;

                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long timeout;
                        // A result of 0 means no reply. The profile then gets 1000 so it sorts
                        // after any reply faster than 1000 ms and is skipped when readyid extras
                        // are built.
                        timeout=pingHelper.execIP(profile.getHost(),profile.getRemotePort());
                        if (timeout==0){
                            profile.setDelatime(1000);
                        }else {
                            profile.setDelatime(timeout);
                        }
                        // The monitor keeps the minimum update and counter consistent across
                        // threads. Example: replies 80, 40, 0, 60 set freeautodelay to 80, then
                        // 40, and it stays 40. The 0 reply sends no message.
                        synchronized (Activity_LineChoose.this) {
                            freeallcount++;
                            if (timeout!=0){
                                if (freeautodelay==0){
                                    freeautodelay=timeout;
                                }else if (timeout<freeautodelay){
                                    freeautodelay=timeout;
                                }
                                // Each successful ping posts what=1 so the label and list refresh
                                // happen on the UI thread.
                                Message message=new Message();
                                message.what=1;
                                message.obj=position;
                                timehandler.sendMessage(message);
                            }
                        }
                    }
                });
                thread.start();
            }

            fastallcount=0;
            for (int i=0;i<fastprofiles.size();i++){
                Profile profile=fastprofiles.get(i).getProfile();
                final int position=i;
                // Same as the free-group loop, but it updates fastautodelay and keeps no counter.
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long timeout;
                        timeout= pingHelper.execIP(profile.getHost(),profile.getRemotePort());
                        if (timeout==0){
                            profile.setDelatime(1000);
                        }else {
                            profile.setDelatime(timeout);
                        }
                        synchronized (Activity_LineChoose.this) {
                            if (timeout!=0){
                                if (fastautodelay==0){
                                    fastautodelay=timeout;

                                }else if (timeout<fastautodelay){
                                    fastautodelay=timeout;
                                }
                                Message message=new Message();
                                message.what=1;
                                message.obj=position;
                                timehandler.sendMessage(message);
                            }
                        }
                    }
                });
                thread.start();
            }
        }

        if (showfast){
            free_rl.setBackgroundColor(getResources().getColor(R.color.toolbarback));
            fast_rl.setBackgroundColor(getResources().getColor(R.color.lineselected));

            // The adapter gets the same list objects that the ping threads update in place, so a
            // later setdata shows the new delays.
            adapter=new ProfileAdapter(this,fastprofiles,locak);
        }else {
            free_rl.setBackgroundColor(getResources().getColor(R.color.lineselected));
            fast_rl.setBackgroundColor(getResources().getColor(R.color.toolbarback));
            adapter=new ProfileAdapter(this,freeprofiles,false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClcikListener(new ProfileAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Clicks are treated as locked only when the fast group is shown and locak is
                // true.
                boolean loacktemp=locak;
                if (loacktemp&&showfast){
                    loacktemp=true;
                }else {
                    loacktemp=false;
                }
                if (loacktemp){
                    Intent intent=new Intent(Activity_LineChoose.this,Activity_AddScore.class);
                    if (nowworktime!=0){
                        Bundle bundle= new Bundle();
                        bundle.putLong("networktime",nowworktime);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }else {
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putInt("position",position);
                    // Row 0 is the automatic choice and row n maps to list index n-1. For example,
                    // tapping row 3 returns the id of list item 2.
                    if (position!=0){
                        if (showfast){
                            bundle.putLong("profileid",fastprofiles.get(position-1).getProfile().getId());
                        }else {
                            bundle.putLong("profileid",freeprofiles.get(position-1).getProfile().getId());
                        }
                    }else if (position==0){
                        // The automatic choice sorts the shown list in place by delay, which is
                        // harmless because the activity finishes right after. The list must be
                        // non-empty, since get(0) is not guarded.
                        if (showfast){
                            Collections.sort(fastprofiles,comparator);
                        }else {
                            Collections.sort(freeprofiles,comparator);
                        }
                        if (showfast){
                            //测得第一个有效链接
                            if ((fastprofiles.get(0).getProfile().getDelatime()!=0)&&(fastprofiles.get(0).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid1",fastprofiles.get(0).getProfile());
                            }
                            if (fastprofiles.size()>1&&(fastprofiles.get(1).getProfile().getDelatime()!=0)&&(fastprofiles.get(1).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid2",fastprofiles.get(1).getProfile());
                            }
                            if (fastprofiles.size()>2&&(fastprofiles.get(2).getProfile().getDelatime()!=0)&&(fastprofiles.get(2).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid3",fastprofiles.get(2).getProfile());
                            }
                            if (fastprofiles.size()>3&&(fastprofiles.get(3).getProfile().getDelatime()!=0)&&(fastprofiles.get(3).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid4",fastprofiles.get(3).getProfile());
                            }
                        }else {
                            // Same selection of readyid1 to readyid4 as above, applied to the free
                            // list.
                            if ((freeprofiles.get(0).getProfile().getDelatime()!=0)&&(freeprofiles.get(0).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid1",freeprofiles.get(0).getProfile());
                            }
                            if (freeprofiles.size()>1&&(freeprofiles.get(1).getProfile().getDelatime()!=0)&&(freeprofiles.get(1).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid2",freeprofiles.get(1).getProfile());
                            }
                            if (freeprofiles.size()>2&&(freeprofiles.get(2).getProfile().getDelatime()!=0)&&(freeprofiles.get(2).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid3",freeprofiles.get(2).getProfile());
                            }
                            if (freeprofiles.size()>3&&(freeprofiles.get(3).getProfile().getDelatime()!=0)&&(freeprofiles.get(3).getProfile().getDelatime()!=1000)){
                                bundle.putSerializable("readyid4",freeprofiles.get(3).getProfile());
                            }
                        }
                    }
                    // The caller gets back position, profileid or readyid extras, and backconnect
                    // under RESULT_OK.
                    bundle.putBoolean("backconnect",backconnect);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

    }

    /**
     * Built during field initialization, which happens on the thread that creates the activity, so
     * its messages are handled there. For each ping message it sets the time label on the row
     * tagged 0 to the displayed group's best delay, then resets the adapter's list.
     */
    Handler timehandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    View view=recyclerView.findViewWithTag(0);
                    if (view!=null){
                        TextView timetv=view.findViewById(R.id.time_tv);
                        long time=showfast?fastautodelay:freeautodelay;
                        // 0 or 1000 means no successful reply, so the label is cleared.
                        if (time==1000||time==0){
                            timetv.setText("");
                        }else {
                            // The displayed value is capped, so a best delay of 742 shows as "500
                            // ms" and 500 is also passed to the adapter.
                            if (time>500){
                                time=500;
                            }
                            timetv.setText(time+" "+"ms");
                            adapter.setdata(time);
                        }
                    }

                    if (showfast){
                        adapter.setdata(fastprofiles,fastautodelay,locak);
                    }else {
                        adapter.setdata(freeprofiles,freeautodelay,false);
                    }

                    break;
            }

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_linechoose_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The check-in item opens Activity_AddScore, passing the network time only when it is
        // known.
        if (item.getItemId()==R.id.checkin){
            Intent intent=new Intent(this,Activity_AddScore.class);
            if (nowworktime!=0){
                Bundle bundle= new Bundle();
                bundle.putLong("networktime",nowworktime);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
        return true;
    }

    /**
     * Adds an adaptive banner to addadview and logs a Firebase event when it loads or fails.
     */
    private void shownativead() {

        google_adview=new AdView(this);
        google_adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        addadview.addView(google_adview);
        AdRequest adRequests=new AdRequest.Builder().build();
        // The size is set before loadAd, using the screen width in dp from getAdSize.
        final AdSize adSize=getAdSize();
        google_adview.setAdSize(adSize);
        google_adview.loadAd(adRequests);
        google_adview.setAdListener(new AdListener(){

            @Override
            public void onAdFailedToLoad(int i) {
                mFirebaseAnalytics.logEvent("profilebannerfailed",null);
            }

            @Override
            public void onAdLoaded() {
                mFirebaseAnalytics.logEvent("profilebannershow",null);
            }
        });
    }

    private AdSize getAdSize(){
        Display display=getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics=new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels=outMetrics.widthPixels;
        float density=outMetrics.density;

        // Converts pixels to dp, so 1080 px at density 3.0 gives a 360 dp wide banner.
        int adWidth=(int)(widthPixels/density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
    }

    /**
     * Rereads the user on return, for example after Activity_AddScore. The date check runs only
     * while still locked, so an unlock is never reverted here. It uses network time when known and
     * the device clock otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (spUtils.hasuser()){
            try {
                userInfo=userManager.queryUser(spUtils.getUserEmail());
                if (locak){
                    if (userInfo!=null&&userInfo.getAccountType()>=10 && userInfo.getExpirationDate()!=null&&!userInfo.getExpirationDate().equals("")){
                        Calendar calendar = DateHelper.parsetime(userInfo.getExpirationDate());
                        if (calendar.getTimeInMillis()>(nowworktime==0?System.currentTimeMillis():nowworktime)){
                            locak=false;
                        }else {
                            locak=true;
                        }
                    }
                }

                // Type 100 always unlocks, as in onCreate.
                if (userInfo!=null&&userInfo.getAccountType()==100){
                    locak=false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (adapter!=null){
            Log.v("mtest","sasaaa"+locak);
            if (showfast){
                adapter.setdata(fastprofiles,fastautodelay,locak);
            }else {
                adapter.setdata(freeprofiles,freeautodelay,false);
            }
        }

    }

    /**
     * Switches the displayed group, recolors the tabs and saves the choice for the next launch.
     * Only the fast tab passes the lock.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.free_line:

                showfast=false;
                spUtils.setlastusefastline(false);
                adapter.setdata(freeprofiles,freeautodelay,false);

                free_rl.setBackgroundColor(getResources().getColor(R.color.lineselected));
                fast_rl.setBackgroundColor(getResources().getColor(R.color.toolbarback));

                break;
            case R.id.fast_line:

                showfast=true;
                adapter.setdata(fastprofiles,fastautodelay,locak);
                free_rl.setBackgroundColor(getResources().getColor(R.color.toolbarback));
                fast_rl.setBackgroundColor(getResources().getColor(R.color.lineselected));
                spUtils.setlastusefastline(true);

                break;
        }
    }



    /**
     * Requests two native ads. Each ad that loads is wrapped in a ProfileDao with an empty
     * Profile. Before inserting it, any earlier native entry in the target list is removed, so
     * that list keeps one ad at most.
     */
    public void loading_nativeads() {
        // Captures the group shown at request time. The first request fills that group's list and
        // the second fills the other list, even if the user switches tabs before they load.
        final boolean add=showfast;
        for (int i = 0; i < 2; i++) {
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setRequestMultipleImages(false)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .setReturnUrlsForImageAssets(false)
                    .build();

            final int loadposition=i;

            AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/1111111111")
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            ProfileDao profileDao=new ProfileDao();
                            profileDao.setIsnative(true);
                            profileDao.setProfile(new Profile());
                            profileDao.setUnifiedNativeAd(unifiedNativeAd);

                            if (add){

                                if (loadposition==0){
                                    for (int i=fastprofiles.size()-1;i>=0;i--){
                                       if (fastprofiles.get(i).isIsnative()){
                                           fastprofiles.remove(fastprofiles.get(i));
                                       }
                                    }

                                    // The ad goes after the first two entries, or at the end of a
                                    // shorter list. Example: a list of one profile gets the ad at
                                    // index 1.
                                    fastprofiles.add(Math.min(2,fastprofiles.size()),profileDao);
                                }else {
                                    for (int i=freeprofiles.size()-1;i>=0;i--){
                                        if (freeprofiles.get(i).isIsnative()){
                                            freeprofiles.remove(freeprofiles.get(i));
                                        }
                                    }

                                    freeprofiles.add(Math.min(2,freeprofiles.size()),profileDao);
                                }
                            }else {
                                if (loadposition==0){
                                    for (int i=freeprofiles.size()-1;i>=0;i--){
                                        if (freeprofiles.get(i).isIsnative()){
                                            freeprofiles.remove(freeprofiles.get(i));
                                        }
                                    }

                                    freeprofiles.add(Math.min(2,freeprofiles.size()),profileDao);
                                }else {

                                    for (int i=fastprofiles.size()-1;i>=0;i--){
                                        if (fastprofiles.get(i).isIsnative()){
                                            fastprofiles.remove(fastprofiles.get(i));
                                        }
                                    }
                                    fastprofiles.add(Math.min(2,fastprofiles.size()),profileDao);
                                }

                            }
                            // The adapter is refreshed only if initdata got far enough to create
                            // it.
                            if (adapter!=null){
                                if (showfast){
                                    adapter.setdata(fastprofiles,fastautodelay,locak);
                                }else {
                                    adapter.setdata(freeprofiles,freeautodelay,false);
                                }
                            }
                        }
                    }).withNativeAdOptions(adOptions)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                           Log.i("mtest","aaaFailed to load native ad: "+errorCode);
                        }
                    })
                    .build();
            // Both requests are sent at once, and their listeners may fire in either order.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
}
