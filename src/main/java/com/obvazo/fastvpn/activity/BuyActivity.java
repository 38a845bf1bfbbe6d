/*
 * Shows the subscription purchase screen: it loads store prices for seven subscription products,
 * shows either a regular or a sale set of three plan cards, and starts a purchase for the selected
 * plan. Billing callbacks from PurchaseHelper drive the flow: onServiceConnected asks for SKU
 * details, onSkuQueryResponse fills price_list and decides the sale layout, and a Handler message
 * then writes the prices and savings text into the views. A completed purchase whose account id
 * matches the stored email is saved to the local user and subscription records. A background
 * thread then fetches the expiry time and pushes the result to AWS. The list sku_list is shared by
 * every step, and its insertion order in onCreate fixes what each price_list key and card index
 * means.
 */
package com.obvazo.fastvpn.activity;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.github.shadowsocks.database.SubscriptionInfo;
import com.github.shadowsocks.database.SubscriptionManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvazo.fastvpn.R;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.aws.AwsDbManagerTask;
import com.obvazo.fastvpn.aws.AwsDbManagerType;
import com.obvazo.fastvpn.base.BaseActivity;
import com.obvazo.fastvpn.beans.PriceDao;
import com.obvazo.fastvpn.beans.Subscription;
import com.obvazo.fastvpn.helper.PurchaseHelper;
import com.obvazo.fastvpn.http.MyRequest;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;
import com.obvazo.fastvpn.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the billing listener and the click listener for its own views, so every purchase
 * callback and every card tap lands in this one activity.
 */
public class BuyActivity extends BaseActivity implements PurchaseHelper.PurchaseHelperListener, View.OnClickListener{
    private RelativeLayout back_rl;
    private LinearLayout buy_lin, sale_buy_lin;
    private TextView oldmoney_tv1,oldmoney_tv2,oldmoney_tv3;
    private TextView money_tv1, money_tv2, money_tv3;
    private TextView sale1_tv,sale2_tv,sale3_tv;
    private TextView salemoney_tv1, salemoney_tv2, salemoney_tv3;
    private RelativeLayout buy_rl1, buy_rl2, buy_rl3;
    private RelativeLayout salebuy_rl1, salebuy_rl2, salebuy_rl3;
    private RelativeLayout upgrade_rl;
    private TextView substip_tv,sale_tv;
    private ImageView gold_iv;

    /**
     * The seven product ids are queried together; their positions in sku_list, as added in
     * onCreate, become the integer keys of price_list: regular plans at 0 to 2, sale plans at 3 to
     * 5 and the comparison yearly plan at 6.
     */
    public static final String SUB_MONTH = "ll_fv_grp1_1m_t3";
    public static final String SUB_MONTHSALE = "ll_fv_grp2_1m_t2";
    public static final String SUB_3MONTH = "ll_fv_grp1_3m_t9";
    public static final String SUB_3MONTHSALE = "ll_fv_grp2_3m_t5";
    public static final String SUB_YEAR = "ll_fv_grp1_1y_t30";
    public static final String SUB_YEARSALE = "ll_fv_grp2_1y_t15";
    public static final String SUB_COMPAREYEAR = "ll_fv_grpcompare_1y_t24";

    private UserManager userManager;
    private UserInfo userInfo;
    private SubscriptionInfo subscriptionInfo;
    private SubscriptionManager subscriptionManager;
    /**
     * Compact UTC timestamp format used for every time written to the user and subscription
     * records (purchase, expiry and last-update times); the UTC zone is set in onCreate.
     */
    private SimpleDateFormat formatesdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    private PurchaseHelper purchaseHelper;
    /**
     * Product ids in a fixed order; an index into this list is the key used in price_list and the
     * base index chosen in buyselceter.
     */
    private ArrayList<String> sku_list = new ArrayList<>();
    /**
     * Parses the expiry string returned by the server in the background thread, read as UTC once
     * onCreate sets its zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Maps an sku_list index to that product's display price and micros amount; the Handler reads
     * keys 0 to 5, while onSkuQueryResponse reads keys 1 and 6 for the sale decision.
     */
    private HashMap<Integer, PriceDao> price_list = new HashMap<>();
    /**
     * Holds the SkuDetails returned by the store; buyselceter only proceeds when it has exactly as
     * many entries as sku_list.
     */
    private ArrayList<SkuDetails> skuDetailslist = new ArrayList<>();
    private SPUtils spUtils;
    /**
     * Selected plan card, 1 to 3, starting at 2; setselected maps 1 to the monthly tip, 2 to the
     * yearly tip and 3 to the quarterly tip, and buyselceter subtracts 1 to get the sku_list
     * index.
     */
    private int buywhich = 2;
    /**
     * Network time in milliseconds, written by the purchase background thread and compared against
     * the parsed expiry there.
     */
    private long networktime = 0;
    /**
     * Template text from the savepercent string resource; each "50" in it is replaced by a
     * computed percentage before display.
     */
    private String savepercent;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Whether the sale layout is shown, read from preferences at start and flipped by
     * onSkuQueryResponse when store prices show a discount.
     */
    private boolean isinsale;

    /**
     * Built during activity construction, so handleMessage runs on the main thread and may touch
     * views; only what == 100 is handled, sent by onSkuQueryResponse once price_list is filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100){
                // Each regular price goes into its regular card and, with a strikethrough over the
                // whole string, into the matching old-price view of the sale layout.
                if (price_list.get(0) != null) {
                    money_tv1.setText(price_list.get(0).getPrice());
                    String s = price_list.get(0).getPrice();
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    oldmoney_tv1.setText(spannableString);
                }
                if (price_list.get(1) != null) {
                    money_tv2.setText(price_list.get(1).getPrice());
                    String s = price_list.get(1).getPrice();
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    oldmoney_tv2.setText(spannableString);
                }
                if (price_list.get(2) != null) {
                    money_tv3.setText(price_list.get(2).getPrice());
                    String s = price_list.get(2).getPrice();
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    oldmoney_tv3.setText(spannableString);
                }

                // A sale card shows its own price, and when the matching regular price is also
                // known, its discount against that price.
                if (price_list.get(3) != null) {
                    salemoney_tv1.setText(price_list.get(3).getPrice());
                    if (price_list.get(0) != null) {
                        double oldprice = price_list.get(0).getPricemicros();
                        double nowprice = price_list.get(3).getPricemicros();
                        // The percentage is 1 minus the sale-to-regular ratio, floored and turned
                        // into text: regular 9,990,000 micros and sale 4,990,000 give 1 − 0.4995 =
                        // 0.5005, so 50.05 floors to 50.0, and the first two characters "50" go
                        // into the template.
                        String percent = Math.floor((1 - (nowprice / oldprice)) * 100) + "";
                        sale1_tv.setText(savepercent.replace("50", percent.substring(0, 2)));
                    }
                }
                if (price_list.get(4) != null) {
                    salemoney_tv2.setText(price_list.get(4).getPrice());
                    if (price_list.get(1) != null) {
                        double oldprice = price_list.get(1).getPricemicros();
                        double nowprice = price_list.get(4).getPricemicros();
                        String percent = Math.floor((1 - (nowprice / oldprice)) * 100) + "";
                        sale2_tv.setText(savepercent.replace("50", percent.substring(0, 2)));
                    }
                }
                if (price_list.get(5) != null) {
                    salemoney_tv3.setText(price_list.get(5).getPrice());
                    if (price_list.get(2) != null) {
                        double oldprice = price_list.get(2).getPricemicros();
                        double nowprice = price_list.get(5).getPricemicros();
                        String percent = Math.floor((1 - (nowprice / oldprice)) * 100) + "";
                        sale3_tv.setText(savepercent.replace("50", percent.substring(0, 2)));
                    }
                }

                // The banner compares the yearly plan (key 1) against twelve monthly payments (key
                // 0), so it needs both regular prices.
                if (price_list.get(0) != null && price_list.get(1) != null) {
                    // For monthly 10,000,000 and yearly 60,000,000 micros the yearly cost per
                    // month is 5,000,000, the ratio 0.5, and 100 × 0.5 = 50.0 gives "50".
                    String percent = Math.floor(100 * (1 - (price_list.get(1).getPricemicros()/12.0 / (double)(price_list.get(0).getPricemicros()))))+"";
                    sale_tv.setText(savepercent.replace("50", percent.substring(0, 2)));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        spUtils = SPUtils.getInstance(this);
        userManager = UserManager.INSTANCE;
        subscriptionManager = SubscriptionManager.INSTANCE;
        // If the lookup throws, userInfo stays null and buyselceter returns early instead of
        // starting a purchase.
        try {
            userInfo = userManager.queryUser(spUtils.getUserEmail());
        } catch (Exception e) {

        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Records that the purchase screen was opened.
        mFirebaseAnalytics.logEvent("VIPLOOK", null);
        savepercent = getResources().getString(R.string.savepercent);
        // The cached sale flag picks the layout before any prices arrive, so the screen does not
        // wait for the store to choose between regular and sale cards.
        isinsale = spUtils.isInsale();
        // Views must be bound first, because initdata reads them to set visibility and selection.
        initviews();
        initdata();
        // The add order fixes the index meaning used everywhere else (month 0, year 1, quarter 2,
        // their sale versions 3 to 5, comparison year 6); reordering these lines changes which
        // price lands in which card.
        sku_list.add(SUB_MONTH);
        sku_list.add(SUB_YEAR);
        sku_list.add(SUB_3MONTH);
        sku_list.add(SUB_MONTHSALE);
        sku_list.add(SUB_YEARSALE);
        sku_list.add(SUB_3MONTHSALE);
        sku_list.add(SUB_COMPAREYEAR);

        // Both formats use UTC so stored and parsed times do not depend on the device time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//设置时区为UTC
        formatesdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // sku_list is filled before the helper is built, so the list is complete by the time
        // onServiceConnected passes it to getSkuDetails.
        purchaseHelper = new PurchaseHelper(this, this);
    }

    /**
     * Binds every view the screen uses, makes this activity the click listener for all cards, the
     * upgrade button and back, and gives each card its state-based background.
     */
    private void initviews() {
        gold_iv = findViewById(R.id.goldicon_iv);
        sale_tv = findViewById(R.id.sale_tv);
        substip_tv = findViewById(R.id.subs_tip1);
        back_rl = findViewById(R.id.back_rl);
        money_tv1 = findViewById(R.id.money_tv1);
        buy_rl1 = findViewById(R.id.buy_rl1);
        money_tv2 = findViewById(R.id.money_tv2);
        buy_rl2 = findViewById(R.id.buy_rl2);
        money_tv3 = findViewById(R.id.money_tv3);
        buy_rl3 = findViewById(R.id.buy_rl3);
        buy_lin = findViewById(R.id.buy_lin);
        sale_buy_lin = findViewById(R.id.salebuy_lin);
        salemoney_tv1 = findViewById(R.id.salemoney_tv1);
        salebuy_rl1 = findViewById(R.id.salebuy_rl1);
        salemoney_tv2 = findViewById(R.id.salemoney_tv2);
        salebuy_rl2 = findViewById(R.id.salebuy_rl2);
        salemoney_tv3 = findViewById(R.id.salemoney_tv3);
        salebuy_rl3 = findViewById(R.id.salebuy_rl3);
        oldmoney_tv1 = findViewById(R.id.saleoldmoney_tv1);
        oldmoney_tv2 = findViewById(R.id.saleoldmoney_tv2);
        oldmoney_tv3 = findViewById(R.id.saleoldmoney_tv3);
        sale1_tv = findViewById(R.id.sale_tv1);
        sale2_tv = findViewById(R.id.sale_tv2);
        sale3_tv = findViewById(R.id.sale_tv3);
        upgrade_rl = findViewById(R.id.upgrade_rl);
        buy_rl1.setOnClickListener(this);
        buy_rl2.setOnClickListener(this);
        buy_rl3.setOnClickListener(this);
        salebuy_rl1.setOnClickListener(this);
        salebuy_rl2.setOnClickListener(this);
        salebuy_rl3.setOnClickListener(this);
        upgrade_rl.setOnClickListener(this);
        back_rl.setOnClickListener(this);
        // Each view gets its own selector instance, because a drawable tracks the state of the
        // single view it is drawn for.
        buy_rl1.setBackground(newSelector());
        buy_rl2.setBackground(newSelector());
        buy_rl3.setBackground(newSelector());
        upgrade_rl.setBackground(newSelector1());
        salebuy_rl1.setBackground(salenewSelector());
        salebuy_rl2.setBackground(salenewSelector());
        salebuy_rl3.setBackground(salenewSelector());
        sale1_tv.setBackground(salenewSelector1());
        sale2_tv.setBackground(salenewSelector1());
        sale3_tv.setBackground(salenewSelector1());
    }

    /**
     * Applies the cached sale flag and the default selection once the views exist.
     */
    private void initdata() {
        setinsalevisible();
        setselected();
    }

    /**
     * Shows exactly one of the two card rows and the matching gold icon; also called from
     * onSkuQueryResponse whenever the sale flag changes.
     */
    private void setinsalevisible(){
        if (isinsale) {
            buy_lin.setVisibility(View.GONE);
            sale_buy_lin.setVisibility(View.VISIBLE);
            gold_iv.setImageDrawable(getResources().getDrawable(R.mipmap.salevipgold));
        } else {
            buy_lin.setVisibility(View.VISIBLE);
            sale_buy_lin.setVisibility(View.GONE);
            gold_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vipgold));
        }
    }

    /**
     * Marks the chosen card selected so its selector draws the coloured border, and gives it
     * tighter margins than the others so it appears larger: 8dp sides and 0dp top and bottom for
     * the chosen card, 12dp sides and 4dp top and bottom for the rest.
     */
    private void setselected(){
        int smallmargin = Utils.dip2px(this, 8);
        int smallmargin1 = Utils.dip2px(this, 0);
        int margin = Utils.dip2px(this, 12);
        int height = Utils.dip2px(this, 4);

        // params5 (sale row) and params2 (regular row) hold the selected-card geometry; params4,
        // params3, params1 and params hold the unselected geometry.
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params5.setMargins(smallmargin,smallmargin1,smallmargin,smallmargin1);
        params5.weight = 1.0f;
        salebuy_rl1.setLayoutParams(params5);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params4.setMargins(margin,height,margin,height);
        params4.weight = 1.0f;
        salebuy_rl2.setLayoutParams(params4);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params3.setMargins(margin,height,margin,height);
        params3.weight = 1.0f;
        salebuy_rl3.setLayoutParams(params3);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params2.setMargins(smallmargin,smallmargin1,smallmargin,smallmargin1);
        params2.weight = 1.0f;
        buy_rl1.setLayoutParams(params2);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params1.setMargins(margin,height,margin,height);
        params1.weight = 1.0f;
        buy_rl2.setLayoutParams(params1);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(margin,height,margin,height);
        params.weight = 1.0f;
        buy_rl3.setLayoutParams(params);

        // The regular and sale rows are updated together, so switching layouts after
        // onSkuQueryResponse keeps the same plan highlighted; the tip text below the cards follows
        // the selected plan.
        switch (buywhich) {
            case 1:
                buy_rl1.setSelected(true);
                buy_rl2.setSelected(false);
                buy_rl3.setSelected(false);
                buy_rl1.setLayoutParams(params2);
                buy_rl2.setLayoutParams(params1);
                buy_rl3.setLayoutParams(params);
                salebuy_rl1.setSelected(true);
                salebuy_rl2.setSelected(false);
                salebuy_rl3.setSelected(false);
                salebuy_rl1.setLayoutParams(params5);
                salebuy_rl2.setLayoutParams(params4);
                salebuy_rl3.setLayoutParams(params3);
                substip_tv.setText(getResources().getString(R.string.subscriptionmonthlytip));
                break;
            case 2:
                buy_rl1.setSelected(false);
                buy_rl2.setSelected(true);
                buy_rl3.setSelected(false);
                buy_rl1.setLayoutParams(params);
                buy_rl2.setLayoutParams(params2);
                buy_rl3.setLayoutParams(params1);
                salebuy_rl1.setSelected(false);
                salebuy_rl2.setSelected(true);
                salebuy_rl3.setSelected(false);
                salebuy_rl1.setLayoutParams(params3);
                salebuy_rl2.setLayoutParams(params5);
                salebuy_rl3.setLayoutParams(params4);
                substip_tv.setText(getResources().getString(R.string.subscriptionyearlytip));
                break;
            case 3:
                buy_rl1.setSelected(false);
                buy_rl2.setSelected(false);
                buy_rl3.setSelected(true);
                buy_rl1.setLayoutParams(params);
                buy_rl2.setLayoutParams(params1);
                buy_rl3.setLayoutParams(params2);
                salebuy_rl1.setSelected(false);
                salebuy_rl2.setSelected(false);
                salebuy_rl3.setSelected(true);
                salebuy_rl1.setLayoutParams(params3);
                salebuy_rl2.setLayoutParams(params4);
                salebuy_rl3.setLayoutParams(params5);
                substip_tv.setText(getResources().getString(R.string.subscriptionquarterlytip));
                break;
        }
    }

    /**
     * Background for regular plan cards: white fill with a 4dp border that is white at rest and
     * turns buyselected when pressed, focused or selected.
     */
    private StateListDrawable newSelector() {
        int radius = Utils.dip2px(this, 10);
        int height = Utils.dip2px(this, 4);
        int unselectedcolor = getResources().getColor(R.color.white);
        int selectedcolor = getResources().getColor(R.color.buyselected);
        GradientDrawable getrd = new GradientDrawable();
        getrd.setShape(GradientDrawable.RECTANGLE);
        getrd.setStroke(height, unselectedcolor);
        getrd.setColor(unselectedcolor);
        getrd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        GradientDrawable clickrd = new GradientDrawable();
        clickrd.setShape(GradientDrawable.RECTANGLE);
        clickrd.setStroke(height, selectedcolor);
        clickrd.setColor(unselectedcolor);
        clickrd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the empty state set must
        // stay last as the fallback.
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_focused}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_selected}, clickrd);
        drawable.addState(new int[]{}, getrd);
        return drawable;
    }

    /**
     * Same construction as newSelector, but the active border colour is salebuyselected for the
     * sale cards.
     */
    private StateListDrawable salenewSelector() {
        int radius = Utils.dip2px(this, 10);
        int height = Utils.dip2px(this, 4);
        int unselectedcolor = getResources().getColor(R.color.white);
        int selectedcolor = getResources().getColor(R.color.salebuyselected);
        GradientDrawable getrd = new GradientDrawable();
        getrd.setShape(GradientDrawable.RECTANGLE);
        getrd.setStroke(height, unselectedcolor);
        getrd.setColor(unselectedcolor);
        getrd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        GradientDrawable clickrd = new GradientDrawable();
        clickrd.setShape(GradientDrawable.RECTANGLE);
        clickrd.setStroke(height, selectedcolor);
        clickrd.setColor(unselectedcolor);
        clickrd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_focused}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_selected}, clickrd);
        drawable.addState(new int[]{}, getrd);
        return drawable;
    }

    /**
     * Background for the upgrade button: 20dp corners, filled and stroked with buyselected at rest
     * and switched entirely to buyunselect when pressed, focused or selected.
     */
    private StateListDrawable newSelector1() {
        int radius = Utils.dip2px(this, 20);
        int height = Utils.dip2px(this, 4);
        int unselectedcolor = getResources().getColor(R.color.buyselected);
        int selectedcolor = getResources().getColor(R.color.buyunselect);
        GradientDrawable getrd = new GradientDrawable();
        getrd.setShape(GradientDrawable.RECTANGLE);
        getrd.setStroke(height, unselectedcolor);
        getrd.setColor(unselectedcolor);
        getrd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        GradientDrawable clickrd = new GradientDrawable();
        clickrd.setShape(GradientDrawable.RECTANGLE);
        clickrd.setStroke(height, selectedcolor);
        clickrd.setColor(selectedcolor);
        clickrd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_focused}, clickrd);
        drawable.addState(new int[]{android.R.attr.state_selected}, clickrd);
        drawable.addState(new int[]{}, getrd);
        return drawable;
    }

    /**
     * Plain rounded fill in saleback with no state handling, used behind the discount labels on
     * sale cards.
     */
    private Drawable salenewSelector1() {
        int radius = Utils.dip2px(this, 20);
        int height = Utils.dip2px(this, 4);
        int unselectedcolor = getResources().getColor(R.color.saleback);
        GradientDrawable getrd = new GradientDrawable();
        getrd.setShape(GradientDrawable.RECTANGLE);
        getrd.setStroke(height, unselectedcolor);
        getrd.setColor(unselectedcolor);
        getrd.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return getrd;
    }

    /**
     * Starts the store purchase for the selected plan after logging whether the user already has
     * an account.
     */
    private void buyselceter() {
        if (!spUtils.hasaccount()) {
            mFirebaseAnalytics.logEvent("VIPTAPBUY", null);
        } else {
            mFirebaseAnalytics.logEvent("VIPTAPBUYHAVEACCOUNT", null);
        }
        try {
            // Reloads the user so a record created after onCreate is picked up before buying.
            userInfo = userManager.queryUser(spUtils.getUserEmail());
        } catch (Exception e) {

        }
        // A purchase starts only once all seven SKU details have arrived; a partial store answer
        // leaves the button doing nothing.
        if (userInfo == null || purchaseHelper == null || skuDetailslist.size() != sku_list.size()) {
            return;
        }

        // Maps the card to an sku_list index: with buywhich 3 the index is 2 (quarterly), and in
        // the sale layout 2 + 3 = 5 (quarterly sale).
        int selectwhich = buywhich-1;
        if (isinsale) {
            selectwhich += 3;
        }
        String purchaseSubscriptionId = sku_list.get(selectwhich);
        SkuDetails selectSkuDetails = null;
        // Finds the store details for that id by matching the SKU string, since skuDetailslist
        // follows the store's order rather than sku_list's.
        for (int i = 0; i < skuDetailslist.size(); i++) {
            if (skuDetailslist.get(i).getSku().equals(purchaseSubscriptionId)) {
                selectSkuDetails = skuDetailslist.get(i);
                break;
            }
        }
        if (selectSkuDetails != null) {
            // Passes the user's email to the billing flow; onPurchaseSetUsed later compares the
            // purchase's account id with the stored email.
            purchaseHelper.launchBillingFLow(selectSkuDetails, userInfo.getUseremail());
        }
    }

    @Override
    public void onServiceConnected(int responseCode) {
        if (purchaseHelper != null) {
            purchaseHelper.getSkuDetails(sku_list, BillingClient.SkuType.SUBS);
        }
    }

    @Override
    public void onPurchaseSetUsed(Purchase purchase) {
        // A token already recorded as not a real subscription is ignored, so it is not processed
        // again.
        if (spUtils.getExpriepurchase().equals(purchase.getPurchaseToken())) {
            return;
        }
        String obfuscatedAccountId = null;
        if (purchase.getDeveloperPayload() != null && !purchase.getDeveloperPayload().equals("")) {
            obfuscatedAccountId = purchase.getDeveloperPayload();
        }
        if ((purchase.getAccountIdentifiers().getObfuscatedAccountId() != null) && !purchase.getAccountIdentifiers().getObfuscatedAccountId().equals("")) {
            obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        }

        boolean realsub = false;
        // Only order ids containing "GPA" count as real subscriptions; for any other order the
        // token is stored so the check above skips it next time, and nothing else happens.
        if (purchase.getOrderId().contains("GPA")) {
            realsub = true;
        } else {
            realsub = false;
            spUtils.setExpriepurchase(purchase.getPurchaseToken());
        }

        if (realsub) {
            // The purchase must carry the email of the signed-in user; any other or missing
            // account id stops processing here.
            if (obfuscatedAccountId != null && !obfuscatedAccountId.equals("") && obfuscatedAccountId.equals(spUtils.getUserEmail())) {

            } else {
                return;
            }

            // Expiry is left empty here and filled in by the background thread once the server
            // reports it.
            subscriptionInfo = new SubscriptionInfo();
            subscriptionInfo.setDeviceID(spUtils.getAndroidID());
            subscriptionInfo.setIsrelease(0);
            subscriptionInfo.setExpiretime("");
            subscriptionInfo.setOrderID(purchase.getOrderId());
            subscriptionInfo.setPurchaseToken(purchase.getPurchaseToken());
            subscriptionInfo.setSubscriptionID(purchase.getSku());
            subscriptionInfo.setSubsctime(formatesdf.format(purchase.getPurchaseTime()));
            subscriptionInfo.setSyncstatus(1);
            subscriptionInfo.setUseremail(spUtils.getUserEmail());

            try {
                // All existing subscription rows are removed before inserting, so the local table
                // keeps only this purchase.
                subscriptionManager.deleteall();
                subscriptionManager.insertsubs(subscriptionInfo);
            } catch (Exception e) {

            }

            // Account type 100 marks the user as subscribed; onResume finishes this screen for
            // such users.
            userInfo.setPurchaseToken(purchase.getPurchaseToken());
            userInfo.setSubscriptionID(purchase.getSku());
            userInfo.setSubscribeTime(formatesdf.format(purchase.getPurchaseTime()));
            userInfo.setSyncstatus(1);
            userInfo.setAccountType(100);
            try {
                userManager.updateUser(userInfo);
            } catch (Exception e) {

            }

            // Preferences are marked premium right away, before the expiry is confirmed; the
            // thread below may reset the flag.
            spUtils.setPurchaseToken(purchase.getPurchaseToken());
            spUtils.setIspreimum(true);
            spUtils.setUpdateexpiretime(true);

            // Network time and the expiry lookup run off the main thread; the thread shares
            // userInfo and subscriptionInfo with this method.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    networktime = DateHelper.getnetworktimereal();
                    Subscription subscription = new Subscription();
                    subscription.setPurchaseToken(purchase.getPurchaseToken());
                    subscription.setSubscriptionID(purchase.getSku());
                    subscription.setPurchasetime(purchase.getPurchaseTime());
                    subscription.setNowtime(networktime);
                    // Only a result of 1 leads to storing the expiry time that the request wrote
                    // into the subscription object.
                    if (new MyRequest().getexpiretime(subscription) == 1) {
                        try {
                            Date newdate = new Date();
                            // The server expiry is read with sdf in UTC and then compared with the
                            // network time, not the device clock.
                            newdate = sdf.parse(subscription.getExpiretime());
                            long time = newdate.getTime();
                            // A future expiry updates both records, sets sync status 2 and pushes
                            // the data to AWS; an expiry at or before network time clears the
                            // premium flag.
                            if (time > networktime) {
                                userInfo.setExpirationDate(formatesdf.format(newdate));
                                userInfo.setLastUpdateTime(formatesdf.format(networktime));
                                userInfo.setSyncstatus(2);
                                userInfo.setAccountType(100);
                                subscriptionInfo.setExpiretime(formatesdf.format(newdate));
                                subscriptionInfo.setLastUpdateTime(formatesdf.format(networktime));
                                try {
                                    userManager.updateUser(userInfo);
                                    subscriptionManager.updatesubs(subscriptionInfo);
                                } catch (Exception e) {

                                }

                                // The AWS task gets the same user and subscription objects just
                                // written locally.
                                AwsClientManager myClientMam = new AwsClientManager(BuyActivity.this);
                                AwsDbManagerTask mAwsDbManagerTask = new AwsDbManagerTask(BuyActivity.this, myClientMam);
                                mAwsDbManagerTask.setuserinfo(userInfo, subscriptionInfo);
                                mAwsDbManagerTask.execute(AwsDbManagerType.UPDATE_PURCHASEINFO);
                                spUtils.setIspreimum(true);
                            } else {
                                spUtils.setIspreimum(false);
                            }
                        } catch (Exception e) {

                        }
                    }

                }
            });
            thread.start();

            // The screen closes as soon as the thread starts, without waiting for the expiry
            // result.
            finish();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int buyerrorcode = billingResult.getResponseCode();
        Bundle bundle = new Bundle();
        bundle.putString("buyerrorcode", buyerrorcode+"");
        mFirebaseAnalytics.logEvent("VIPTAPBUYERROR", bundle);

        // Purchases are handed to the helper only on an OK response with a non-null list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchaseHelper != null) {
                    purchaseHelper.handlePurchase(purchase);
                }
            }
        }
    }

    @Override
    public void onNoPurchase() {

    }

    @Override
    public void onSkuQueryResponse(List<SkuDetails> skuDetailsList) {
        for (SkuDetails skuDetails : skuDetailsList) {
            // Each returned SKU is matched against every id in sku_list; ids the store does not
            // return leave their price_list key absent.
            for (int i = 0; i < sku_list.size(); i++) {
                if (sku_list.get(i).equals(skuDetails.getSku())) {
                    PriceDao priceDao = new PriceDao();
                    priceDao.setPrice(skuDetails.getPrice());
                    priceDao.setPricemicros(skuDetails.getPriceAmountMicros());
                    price_list.put(i, priceDao);

                    skuDetailslist.add(skuDetails);
                }
            }
        }


        // A missing comparison (key 6) or yearly (key 1) price counts as 0, and the sale flag is
        // then left unchanged.
        double oldprice;
        double newprice;
        if (price_list.containsKey(6)) {
            oldprice = price_list.get(6).getPricemicros();
        } else {
            oldprice = 0;
        }
        if (price_list.containsKey(1)) {
            newprice = price_list.get(1).getPricemicros();
        } else {
            newprice = 0;
        }

        if (oldprice != 0 && newprice != 0) {
            // Sale applies when the comparison yearly price is at least 10% below the regular
            // yearly price: comparison 24,000,000 and yearly 30,000,000 micros give 1 − 0.8 = 0.2,
            // so the sale layout is shown and saved to preferences.
            if ((1 - oldprice / newprice) >= 0.1) {
                if (!isinsale) {
                    isinsale = true;
                    spUtils.setInsale(isinsale);
                    setinsalevisible();
                }
            } else {
                if (isinsale) {
                    isinsale = false;
                    spUtils.setInsale(isinsale);
                    setinsalevisible();
                }
            }
        }

        // Sending a message rather than writing prices directly runs the view updates through
        // handleMessage on the main thread.
        Message message = new Message();
        message.what = 100;
        handler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            userInfo = userManager.queryUser(spUtils.getUserEmail());
            if (userInfo.getAccountType() == 100) {
                finish();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (purchaseHelper != null) {
            purchaseHelper.endConnection();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
            case R.id.buy_rl1:
                buywhich = 1;
                setselected();
                break;
            case R.id.buy_rl2:
                buywhich = 2;
                setselected();
                break;
            case R.id.buy_rl3:
                buywhich = 3;
                setselected();
                break;
            // Sale cards share buywhich values with the regular cards, and buyselceter adds 3 when
            // the sale layout is active.
            case R.id.salebuy_rl1:
                buywhich = 1;
                setselected();
                break;
            case R.id.salebuy_rl2:
                buywhich = 2;
                setselected();
                break;
            case R.id.salebuy_rl3:
                buywhich = 3;
                setselected();
                break;
            // Starts the purchase for whichever plan is currently selected.
            case R.id.upgrade_rl:
                buyselceter();
                break;
            default:

                break;
        }
    }
}
