/*
 * Tests the points screen: each earning row once per day, redeeming points for fast-line days, and
 * the one-time gift. open() first lets the main screen create the device user, then builds the
 * points screen with a networktime extra. user() reads the local row by the stored email, and
 * dynamoHas reads the user's remote item. Local scores are asserted right after each tap, while
 * remote values are polled with waitFor. PurchaseTest reuses user() and dynamoHas, so they are
 * static and take the context.
 */
package com.obvazo.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.ScanRequest;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.obvazo.fastvpn.activity.Activity_AddScore;
import com.obvazo.fastvpn.activity.Activity_BuyScore;
import com.obvazo.fastvpn.activity.Activity_Main;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

// A8-A10: earning points, redeeming them for fast-line days, the 300-point gift (Activity_AddScore).
public class PointsTest extends AppTest {

    // the device user made by Activity_Main's first-user path, then the points screen as Main opens it
    private Activity_AddScore open() throws Exception {
        // The main screen is launched only to create the device user; its screen is not used
        // further.
        launch(Activity_Main.class);
        waitFor(() -> SPUtils.getInstance(app).hasuser());
        // The current time is passed as networktime, which the screen is opened with.
        Intent i = new Intent(app, Activity_AddScore.class).putExtra("networktime", System.currentTimeMillis());
        return Robolectric.buildActivity(Activity_AddScore.class, i).setup().get();
    }

    /**
     * SQLException is wrapped in an unchecked exception so this can be called inside waitFor
     * lambdas.
     */
    static UserInfo user(android.content.Context app) {
        try {
            return UserManager.INSTANCE.queryUser(SPUtils.getInstance(app).getUserEmail());
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    // whether the user's FastVpnUser item in DynamoDB (found by email) holds that value
    static boolean dynamoHas(android.content.Context app, String name, String value) {
        // With no item found, v stays null and the answer is false.
        List<Map<String, AttributeValue>> items = userItems(app, SPUtils.getInstance(app).getUserEmail());
        AttributeValue v = items.isEmpty() ? null : items.get(0).get(name);
        // Numbers are compared by their N string and others by their S string, so "300" matches a
        // numeric 300.
        return v != null && value.equals(v.getN() != null ? v.getN() : v.getS());
    }

    // taps a row and waits for the toast it ends in; the share row returns from the chooser (request 99)
    private String tap(Activity_AddScore a, int row) throws Exception {
        // Counting toasts before the tap keeps an earlier toast from satisfying the wait.
        int toasts = ShadowToast.shownToastCount();
        ((ViewGroup) a.findViewById(R.id.score_lin)).getChildAt(row).performClick();
        // Row 3 is share: it starts an activity, and answering it with RESULT_OK lets the reward
        // be granted.
        if (row == 3) shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void earnPointsOncePerDay() throws Exception {
        Activity_AddScore a = open();
        // Check-in 15, ad 20, draw 130, share 10. A second tap the same day shows the row's
        // "already done" text and leaves the score unchanged.
        int[] points = {15, 20, 130, 10};
        int[] done = {R.string.havecheckintoday, R.string.havewatchadtoday, R.string.haveluckdrawtoday, R.string.havesharetoday};
        // Starts from the current score, which already includes the gift; from 300 the title ends
        // at "Points: 475".
        int score = user(app).getAllscore();
        for (int row = 0; row < 4; row++) {
            assertEquals("+" + points[row] + " points", tap(a, row));
            score += points[row];
            assertEquals(score, (int) user(app).getAllscore());
            assertEquals(app.getString(done[row]), tap(a, row));
            assertEquals(score, (int) user(app).getAllscore());
        }
        assertEquals("Points: " + score, ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        // Expected remote values are captured as strings before polling.
        String all = "" + score;
        String share = user(app).getPeriodshare();
        waitFor(() -> dynamoHas(app, "allscore", all) && dynamoHas(app, "periodshare", share));
        // checked in on two days with the partner app installed: the next visit grants the install reward once
        SPUtils.getInstance(app).setcheckintimes(2);
        android.content.pm.PackageInfo partner = new android.content.pm.PackageInfo();
        partner.packageName = "com.jaldetor.camscan";
        shadowOf(app.getPackageManager()).installPackage(partner);
        // Rebuilt without extras; the install reward is granted during setup, so its toast is
        // already the latest one.
        a = Robolectric.buildActivity(Activity_AddScore.class).setup().get();
        assertEquals("+1000 points", ShadowToast.getTextOfLatestToast());
        assertEquals(score + 1000, (int) user(app).getAllscore());
        // The four earning rows remain after the reward.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.score_lin)).getChildCount());
    }

    @Test
    public void redeemPointsForFastDays() throws Exception {
        Activity_AddScore a = open();
        ViewGroup rows = a.findViewById(R.id.userscore_lin);
        // The balance is exactly the 300-point gift.
        assertEquals(300, (int) user(app).getAllscore());
        // 3 days cost 300: the balance must be more than the cost
        rows.getChildAt(1).performClick();
        assertEquals(app.getString(R.string.notenocuthpoints), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_BuyScore.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        long before = System.currentTimeMillis();
        // Row 0 costs 100 points for one day.
        rows.getChildAt(0).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You spent 100 points on 1 days of fast lines.", shadowOf(d).getMessage().toString());
        // The positive button confirms; idling the main looper runs the work it posts.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo u = user(app);
        assertEquals(200, (int) u.getAllscore());
        // days holds the milliseconds from before the click to the new expiry; one day is
        // expected, within a minute.
        long days = DateHelper.parsetime(u.getExpirationDate()).getTimeInMillis() - before;
        assertTrue(Math.abs(days - 24 * 3600_000L) < 60_000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.expiretime_tv).getVisibility());
        waitFor(() -> dynamoHas(app, "allscore", "200") && dynamoHas(app, "expirationDate", u.getExpirationDate()));
        // The redemption is also logged in FastVPNScore by userID; one record is expected, with
        // 100 spent and 200 left.
        ScanRequest scores = new ScanRequest("FastVPNScore").addScanFilterEntry("userID", new Condition()
                .withComparisonOperator(ComparisonOperator.EQ).withAttributeValueList(new AttributeValue(u.getUserID())));
        waitFor(() -> new AwsClientManager(app).ddb().scan(scores).getCount() == 1);
        Map<String, AttributeValue> s = new AwsClientManager(app).ddb().scan(scores).getItems().get(0);
        assertEquals("100", s.get("score").getN());
        assertEquals("200", s.get("lastscore").getN());
    }

    @Test
    public void giftOf300PointsOnFreshInstall() throws Exception {
        open();
        // The first visit shows the gift dialog during setup.
        assertEquals("You got 300 points as a gift.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        UserInfo u = user(app);
        assertEquals(300, (int) u.getAllscore());
        waitFor(() -> dynamoHas(app, "allscore", "300") && dynamoHas(app, "giftscoretime", u.getGiftscoretime()));
        // given once: the next visit finds giftscoretime set
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(Activity_AddScore.class).setup();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(300, (int) user(app).getAllscore());
    }
}
