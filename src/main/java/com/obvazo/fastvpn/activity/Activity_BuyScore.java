/*
 * Shows four point packages with their store prices, runs the in-app purchase for the tapped one,
 * then credits the points locally and uploads the record. PurchaseHelper drives the flow through
 * this activity's callbacks: onServiceConnected requests product details, onSkuQueryResponse fills
 * price_list and skuDetailslist, a tap launches billing for the matching product,
 * onPurchasesUpdated consumes successful purchases, and onPurchaseSetUsed turns a consumed
 * purchase into a score record and calls addscore. Every step after loading needs the user found
 * by initdata. Stored times use a UTC millisecond format.
 */
package com.obvazo.fastvpn.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.github.shadowsocks.database.ScoreInfo;
import com.github.shadowsocks.database.ScoreManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.aws.AwsDbManagerTask;
import com.obvazo.fastvpn.aws.AwsDbManagerType;
import com.obvazo.fastvpn.base.BaseActivity;
import com.obvazo.fastvpn.beans.PriceDao;
import com.obvazo.fastvpn.helper.BitmapHelper;
import com.obvazo.fastvpn.helper.PurchaseHelper;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;
import com.obvazo.fastvpn.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Activity_BuyScore extends BaseActivity implements View.OnClickListener, PurchaseHelper.PurchaseHelperListener {
    private RelativeLayout back_rl, buy_rl1, buy_rl2, buy_rl3, buy_rl4;
    private TextView nowpoint_tv, buy_p1, buy_p2, buy_p3, buy_p4, buy_m1, buy_m2, buy_m3, buy_m4;
    private String pointstr;
    /**
     * Tapped tile as 1 to 4, used as a one-based index into sku_list.
     */
    private int buyselected;
    /**
     * Product ids in tile order; index i here matches key i in price_list and tile i+1.
     */
    private ArrayList<String> sku_list = new ArrayList<>();
    /**
     * Prices keyed by the product's index in sku_list, read by the handler to fill labels buy_m1
     * to buy_m4.
     */
    private HashMap<Integer, PriceDao> price_list = new HashMap<>();
    private UserInfo userInfo;
    private UserManager userManager;
    private SPUtils spUtils;
    private PurchaseHelper purchaseHelper;
    /**
     * Store details received so far; a purchase is launched only when this holds as many entries
     * as sku_list.
     */
    private ArrayList<SkuDetails> skuDetailslist = new ArrayList<>();
    /**
     * Format for every stored timestamp, set to UTC in onCreate; for example 0 ms formats as
     * 19700101000000000.
     */
    private SimpleDateFormat formatesdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    public static final String INAPP_3K = "ll_fv_p1_3k";
    public static final String INAPP_9K = "ll_fv_p1_9k";
    public static final String INAPP_18K = "ll_fv_p1_18k";
    public static final String INAPP_36K = "ll_fv_p1_36k";
    /**
     * Set by a background thread on each tile tap and 0 until that fetch returns;
     * onPurchaseSetUsed falls back to device and stored times while it is 0.
     */
    private long networktime;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyscore);
        pointstr = getResources().getString(R.string.points);
        userManager = UserManager.INSTANCE;
        spUtils = SPUtils.getInstance(this);
        // The order of these adds fixes which tile buys which product.
        sku_list.add(INAPP_3K);
        sku_list.add(INAPP_9K);
        sku_list.add(INAPP_18K);
        sku_list.add(INAPP_36K);
        formatesdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The helper reports back through this activity's listener methods, starting with
        // onServiceConnected.
        purchaseHelper = new PurchaseHelper(this, this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initviews();
        // initdata must run after initviews because it writes into the views found there.
        initdata();
    }

    private void initviews() {
        nowpoint_tv = (TextView) findViewById(R.id.nowscore_tv);
        buy_p1 = (TextView) findViewById(R.id.buy_p1);
        buy_p2 = (TextView) findViewById(R.id.buy_p2);
        buy_p3 = (TextView) findViewById(R.id.buy_p3);
        buy_p4 = (TextView) findViewById(R.id.buy_p4);
        buy_m1 = (TextView) findViewById(R.id.buy_m1);
        buy_m2 = (TextView) findViewById(R.id.buy_m2);
        buy_m3 = (TextView) findViewById(R.id.buy_m3);
        buy_m4 = (TextView) findViewById(R.id.buy_m4);
        buy_rl1 = (RelativeLayout) findViewById(R.id.back1);
        buy_rl2 = (RelativeLayout) findViewById(R.id.back2);
        buy_rl3 = (RelativeLayout) findViewById(R.id.back3);
        buy_rl4 = (RelativeLayout) findViewById(R.id.back4);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_rl.setOnClickListener(this);
        buy_rl1.setOnClickListener(this);
        buy_rl2.setOnClickListener(this);
        buy_rl3.setOnClickListener(this);
        buy_rl4.setOnClickListener(this);
        int screenWidth;
        final ImageView topback = (ImageView) findViewById(R.id.top_back);
        Bitmap bitmap = BitmapHelper.drawableToBitamp(getResources().getDrawable(R.mipmap.buyscoretop));
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Each tile row is (screen width - 120dp) / 2 wide and 1.2 times that tall; on a 1080 px
        // screen at density 3, 120dp is 360 px, so the width is 360 and the height 432.
        int ll_w = (screenWidth - dip2px(this, 120)) / 2;
        LinearLayout lin1 = (LinearLayout) findViewById(R.id.buy1_lin);
        LinearLayout lin2 = (LinearLayout) findViewById(R.id.buy2_lin);
        final int ll_h = (int) (ll_w * 1.2);
        lin1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ll_h));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ll_h);
        lp.setMargins(0,dip2px(this, 26),0,0);
        lin2.setLayoutParams(lp);
        ViewTreeObserver vto2 = topback.getViewTreeObserver();
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the header bitmap is scaled only once, on the
                // first draw pass.
                topback.getViewTreeObserver().removeOnPreDrawListener(this);
                // Factor that stretches the header image to the screen width, for example 1080 /
                // 540 gives 2.
                final float scale = screenWidth / (float) bitmap.getWidth();
                if (scale != 0) {
                    Bitmap bitmap2 = BitmapHelper.small(bitmap, scale);
                    topback.setImageBitmap(bitmap2);
                }
                // Returning false cancels the current draw pass.
                return false;
            }
        });
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 26dp at density 2.75 is 71.5,
        // plus 0.5 gives 72.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initdata() {
        try {
            // A failed lookup leaves userInfo null, which later blocks price loading and
            // purchases.
            userInfo = userManager.queryUser(spUtils.getUserEmail());
        } catch (Exception e) {

        }
        if (userInfo != null) {
            nowpoint_tv.setText(userInfo.getAllscore() + "");
        }
        // The points string carries an XX placeholder that each package size replaces.
        buy_p1.setText(pointstr.replace("XX", "3K"));
        buy_p2.setText(pointstr.replace("XX", "9K"));
        buy_p3.setText(pointstr.replace("XX", "18K"));
        buy_p4.setText(pointstr.replace("XX", "36K"));
        // A new selector is built per view so each view's pressed state changes only its own
        // background.
        buy_rl1.setBackground(newSelector());
        buy_rl2.setBackground(newSelector());
        buy_rl3.setBackground(newSelector());
        buy_rl4.setBackground(newSelector());
        buy_m1.setBackground(newSelector1());
        buy_m2.setBackground(newSelector1());
        buy_m3.setBackground(newSelector1());
        buy_m4.setBackground(newSelector1());
    }

    /**
     * Builds the price label background: filled in the scoresale color with 20dp corners by
     * default, and in the buyunselect color when pressed, focused or selected.
     */
    private StateListDrawable newSelector1() {
        int mV = Utils.dip2px(this, 20);//半径
        int mS = Utils.dip2px(this, 4);//边框的宽度
        int borderColor = getResources().getColor(R.color.scoresale);
        GradientDrawable defaultGD = new GradientDrawable();//创建drawable
        defaultGD.setShape(GradientDrawable.RECTANGLE);
        defaultGD.setStroke(mS, borderColor);
        defaultGD.setColor(borderColor);
        defaultGD.setCornerRadii(new float[]{mV, mV, mV, mV, mV, mV, mV, mV});
        // pressed
        int pressedStrokeColor = getResources().getColor(R.color.buyunselect);
        int pressedFillColo = getResources().getColor(R.color.buyunselect);
        GradientDrawable pressedGD = new GradientDrawable();
        pressedGD.setShape(GradientDrawable.RECTANGLE);
        pressedGD.setStroke(mS, pressedStrokeColor);
        pressedGD.setColor(pressedFillColo);
        pressedGD.setCornerRadii(new float[]{mV, mV, mV, mV, mV, mV, mV, mV});
        StateListDrawable bg = new StateListDrawable();
        // pressed
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedGD);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedGD);
        bg.addState(new int[]{android.R.attr.state_focused}, pressedGD);
        // selected
        bg.addState(new int[]{android.R.attr.state_selected}, pressedGD);
        // default enabled
        bg.addState(new int[]{}, defaultGD);

        return bg;
    }

    /**
     * Builds the tile background with 10dp corners; the default and pressed drawables are both
     * white, so the tile looks the same in every state.
     */
    private StateListDrawable newSelector() {
        int mV = Utils.dip2px(this, 10);//半径
        int mS = Utils.dip2px(this, 4);//边框的宽度
        int borderColor = getResources().getColor(R.color.white);
        int defaultBgColor = getResources().getColor(R.color.white);
        GradientDrawable defaultGD = new GradientDrawable();//创建drawable
        defaultGD.setShape(GradientDrawable.RECTANGLE);
        defaultGD.setStroke(mS, borderColor);
        defaultGD.setColor(defaultBgColor);
        defaultGD.setCornerRadii(new float[]{mV, mV, mV, mV, mV, mV, mV, mV});
        // pressed
        int pressedStrokeColor = getResources().getColor(R.color.white);
        int pressedFillColo = getResources().getColor(R.color.white);
        GradientDrawable pressedGD = new GradientDrawable();
        pressedGD.setShape(GradientDrawable.RECTANGLE);
        pressedGD.setStroke(mS, pressedStrokeColor);
        pressedGD.setColor(pressedFillColo);
        pressedGD.setCornerRadii(new float[]{mV, mV, mV, mV, mV, mV, mV, mV});
        StateListDrawable bg = new StateListDrawable();
        // pressed
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedGD);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedGD);
        bg.addState(new int[]{android.R.attr.state_focused}, pressedGD);
        // selected
        bg.addState(new int[]{android.R.attr.state_selected}, pressedGD);
        // default enabled
        bg.addState(new int[]{}, defaultGD);

        return bg;
    }

    @Override
    public void onClick(View v) {
        // Each tile stores its 1-based choice before buyselected reads it.
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.back1:
                buyselected = 1;
                buyselected();
                break;
            case R.id.back2:
                buyselected = 2;
                buyselected();
                break;
            case R.id.back3:
                buyselected = 3;
                buyselected();
                break;
            case R.id.back4:
                buyselected = 4;
                buyselected();
                break;
        }
    }

    private void buyselected() {
        // Without a user there is no account to credit, so taps are ignored.
        if (userInfo == null) {
            return;
        }
        // Starts a fresh network time fetch for this attempt; the billing flow below does not wait
        // for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                networktime = DateHelper.getnetworktimereal();
            }
        }).start();
        // Until details for all four products have arrived, a tap does nothing.
        if (purchaseHelper != null && skuDetailslist.size() == sku_list.size()) {
            SkuDetails sku = null;
            // Tile 3, for example, picks sku_list index 2, the 18K product.
            String skucode = sku_list.get(buyselected - 1);
            for (int i = 0; i < skuDetailslist.size(); i++) {
                if (skuDetailslist.get(i).getSku().equals(skucode)) {
                    sku = skuDetailslist.get(i);
                    break;
                }
            }
            if (sku != null) {
                purchaseHelper.launchBillingFLow(sku, userInfo.getUseremail());
            }
        }
    }

    @Override
    public void onServiceConnected(int resultCode) {
        // With no user, no details are requested, so prices stay unset and taps never pass the
        // size check in buyselected.
        if (purchaseHelper != null && userInfo != null) {
            // The inapp type asks for one-time products.
            purchaseHelper.getSkuDetails(sku_list, "inapp");
            purchaseHelper.getPurchasedItems("inapp");
        }
    }

    @Override
    public void onSkuQueryResponse(List<SkuDetails> pricelist) {
        // Matches each returned product to its position in sku_list so price_list keys line up
        // with the tiles.
        for (SkuDetails sku : pricelist) {
            for (int i = 0; i < sku_list.size(); i++) {
                if (sku_list.get(i).equals(sku.getSku())) {
                    PriceDao pricedao = new PriceDao();
                    pricedao.setPrice(sku.getPrice());
                    pricedao.setPricemicros(sku.getPriceAmountMicros());
                    price_list.put(i, pricedao);
                    skuDetailslist.add(sku);
                }
            }
        }
        // Label updates go through the handler instead of touching views from this callback.
        Message msg = new Message();
        msg.what = 100;
        handler.sendMessage(msg);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // The response code is logged for every result, success included.
        Bundle params = new Bundle();
        params.putString("buyerrorcode", responseCode + "");
        mFirebaseAnalytics.logEvent("SCOREBUYERROR", params);
        // Each successful purchase is only consumed here; crediting happens later in
        // onPurchaseSetUsed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase sku : purchases) {
                if (purchaseHelper != null) {
                    purchaseHelper.comsumePurchase(sku);
                }
            }
        }
    }

    @Override
    public void onPurchaseSetUsed(Purchase purchase) {
        // Only orders whose id is null, empty or contains GPA are credited; any other purchase is
        // ignored.
        if (purchase.getOrderId() == null || purchase.getOrderId().equals("")||purchase.getOrderId().contains("GPA")) {
            //google支付
            ScoreInfo scoreinfo = new ScoreInfo();
            scoreinfo.setScoreID(UUID.randomUUID().toString());
            scoreinfo.setDeviceID(spUtils.getAndroidID());
            scoreinfo.setLastexpiretime(userInfo.getExpirationDate());
            scoreinfo.setOrderID(purchase.getOrderId());
            long now;
            // parsetime is where the keep-time extension starts and now is the record's timestamp;
            // both use networktime when it is set.
            long parsetime = networktime;
            now = networktime;
            if (networktime == 0) {
                now = System.currentTimeMillis();
            }
            // without a network time, the keep time starts no earlier than the last update
            if (parsetime == 0) {
                parsetime = DateHelper.parsetime(userInfo.getLastUpdateTime()).getTimeInMillis() + 1000;
                if (System.currentTimeMillis() > parsetime) {
                    parsetime = System.currentTimeMillis() ;
                }
            }
            scoreinfo.setLastUpdateTime(formatesdf.format(now));
            scoreinfo.setCreateTime(formatesdf.format(now));
            int addscore = 0;
            // A product not listed here leaves addscore at 0, so neither record nor balance gains
            // points.
            switch (purchase.getSku()) {
                case INAPP_3K:
                    addscore = 3000;
                    break;
                case INAPP_9K:
                    addscore = 9000;
                    break;
                case INAPP_18K:
                    addscore = 18000;
                    break;
                case INAPP_36K:
                    addscore = 36000;
                    break;
            }
            // The balance after this purchase is computed before addscore changes allscore.
            scoreinfo.setLastscore(userInfo.getAllscore() + addscore);
            scoreinfo.setScore(addscore);
            scoreinfo.setUserID(userInfo.getUserID());
            scoreinfo.setSyncstatus(1);
            scoreinfo.setScoretype(1);
            scoreinfo.setUseremail(userInfo.getUseremail());
            // A failed local insert is swallowed and crediting and upload still go ahead.
            try {
                ScoreManager.INSTANCE.insertscores(scoreinfo);
            } catch (Exception e) {

            }
            // Runs before the upload so the userInfo handed to the task already holds the new
            // balance.
            addscore(addscore, parsetime);
            AwsClientManager awsClientManager = new AwsClientManager(this);
            AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(this, awsClientManager);
            awsDbManagerTask.setScoreInfo(userInfo, scoreinfo);
            awsDbManagerTask.executeOnExecutor(AwsDbManagerType.UPLOAD_SCORETANLE);
            Log.v("mtest", "used" + purchase.toString());
        }
    }

    /**
     * Adds the points to the balance and moves the buy-score keep time forward by one day per 100
     * points, counted from the later of the stored keep time and parsetime. For 9000 points that
     * is 90 days, 7,776,000,000 ms; if the stored keep time is already past parsetime, the 90 days
     * are added to it instead.
     */
    private void addscore(int addscore, long parsetime) {
        try {
            // A missing balance counts as 0 so the addition below does not unbox null.
            if (userInfo.getAllscore() == null) {
                userInfo.setAllscore(0);
            }
            userInfo.setAllscore(userInfo.getAllscore() + addscore);
            long lastfuturetime = 0;
            // An absent or empty keep time stays 0, so parsetime wins the comparison below.
            if(userInfo.getBuyscorekeeptime()!=null && !userInfo.getBuyscorekeeptime().equals("")){
                lastfuturetime = DateHelper.parsetime(userInfo.getBuyscorekeeptime()).getTimeInMillis();
            }
            // Integer division by 100, then long arithmetic: 3000 points give 30 × 86,400,000 =
            // 2,592,000,000 ms, which would overflow an int.
            long newfuturedate = addscore/100*24L*3600L*1000L;
            if (lastfuturetime>parsetime){
                newfuturedate += lastfuturetime;
            }else{
                newfuturedate += parsetime;
            }
            userInfo.setBuyscorekeeptime(formatesdf.format(newfuturedate));
            userInfo.setLastUpdateTime(formatesdf.format(parsetime));
            userManager.updateUserAddScore(userInfo, 5);
        } catch (Exception e) {

        }
        // Runs even when the update above failed, showing whatever balance userInfo now holds.
        nowpoint_tv.setText(userInfo.getAllscore() + "");
        // The add-score upload starts only while the stored status is below 1; after that the
        // status is just set to 2.
        if (spUtils.getaddscorestatus() >= 1) {
            spUtils.setaddscorestatus(2);
        } else {
            spUtils.setaddscorestatus(1);
            AwsClientManager awsClientManager = new AwsClientManager(this);
            AwsDbManagerTask awsDbManagerTask = new AwsDbManagerTask(this, awsClientManager);
            awsDbManagerTask.setuserinfo(userInfo, null);
            awsDbManagerTask.executeOnExecutor(AwsDbManagerType.UPLOAD_ADDSCOREINFO);
        }
    }

    @Override
    public void onNoPurchase() {

    }

    /**
     * Created on the thread that builds the activity, so its messages are handled there and the
     * label updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 follows price loading; a missing price leaves its label unchanged.
            if (msg.what == 100) {
                if (price_list.get(0) != null) {
                    buy_m1.setText(price_list.get(0).getPrice());
                }
                if (price_list.get(1) != null) {
                    buy_m2.setText(price_list.get(1).getPrice());
                }
                if (price_list.get(2) != null) {
                    buy_m3.setText(price_list.get(2).getPrice());
                }
                if (price_list.get(3) != null) {
                    buy_m4.setText(price_list.get(3).getPrice());
                }
            }
        }
    };
}
