/*
 * Tests line choosing, the share, feedback and privacy entries, the rating offer, and the periodic
 * user and line syncs through the main screen under Robolectric. Most tests begin with start,
 * which waits until the app has its device user and its first line sync, so line lists are filled
 * before any tap. Started activities are read back from the shadows and their results fed in with
 * receiveResult, standing in for the framework. Background threads and service starts run inside
 * waitFor from AppTest.
 */
package com.obvazo.fastvpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amazonaws.services.dynamodbv2.model.AttributeAction;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.database.UserManager;
import com.github.shadowsocks.preference.DataStore;
import com.obvazo.fastvpn.activity.Activity_AddScore;
import com.obvazo.fastvpn.activity.Activity_LineChoose;
import com.obvazo.fastvpn.activity.Activity_Main;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.utils.DateHelper;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;
import java.util.TreeSet;

// A4 line choosing, A13-A15 share/feedback/privacy, A16 rating, and the user and line syncs.
public class LinesAndMenuTest extends AppTest {

    /**
     * Uses launch so the bind-start recorded during setup is dropped before waiting.
     */
    private Activity_Main start() throws Exception {
        Activity_Main main = launch(Activity_Main.class);
        SPUtils sp = SPUtils.getInstance(app);
        // the device user exists and the first line sync (LOADING_SPECIAL) has stored the backend's lines
        waitFor(() -> sp.hasuser() && !sp.getsyncspecialfreeprofiletime().startsWith("2021"));
        return main;
    }

    private View row(RecyclerView list, int position) throws Exception {
        // Rows are bound only after layout, which takes turns of the looper, so the row is polled
        // for.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chooseLine() throws Exception {
        Activity_Main main = start();
        main.findViewById(R.id.chooseprofile_rl).performClick();
        Intent toLines = shadowOf(main).getNextStartedActivity();
        Activity_LineChoose lines = Robolectric.buildActivity(Activity_LineChoose.class, toLines).setup().get();
        RecyclerView list = lines.findViewById(R.id.recycleview);
        // fast lines are locked for a free device account: a tap leads to earning points
        lines.findViewById(R.id.fast_line).performClick();
        View fast = row(list, 1);
        assertEquals(View.VISIBLE, fast.findViewById(R.id.lock_iv).getVisibility());
        fast.performClick();
        // The locked row opens the earn-points screen and the chooser stays open.
        assertEquals(Activity_AddScore.class.getName(), shadowOf(lines).getNextStartedActivity().getComponent().getClassName());
        assertFalse(lines.isFinishing());
        // a free line is chosen and shown on the main screen
        lines.findViewById(R.id.free_line).performClick();
        View free = row(list, 1);
        // The row's profile id is a Long tag on all_rl; the chooser's result must carry the same
        // id.
        long id = (Long) free.findViewById(R.id.all_rl).getTag();
        String name = ((TextView) free.findViewById(R.id.name_tv)).getText().toString();
        free.performClick();
        assertTrue(lines.isFinishing());
        Intent result = shadowOf(lines).getResultIntent();
        // With 0 as the default, a missing extra fails the match.
        assertEquals(id, result.getLongExtra("profileid", 0));
        // Feeding the result back to main is what applies the choice: main shows the name,
        // DataStore holds the id and the auto flag is off.
        shadowOf(main).receiveResult(toLines, Activity.RESULT_OK, result);
        assertEquals(name, ((TextView) main.findViewById(R.id.nowname_tv)).getText().toString());
        assertEquals(id, DataStore.INSTANCE.getProfileId());
        assertFalse(SPUtils.getInstance(app).isuseauto());
    }

    @Test
    public void shareFeedbackPrivacy() throws Exception {
        Activity_Main main = start();
        shadowOf(main).clickMenuItem(R.id.share);
        main.findViewById(R.id.share_lin).performClick();
        // The menu item and the share_lin button each started a chooser, taken here in order; both
        // wrap an ACTION_SEND whose text ends with the app's store page.
        for (int i = 0; i < 2; i++) {
            Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=com.obvazo.fastvpn"));
        }
        // feedback goes only to a mail app
        addSendHandler("com.example.notes");
        // With only the notes package resolving the send intent, the app shows the toast and
        // starts nothing.
        main.findViewById(R.id.feedback_lin).performClick();
        assertEquals("Can't find mail application", ShadowToast.getTextOfLatestToast());
        addSendHandler("com.example.mail");
        main.findViewById(R.id.feedback_lin).performClick();
        // Once the mail package resolves too, the chooser's inner intent is addressed to it with
        // the feedback address and a subject prefix.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertArrayEquals(new String[]{"feedback@vpnapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("FastVPN Feedback("));
        main.findViewById(R.id.privacy_lin).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://privacy.vpnapp.example/policy"), privacy.getData());
    }

    private void addSendHandler(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Compose";
        // Registered against ACTION_SEND of type plain/text, so lookups for that same intent list
        // the package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("plain/text"), info);
    }

    // a stored device user with the rating conditions met but for showratetimes: Main opens, a tap connects, then disconnects
    private void connectWithRating(int shown) throws Exception {
        SPUtils sp = SPUtils.getInstance(app);
        // Only the first call launches Main to create the device user; the second reuses it.
        if (!sp.hasuser()) {
            launch(Activity_Main.class);
            waitFor(sp::hasuser);
        }
        // 3 * 24 * 3600_000 ms is 259,200,000 ms, so the first-shown time is three days back.
        sp.setShowratefirsttime(System.currentTimeMillis() - 3 * 24 * 3600_000L);
        // 1100 MiB is 1,153,433,600 bytes.
        sp.setUserdalltotal(1100L * 1024 * 1024); // enough for a second offer too
        sp.setShowratetimes(shown);
        // Launched again after the settings are written, so a new screen takes the taps.
        Activity_Main main = launch(Activity_Main.class);
        TextView status = main.findViewById(R.id.servicestatus_tv);
        main.findViewById(R.id.startserivice_rl1).performClick();
        // The first tap asks for VPN permission; answering RESULT_OK lets the connection go on.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null); // VPN permission
        // waitFor also delivers the service start the tap sent.
        waitFor(() -> app.getString(R.string.connected).equals(status.getText().toString()));
        main.findViewById(R.id.startserivice_rl1).performClick();
        // The second tap disconnects; the offer is counted only after this.
        waitFor(() -> app.getString(R.string.connect).equals(status.getText().toString()));
    }

    private long rateDialogs() {
        // The shown-dialog list keeps growing for the whole test, so counts add up across calls;
        // getTitle is a CharSequence, hence String.valueOf.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && app.getString(R.string.ratetitle).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
    }

    @Test
    public void ratingOfferedAfterTappedConnectionAtMostTwice() throws Exception {
        connectWithRating(0);
        // Starting from 0, the offer shows once and the counter becomes 1.
        assertEquals(1, rateDialogs());
        assertEquals(1, SPUtils.getInstance(app).getShowratetimes());
        connectWithRating(2);
        // Still one dialog after the run with the counter at 2: no further offer, and the counter
        // stays 2.
        assertEquals(1, rateDialogs());
        assertEquals(2, SPUtils.getInstance(app).getShowratetimes());
    }

    @Test
    public void syncPicksUpUserAndLineChanges() throws Exception {
        // Removing both server line types first means the wait below passes only after a sync has
        // stored them again.
        ProfileManager.INSTANCE.deletegroupprofiles();
        ProfileManager.INSTANCE.deletegroupfreeprofiles();
        ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup();
        shadowOf(app).clearStartedServices();
        SPUtils sp = SPUtils.getInstance(app);
        // The expected lines are read from the stub server's data file, relative to the working
        // directory.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/profiles.json"))));
        // Compared as sorted name@host sets, so order and duplicates do not matter.
        waitFor(() -> sp.hasuser() && lines(1).equals(lines(data, "profiles")) && lines(3).equals(lines(data, "freeprofiles")));
        // a change made to the user's item in DynamoDB (with a newer lastUpdateTime, as every writer sets) reaches the
        // device on the next periodic QUERY_USER
        String userID = UserManager.INSTANCE.queryUser(sp.getUserEmail()).getUserID();
        // 5 * 24 * 3600_000 ms is 432,000,000 ms, five days ahead.
        long expiry = System.currentTimeMillis() + 5 * 24 * 3600_000L;
        new AwsClientManager(app).ddb().updateItem(new UpdateItemRequest().withTableName("FastVpnUser")
                .addKeyEntry("userID", new AttributeValue(userID))
                .addAttributeUpdatesEntry("allscore", new AttributeValueUpdate(new AttributeValue().withN("777"), AttributeAction.PUT))
                .addAttributeUpdatesEntry("expirationDate", new AttributeValueUpdate(new AttributeValue(DateHelper.formatetime(expiry)), AttributeAction.PUT))
                .addAttributeUpdatesEntry("lastUpdateTime", new AttributeValueUpdate(new AttributeValue(DateHelper.formatetime(System.currentTimeMillis())), AttributeAction.PUT)));
        // Advances the main looper's clock six seconds so delayed work such as the dialog's
        // dismissal runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the loading dialog closes
        c.pause().resume(); // the sync timer starts again at once
        TextView expiretime = c.get().findViewById(R.id.expiretime);
        // The expected label is the expireson text with XXXX replaced by the formatted expiry
        // date.
        String shown = app.getString(R.string.expireson).replace("XXXX", DateHelper.getpurchaseyearmonthdaytime(expiry));
        waitFor(() -> shown.equals(expiretime.getText().toString()));
        // The new score reached the stored user too, not only the label.
        assertEquals(777, (int) UserManager.INSTANCE.queryUser(sp.getUserEmail()).getAllscore());
    }

    private static Set<String> lines(int profiletype) {
        Set<String> s = new TreeSet<>();
        try {
            // getallprofiles ignores its argument and returns every line, so the type filter is
            // done here.
            for (Profile p : ProfileManager.INSTANCE.getallprofiles(0)) {
                if (p.getProfiletype() == profiletype) s.add(p.getName() + "@" + p.getHost());
            }
        } catch (IOException e) {
            // getallprofiles declares IOException; wrapping it lets the helper be called inside
            // the waitFor lambda.
            throw new UncheckedIOException(e);
        }
        return s;
    }

    private static Set<String> lines(JSONObject data, String key) {
        Set<String> s = new TreeSet<>();
        // Each entry must have name and host fields.
        for (Object o : data.getJSONArray(key)) s.add(((JSONObject) o).getString("name") + "@" + ((JSONObject) o).getString("host"));
        return s;
    }
}
