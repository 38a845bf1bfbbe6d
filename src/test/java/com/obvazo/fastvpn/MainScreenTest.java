/*
 * Drives the main screen under Robolectric against a bound VPN service, checking both what the
 * screen shows and the order of states the service reports. Before each test, a callback is
 * registered on the service binder. It records every state change as "State line" in seen, and the
 * service is destroyed after the test. Tests begin either on a fresh launch or through start(),
 * which marks lines as synced today and waits for a user. connect() taps the button, grants the
 * VPN request if one was started, and waits for the connected label. Later assertions index seen
 * by position, so each connect must add exactly one Connecting and one Connected entry first.
 */
package com.obvazo.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.VpnService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.github.shadowsocks.preference.DataStore;
import com.obvazo.fastvpn.activity.Activity_LineChoose;
import com.obvazo.fastvpn.activity.Activity_Main;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// Activity_Main: first launch, connect/disconnect, the connect-error dialog, the route toggle, a line chosen while
// connected, the end of a free session.
public class MainScreenTest extends AppTest {
    private SPUtils sp;
    /**
     * JUnit makes a new instance per test, so the list starts empty and positions such as
     * subList(2, 5) count from that test's first state.
     */
    private final List<String> seen = new ArrayList<>(); // "State line" as the service reports it

    @Before
    public void watchService() {
        sp = SPUtils.getInstance(app);
        ((IShadowsocksService) vpn.get().onBind(new Intent(app, VpnService.class))).registerCallback(new IShadowsocksServiceCallback() {
            public void stateChanged(BaseService.State s, String line, String msg) {
                // Only the state and line name are kept and msg is dropped, so entries compare as
                // strings like "Connected hk2".
                seen.add(s + " " + line);
            }

            // Traffic callbacks are ignored; only state changes are checked here.
            public void trafficUpdated(long id, TrafficStats t) {
            }

            public void trafficPersisted(long id) {
            }
        }, 0);
    }

    @After
    public void stopService() {
        // Tears the service down so a running tunnel and this test's callback cannot leak into the
        // next test.
        vpn.destroy();
    }

    @Test
    public void firstLaunchCreatesUserAndLines() throws Exception {
        // A fresh launch with no stored user takes the first-user path.
        Activity_Main main = launch(Activity_Main.class);
        // Waits for both the stored user and the special free line sync; comparing the sync time
        // proves the server answer was saved, not just started.
        waitFor(() -> sp.hasuser() && sp.getsyncspecialfreeprofiletime().equals("20240601000000000"));
        // The device user is keyed by ANDROID_ID, so both the local query and the DynamoDB lookup
        // use it.
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        UserInfo u = UserManager.INSTANCE.queryUser(id);
        assertEquals(14, u.getAccountType());
        List<Map<String, AttributeValue>> items = userItems(app, id);
        // Exactly one remote item shows the user was uploaded once and not duplicated.
        assertEquals(1, items.size());
        assertEquals(u.getUserID(), items.get(0).get("userID").getS());
        // the server's free lines are stored; the service will start on the line chosen for this device
        assertTrue(ProfileManager.INSTANCE.getallprofiles(0).stream().anyMatch(p -> p.getProfiletype() == 3 && "hk2".equals(p.getName())));
        // The profile the service will start on must be the same id the screen stored as the
        // switch profile.
        assertEquals(sp.getSwitchprofileid(), DataStore.INSTANCE.getProfileId());
        assertTrue(ProfileManager.INSTANCE.getProfile(sp.getSwitchprofileid()) != null);
        assertEquals(app.getString(R.string.profileauto), text(main, R.id.nowname_tv));
        assertEquals(app.getString(R.string.connect), text(main, R.id.servicestatus_tv));
    }

    @Test
    public void connectAndDisconnect() throws Exception {
        // start() leaves a user in place and today's lines synced, so the screen goes straight to
        // its connect state.
        Activity_Main main = start().get();
        List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.servicestatus_tv)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable e) {
            }
        });
        connect(main);
        // Exactly two label changes: connecting, then connected, with nothing in between.
        assertEquals(Arrays.asList(app.getString(R.string.connecting), app.getString(R.string.connected)), shown);
        String line = line();
        assertEquals(Arrays.asList("Connecting " + line, "Connected " + line), seen);
        // The same button toggles, so tapping it while connected disconnects.
        main.findViewById(R.id.startserivice_rl1).performClick();
        waitFor(() -> text(main, R.id.servicestatus_tv).equals(app.getString(R.string.connect)));
        // subList(2, ...) skips the two connect states already checked above.
        assertEquals(Arrays.asList("Stopping " + line, "Stopped " + line), seen.subList(2, seen.size()));
        assertTrue(BaseService.INSTANCE.getRunning() == null);
    }

    @Test
    public void connectErrorDialogChoices() throws Exception {
        Activity_Main main = start().get();
        // Connections are made to fail here, so the connect-error dialog is expected instead of a
        // plain connected state.
        online = false;
        tapConnect(main);
        // A null previous dialog means any showing dialog that holds the changeauto row is
        // accepted.
        AlertDialog error = errorDialog(null);
        // auto mode tried other lines before giving up; the display still says connected
        assertTrue(seen.stream().filter(s -> s.startsWith("Connected")).distinct().count() > 1);
        assertEquals(app.getString(R.string.connected), text(main, R.id.servicestatus_tv));
        // n marks where the states caused by choosing auto begin.
        int n = seen.size();
        error.findViewById(R.id.changeauto_rl).performClick();
        assertFalse(error.isShowing());
        assertEquals(app.getString(R.string.profileauto), text(main, R.id.nowname_tv));
        assertTrue(sp.isuseauto());
        // Passing the first dialog makes errorDialog wait for a new instance rather than return
        // the closed one.
        AlertDialog again = errorDialog(error); // reloaded on the auto lines, which fail again
        // The reload stops the old tunnel at seen[n] and is connected again two states later, at
        // seen[n + 2].
        assertTrue(seen.get(n).startsWith("Stopping") && seen.get(n + 2).startsWith("Connected"));
        // The second choice leaves auto and opens the line chooser.
        again.findViewById(R.id.changeself_rl).performClick();
        // A one-element array lets the lambda hand back the request it found.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(Activity_LineChoose.class.getName(), next[0].intent.getComponent().getClassName());
        // Request code 2 and backconnect true ask the chooser to reconnect once a line is picked.
        assertEquals(2, next[0].requestCode);
        assertTrue(next[0].intent.getBooleanExtra("backconnect", false));
        // The service is already stopped by the time the chooser opens.
        assertTrue(seen.get(seen.size() - 1).startsWith("Stopped"));
        assertTrue(BaseService.INSTANCE.getRunning() == null);
    }

    @Test
    public void routeToggleReloadsWhileConnected() throws Exception {
        Activity_Main main = start().get();
        // The default route is "all"; one tap switches it to "bypass-china" and checks the box.
        assertEquals("all", sp.getRoute());
        main.findViewById(R.id.rorute_rl).performClick();
        assertEquals("bypass-china", sp.getRoute());
        assertEquals(R.mipmap.checked, shadowOf(((ImageView) main.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId());
        waitFor(() -> true);
        // A toggle while disconnected must not start or reload the service.
        assertTrue(seen.isEmpty());
        connect(main);
        String line = line();
        // The tunnel takes the route stored in preferences at the time it connects.
        assertEquals("bypass-china", BaseService.INSTANCE.getRunning().getTunnel().getRoute());
        main.findViewById(R.id.rorute_rl).performClick();
        assertEquals("all", sp.getRoute());
        assertEquals(R.mipmap.unchecked, shadowOf(((ImageView) main.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId());
        // Five entries are the two connect states plus Stopping, Connecting and Connected from the
        // reload, with no Stopped entry in between.
        waitFor(() -> seen.size() == 5);
        assertEquals(Arrays.asList("Stopping " + line, "Connecting " + line, "Connected " + line), seen.subList(2, 5));
        assertEquals("all", BaseService.INSTANCE.getRunning().getTunnel().getRoute());
        assertEquals(app.getString(R.string.connected), text(main, R.id.servicestatus_tv));
    }

    @Test
    public void choosingLineWhileConnectedReloadsOnIt() throws Exception {
        Activity_Main main = start().get();
        connect(main);
        String old = line();
        // Any free line other than the current one will do; get() fails the test if only one free
        // line exists.
        Profile other = ProfileManager.INSTANCE.getfreeline("").stream().filter(p -> !p.getName().equals(old)).findFirst().get();
        main.findViewById(R.id.chooseprofile_rl).performClick();
        // Built the way the chooser would answer: position 1, the chosen profile id, and
        // backconnect false.
        Intent chosen = new Intent().putExtra("position", 1).putExtra("profileid", other.getId()).putExtra("backconnect", false);
        // Delivered as the result of the chooser request the click just started.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        // Same count as the route test: two connect states plus the three reload states.
        waitFor(() -> seen.size() == 5);
        assertEquals(Arrays.asList("Stopping " + old, "Connecting " + other.getName(), "Connected " + other.getName()), seen.subList(2, 5));
        assertEquals(other.getId(), DataStore.INSTANCE.getProfileId());
    }

    @Test
    public void freeSessionEndsAtExpiry() throws Exception {
        ActivityController<Activity_Main> c = start();
        Activity_Main main = c.get();
        // Captured before connecting, so the expiry set on connect should be about now plus one
        // hour.
        long now = System.currentTimeMillis();
        connect(main);
        // a free device user gets one hour
        assertEquals(now + 3600_000, sp.getExpiretime(), 60_000);
        // Moving the expiry into the past and then advancing the main looper a minute lets the
        // screen's periodic check stop the session.
        sp.setExpiretime(System.currentTimeMillis() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> BaseService.INSTANCE.getRunning() == null);
        assertEquals("Stopped " + line(), seen.get(seen.size() - 1));
        // This flag marks a stop caused by expiry; it is checked again after the resume below.
        assertTrue(sp.isStopbynowatch());
        assertEquals(app.getString(R.string.connect), text(main, R.id.servicestatus_tv));
        // On resume the screen reports the ended session in a dialog and clears the flag.
        c.pause().resume();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.flowisreached), shadowOf(d).getMessage().toString());
        assertFalse(sp.isStopbynowatch());
        c.pause(); // ends its 45 s sync timer, which the minute above let run
    }

    // a device whose lines were synced today, with its user created
    private ActivityController<Activity_Main> start() throws InterruptedException {
        sp.setlastspecialtime(System.currentTimeMillis());
        // setup() takes the activity through create, start and resume, so its start-up sync and
        // user checks run here.
        ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup();
        // Drops the record of services started during setup.
        shadowOf(app).clearStartedServices();
        waitFor(sp::hasuser);
        return c;
    }

    // taps connect and grants the VPN permission if asked
    private void tapConnect(Activity_Main main) {
        main.findViewById(R.id.startserivice_rl1).performClick();
        // When no request activity was started, ask is null and there is nothing to answer.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        if (ask != null) shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
    }

    private void connect(Activity_Main main) throws InterruptedException {
        tapConnect(main);
        // Returns only once the label reads connected, so callers can read line() and seen at
        // once.
        waitFor(() -> text(main, R.id.servicestatus_tv).equals(app.getString(R.string.connected)));
    }

    private AlertDialog errorDialog(AlertDialog previous) throws InterruptedException {
        AlertDialog[] d = new AlertDialog[1];
        // The dialog must be new, showing, and contain the changeauto row, which sets the
        // connect-error dialog apart from any other dialog.
        waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != previous && d[0] != null
                && d[0].isShowing() && d[0].findViewById(R.id.changeauto_rl) != null);
        return d[0];
    }

    // the line chosen for the service
    private String line() {
        // The switch profile id stored in preferences names the line the service uses, so the
        // result matches the names in seen.
        Profile p = ProfileManager.INSTANCE.getProfile(sp.getSwitchprofileid());
        return p.getName();
    }

}
