/*
 * Covers buying points and buying a subscription through the billing client. openWithUser creates
 * the device user through the main screen, opens the purchase screen, and waits until its price
 * text has loaded. BillingClient.holdPurchase sets whether a tap completes a purchase. With none
 * held, a tap changes nothing, and @After clears it so a held purchase cannot reach another test.
 * Results are checked in the local user row, then polled in DynamoDB.
 */
package com.obvazo.fastvpn;

import static com.obvazo.fastvpn.PointsTest.dynamoHas;
import static com.obvazo.fastvpn.PointsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.github.shadowsocks.database.UserInfo;
import com.obvazo.fastvpn.activity.Activity_BuyScore;
import com.obvazo.fastvpn.activity.Activity_Main;
import com.obvazo.fastvpn.activity.BuyActivity;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.http.MyRequest;
import com.obvazo.fastvpn.http.RestClient;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.UUID;

// A11 buying points (Activity_BuyScore), A12 buying a subscription (BuyActivity), with the billing stand-in.
public class PurchaseTest extends AppTest {

    @After
    public void forgetPurchase() {
        // Clears the held purchase so the next test starts with none.
        BillingClient.holdPurchase(null);
    }

    private SPUtils sp() {
        return SPUtils.getInstance(app);
    }

    /**
     * Waiting on a price text ensures the product details are loaded before any tap.
     */
    private <T extends Activity> T openWithUser(Class<T> cls, int priceId, String price) throws Exception {
        launch(Activity_Main.class);
        waitFor(() -> sp().hasuser());
        T a = launch(cls);
        waitFor(() -> price.equals(text(a, priceId)));
        return a;
    }


    /**
     * Builds an unacknowledged purchase (purchaseState 0) whose account id is the user's email;
     * the token also goes into orderId, so every order id is different.
     */
    private static Purchase purchase(String sku, String token, String account) {
        return new Purchase("{\"orderId\":\"GPA.3301-" + token + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0,"
                + "\"acknowledged\":false,\"obfuscatedAccountId\":\"" + account + "\"}");
    }

    @Test
    public void buyPoints() throws Exception {
        Activity_BuyScore b = openWithUser(Activity_BuyScore.class, R.id.buy_m1, "$0.99");
        assertEquals("$2.99 $4.99 $9.99", text(b, R.id.buy_m2) + " " + text(b, R.id.buy_m3) + " " + text(b, R.id.buy_m4));
        // With no purchase held, the tap leaves the score at 0.
        b.findViewById(R.id.back1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) user(app).getAllscore());
        // A random token makes each run a new purchase of the points pack.
        BillingClient.holdPurchase(purchase("ll_fv_p1_3k", UUID.randomUUID().toString(), sp().getUserEmail()));
        b.findViewById(R.id.back1).performClick();
        waitFor(() -> text(b, R.id.nowscore_tv).equals("3000"));
        UserInfo u = user(app);
        // At 100 points per day, 3000 points keep the six-hour sessions for 30 days from now,
        // checked to within a minute below.
        assertEquals(3000, (int) u.getAllscore());
        // 100 points keep one day of 6-hour sessions
        assertTrue(Math.abs(DateHelper.parsetime(u.getBuyscorekeeptime()).getTimeInMillis() - System.currentTimeMillis()
                - 30 * 24 * 3600_000L) < 60_000);
        waitFor(() -> dynamoHas(app, "allscore", "3000")
                && dynamoHas(app, "buyscorekeeptime", u.getBuyscorekeeptime()));
    }

    @Test
    public void buySubscription() throws Exception {
        // The yearly price sits in money_tv2; the other prices are read once it has loaded.
        BuyActivity ba = openWithUser(BuyActivity.class, R.id.money_tv2, "$29.99");
        assertEquals("$2.99 $8.99 $1.99 $14.99 $4.99", text(ba, R.id.money_tv1) + " " + text(ba, R.id.money_tv3) + " "
                + text(ba, R.id.salemoney_tv1) + " " + text(ba, R.id.salemoney_tv2) + " " + text(ba, R.id.salemoney_tv3));
        // the compare price is 20 % under the yearly one: on sale
        assertEquals(View.VISIBLE, ba.findViewById(R.id.salebuy_lin).getVisibility());
        assertEquals(View.GONE, ba.findViewById(R.id.buy_lin).getVisibility());
        // The sale state is also stored in preferences.
        assertTrue(sp().isInsale());
        // With no purchase held, the screen stays open and the account type is not 100.
        ba.findViewById(R.id.upgrade_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ba.isFinishing());
        assertNotEquals(100, user(app).getAccountType());

        String token = UUID.randomUUID().toString();
        // One year from now, in milliseconds.
        long expiry = System.currentTimeMillis() + 365 * 24 * 3600_000L;
        // Registers the token with the backend, so the expiry lookup for this token answers that
        // time.
        assertTrue(new RestClient().execute(MyRequest.BASEURL + "/registerpurchase", "purchasetoken=" + token + "&expirytime=" + expiry).isIssuccess());
        BillingClient.holdPurchase(purchase("ll_fv_grp2_1y_t15", token, sp().getUserEmail()));
        ba.findViewById(R.id.upgrade_rl).performClick();
        // A completed purchase closes the screen.
        waitFor(ba::isFinishing);
        assertEquals(100, user(app).getAccountType());
        assertTrue(sp().isIspreimum());
        // the expiry the backend answers for the token
        waitFor(() -> user(app).getExpirationDate() != null && !user(app).getExpirationDate().isEmpty());
        // Compared in whole seconds, because the stored date string keeps no milliseconds.
        assertEquals(expiry / 1000, DateHelper.parsetime(user(app).getExpirationDate()).getTimeInMillis() / 1000);
        waitFor(() -> dynamoHas(app, "accountType", "100") && dynamoHas(app, "purchaseToken", token));
        // The subscription record is keyed by purchaseToken in FastVPNSubscription.
        waitFor(() -> new AwsClientManager(app).ddb().getItem("FastVPNSubscription",
                Collections.singletonMap("purchaseToken", new AttributeValue(token))).getItem() != null);
    }
}
