/*
 * Base for every Robolectric test here: it starts the node stub servers once per JVM, routes https
 * through a fake network, gives each test a new device identity and a live VpnService, and offers
 * helpers to launch screens, query DynamoDB and wait for background work. Subclasses call launch
 * to open screens and waitFor to let the app's threads and service starts run; the static online
 * flag is shared by all of them and reset to true before each test.
 */
package com.obvazo.fastvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;

import com.github.shadowsocks.bg.VpnService;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

// The host's part for every test: the local DynamoDB and backend replacement (stubs/server), a fresh
// device (ANDROID_ID, settings), and what Android does with the VPN service's start and bind intents.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    /**
     * Bound in place of the real service, so waitFor can hand this instance the start intents the
     * app sends.
     */
    protected ServiceController<VpnService> vpn;

    @BeforeClass
    public static void startServers() throws Exception {
        // The property marks that the servers and the URL handler factory are already set in this
        // JVM; the factory can be set only once per JVM, so a second call would throw.
        if (System.getProperty("fastvpn.servers") != null) return;
        ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true);
        // Ports come from the endpoint system properties, so the servers listen where those URLs
        // point.
        pb.environment().put("DYNAMO_PORT", "" + new URL(System.getProperty("fastvpn.dynamodb.endpoint")).getPort());
        pb.environment().put("BACKEND_PORT", "" + new URL(System.getProperty("fastvpn.backend.url")).getPort());
        Process p = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        // Blocks until the server prints "ready"; a null line means its output ended first.
        for (String line; !"ready".equals(line = out.readLine()); ) {
            if (line == null) throw new IllegalStateException("stubs/server/server.js did not start");
        }
        System.setProperty("fastvpn.servers", "up");
        // Only https goes to Web; returning null leaves other protocols to the default handlers.
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Web() : null);
    }

    // The internet a device has: the public https pages the app reads for network time and for its
    // reachability check answer 200 with the time, or, with online false, cannot be found.
    protected static volatile boolean online;

    static class Web extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) {
            return new HttpURLConnection(u) {
                @Override
                public void connect() throws IOException {
                    // The other methods call this first, so while offline every request fails as
                    // an unknown host.
                    if (!online) throw new UnknownHostException(u.getHost());
                }

                @Override
                public int getResponseCode() throws IOException {
                    connect();
                    return HTTP_OK;
                }

                @Override
                public long getDate() {
                    // Zero is what a connection reports when it has no date.
                    return online ? System.currentTimeMillis() : 0;
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    connect();
                    return new ByteArrayInputStream(new byte[0]);
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }

                @Override
                public void disconnect() {
                }
            };
        }
    }

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        online = true;
        // A random 16-character ANDROID_ID makes each test a new device, so the app has to create
        // a new device user.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().substring(0, 16));
        Field f = SPUtils.class.getDeclaredField("spUtils");
        f.setAccessible(true);
        // Clears the cached SPUtils instance so one built during an earlier test is not reused.
        f.set(null, null);
        vpn = Robolectric.buildService(VpnService.class).create();
        // Binds to VpnService now return this instance's binder, the same service waitFor starts.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnService.class),
                vpn.get().onBind(new Intent(app, VpnService.class)));
    }

    // Robolectric records a bind as a start too: only the app's own startService calls start the service
    protected <T extends Activity> T launch(Class<T> activity) {
        T a = Robolectric.buildActivity(activity).setup().get();
        // Drops the starts recorded for binds during setup, so waitFor delivers only the app's own
        // startService intents.
        shadowOf(app).clearStartedServices();
        return a;
    }

    // the FastVpnUser items in DynamoDB with that email, through the app's own client
    static List<Map<String, AttributeValue>> userItems(Context app, String email) {
        // Queries the useremail-index secondary index by equality; callers pass the email already
        // lowercased.
        return new AwsClientManager(app).ddb().query(new QueryRequest("FastVpnUser").withIndexName("useremail-index")
                .addKeyConditionsEntry("useremail", new Condition().withComparisonOperator(ComparisonOperator.EQ)
                        .withAttributeValueList(new AttributeValue(email)))).getItems();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // runs the main looper, and the service start intents it sent, until the condition holds
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of at least 50 ms give about 30 seconds before failing.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each queued start intent goes to onStartCommand with flags 0 and startId 1.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) vpn.withIntent(s).startCommand(0, 1);
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
