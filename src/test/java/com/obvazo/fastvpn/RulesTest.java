/*
 * Checks the helpers the screens depend on, without opening any screen: sorting and naming of
 * lines, the built-in lines and replacement of group lines, and subscription expiry from the
 * backend and offline. It also covers merging a remote user into the local row and the result
 * codes of sign-in and sign-up. Small builders (line, remote, sub) make inputs holding only the
 * fields each rule reads. The offline case swaps the default ProxySelector and restores it in a
 * finally block, because it affects every later connection in the process.
 */
package com.obvazo.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.github.shadowsocks.database.UserInfo;
import com.github.shadowsocks.database.UserManager;
import com.obvazo.fastvpn.aws.AwsClientManager;
import com.obvazo.fastvpn.aws.AwsDbManager;
import com.obvazo.fastvpn.aws.AwsDbManagerResult;
import com.obvazo.fastvpn.beans.Subscription;
import com.obvazo.fastvpn.helper.ProfileHelper;
import com.obvazo.fastvpn.helper.ProfileNameHelper;
import com.obvazo.fastvpn.http.MyRequest;
import com.obvazo.fastvpn.http.RestClient;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.Test;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// The rules the jobs rest on: line order and names, the built-in lines, the subscription expiry,
// the local user merge, and the sign-in/sign-up answers.
public class RulesTest extends AppTest {

    /**
     * Only the name and type are set, which is all that sorting reads.
     */
    private static Profile line(String name, int type) {
        Profile p = new Profile();
        p.setName(name);
        p.setProfiletype(type);
        return p;
    }

    /**
     * Joins the names with single spaces, so whole orderings compare as one string.
     */
    private static String names(List<Profile> profiles) {
        StringBuilder s = new StringBuilder();
        for (Profile p : profiles) s.append(s.length() > 0 ? " " : "").append(p.getName());
        return s.toString();
    }

    // group free (3), built-in free (2), group fast (1), built-in fast (0); then country, then name
    @Test
    public void linesSortByTypeThenCountry() {
        List<Profile> lines = new ArrayList<>();
        // All ten are type 0. Country order puts sg first, then ru, jp, usa, hk, kr, ge, uk, ca,
        // and within sg the names give sg1 before sg2.
        for (String n : "ca1 uk1 ge1 kr1 hk1 usa10 jp1 ru1 sg2 sg1".split(" ")) lines.add(line(n, 0));
        lines.add(line("hk2", 1));
        lines.add(line("jp2", 2));
        lines.add(line("ru3", 3));
        // The three other types come first, highest type first, ahead of the type 0 block.
        assertEquals("ru3 jp2 hk2 sg1 sg2 ru1 jp1 usa10 hk1 kr1 ge1 uk1 ca1", names(ProfileHelper.getallprofiles(lines)));
    }

    @Test
    public void lineNames() {
        String[][] cases = {{"ru3", "Russia 3"}, {"jp1", "Japan 1"}, {"sg2", "Singapore 2"}, {"uk1", "United Kingdom 1"},
                {"kr1", "Korea 1"}, {"hk4", "Hong Kong 4"}, {"usa10", "United States 10"}, {"ge1", "Germany 1"},
                {"ca1", "Canada 1"}, {"xx1", ""}, {"sgx", "Singapore 1"}};
        // The input code is the failure message; an unknown country gives "", and a non-numeric
        // suffix such as "sgx" falls back to 1.
        for (String[] c : cases) assertEquals(c[0], c[1], ProfileNameHelper.gethostname(app, c[0]));
        // The country type is the letters before the number.
        assertEquals("usa", ProfileNameHelper.getcountrytype("usa10"));
        assertEquals("hk", ProfileNameHelper.getcountrytype("hk1"));
    }

    // Main takes free[0..3] and fast[0,1,2,4] (and indexes up to 7); a line sync replaces only its own type
    @Test
    public void builtInLinesAndGroupReplacement() throws Exception {
        ProfileManager pm = ProfileManager.INSTANCE;
        // Removes the group lines of both kinds, so only the built-in lines and the two made below
        // remain.
        pm.deletegroupprofiles();
        pm.deletegroupfreeprofiles();
        // kr9 is a type 1 group line and jp9 a type 3 group line.
        pm.createprofile("kr9", "kr9.host", "p", 1, 1, "m");
        pm.createprofile("jp9", "jp9.host", "p", 1, 3, "m");
        assertEquals("sg1 ru1 jp1 usa1", names(ProfileHelper.getallprofiles(pm.getfreeline(""))));
        assertEquals("sg2 ru2 jp2 usa2 hk1 kr1 uk1 ca1", names(ProfileHelper.getallprofiles(pm.getfastline(""))));
        // deletegroupprofiles removes kr9 (type 1) but keeps jp9 (type 3).
        pm.deletegroupprofiles();
        assertEquals("jp9", mine(pm));
        pm.deletegroupfreeprofiles();
        assertEquals("", mine(pm));
        // Twelve lines of even type (0 or 2) remain, so neither delete touches the built-in lines.
        assertEquals(12, pm.getallprofiles(0).stream().filter(p -> p.getProfiletype() % 2 == 0).count());
    }

    // this test's group lines (a line sync of another test's screen may add its own)
    private static String mine(ProfileManager pm) throws Exception {
        // removeIf runs on a copy of the manager's list.
        List<Profile> lines = new ArrayList<>(pm.getallprofiles(0));
        lines.removeIf(p -> !p.getName().endsWith("9"));
        return names(lines);
    }

    private static Subscription sub(String sku, String token) {
        Subscription s = new Subscription();
        s.setSubscriptionID(sku);
        s.setPurchaseToken(token);
        s.setPurchasetime(1579046400000L); // 2020-01-15 00:00 UTC
        s.setNowtime(1589932800000L); // 2020-05-20 00:00 UTC
        return s;
    }

    // the backend's expiry for a known token, none for an unknown one; unreachable backend: the end of the
    // current billing period counted from the purchase
    @Test
    public void subscriptionExpiry() {
        String token = UUID.randomUUID().toString();
        // Registers the token with the backend, so the lookup below finds a known expiry.
        new RestClient().execute(MyRequest.BASEURL + "/registerpurchase", "purchasetoken=" + token + "&expirytime=1767225600000");
        Subscription s = sub("ll_fv_grp1_1y_t30", token);
        // 1 means an expiry was found; it is then stored on s along with the renewing flag.
        assertEquals(1, new MyRequest().getexpiretime(s));
        assertEquals("2026-01-01 00:00:00", s.getExpiretime());
        assertEquals(1, s.isIsrenewing());
        // An unknown token returns 0 and leaves the expiry unset.
        s = sub("ll_fv_grp1_1y_t30", "unknown" + token);
        assertEquals(0, new MyRequest().getexpiretime(s));
        assertNull(s.getExpiretime());
        // a status other than 200 reaches the caller as it is
        assertEquals(404, new RestClient().execute(MyRequest.BASEURL + "/unknown", "").getErrcode());

        // Kept so the default can be restored after the offline cases.
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection now fails at proxy selection, which makes the backend unreachable.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                throw new IllegalStateException("no network");
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            String[][] cases = {{"ll_fv_grp1_1m_t3", "2020-06-15 00:00:00"}, {"ll_fv_grp2_3m_t5", "2020-07-15 00:00:00"},
                    {"ll_fv_grp1_1y_t30", "2021-01-15 00:00:00"}};
            // Now falls four months and five days after purchase. A monthly plan's current period
            // ends five months after purchase, a 3-month plan's second period ends six months
            // after, and a yearly plan ends one year after.
            for (String[] c : cases) {
                s = sub(c[0], token);
                assertEquals(1, new MyRequest().getexpiretime(s));
                assertEquals(c[0], c[1], s.getExpiretime());
            }
        } finally {
            // Restored even when an assertion fails; otherwise later tests would have no network.
            ProxySelector.setDefault(direct);
        }
    }

    /**
     * The port stands for the line settings, and the two times decide whether data or line
     * settings count as newer.
     */
    private static UserInfo remote(String id, String email, String updated, String synced, int port) {
        UserInfo u = new UserInfo();
        u.setUserID(id);
        u.setUseremail(email);
        u.setLastUpdateTime(updated);
        u.setLastsyncprofileTime(synced);
        u.setPassword("pw");
        u.setRemotePort(port);
        return u;
    }

    /**
     * The result's flags report whether data and line settings changed.
     */
    private static AwsDbManagerResult merge(UserInfo u) {
        AwsDbManagerResult r = new AwsDbManagerResult();
        UserManager.INSTANCE.createorupdateUser(u.getUseremail(), u, r);
        return r;
    }

    // how a user read from DynamoDB is merged into the local row
    @Test
    public void remoteUserMerge() throws Exception {
        UserManager um = UserManager.INSTANCE;
        String id = UUID.randomUUID().toString(), email = id + "@mail.example";
        // An unknown user is new: both data and line settings change.
        AwsDbManagerResult r = merge(remote(id, email, "2024010", "2024010", 1));
        assertTrue(r.changedata && r.changeprofileinfo);
        // newer data, same line settings
        r = merge(remote(id, email, "2024011", "2024010", 1));
        assertTrue(r.changedata);
        assertFalse(r.changeprofileinfo);
        assertEquals("2024011", um.queryUser(email).getLastUpdateTime());
        // older data but a newer line sync with another port
        r = merge(remote(id, email, "2024010", "2024012", 2));
        assertTrue(r.changedata && r.changeprofileinfo);
        assertEquals(2, um.queryUser(email).getRemotePort());
        // nothing newer: kept, unless the account is type 99
        r = merge(remote(id, email, "2024010", "2024010", 3));
        assertFalse(r.changedata);
        UserInfo u99 = remote(id, email, "2024010", "2024010", 3);
        u99.setAccountType(99);
        // Type 99 forces a data change even with nothing newer, yet the port stays 2, so this does
        // not take the remote line settings.
        assertTrue(merge(u99).changedata);
        assertEquals(2, um.queryUser(email).getRemotePort());
        // local changes waiting for upload win over newer remote data
        um.updateUsersyncstatus(3, "2024013", email);
        r = merge(remote(id, email, "2024019", "2024019", 4));
        assertFalse(r.changedata);
        // The result returns the local status and row instead of the remote ones.
        assertEquals(3, r.getSyncstatus());
        assertEquals("2024013", r.getUserInfo().getLastUpdateTime());
        assertEquals(2, um.queryUser(email).getRemotePort());
    }

    private int call(boolean signin, String email, String password) {
        // Each call uses a new manager on the real DynamoDB client.
        AwsDbManager m = new AwsDbManager(app, new AwsClientManager(app).ddb());
        AwsDbManagerResult r = new AwsDbManagerResult();
        if (signin) m.signin(email, password, r);
        else m.signup(email, password, r);
        return r.getResulttype();
    }

    // sign-up: 1 ok, 0 email taken (any case); sign-in: 1 no such user, 3 wrong password, 0 ok (any case)
    @Test
    public void signInAndUpAnswers() {
        // A random mixed-case email keeps reruns from colliding and exercises case folding.
        String email = "Rules" + UUID.randomUUID() + "@Mail.example";
        assertEquals(1, call(false, email, "pw1"));
        // The same email in capitals counts as taken.
        assertEquals(0, call(false, email.toUpperCase(), "pw2"));
        // A prefixed email matches no user.
        assertEquals(1, call(true, "x" + email, "pw1"));
        assertEquals(3, call(true, email, "pw2"));
        // Resets to a device user with no account, so the sign-in below switches the stored email.
        SPUtils.getInstance(app).sethasaccount(false);
        SPUtils.getInstance(app).setUserEmail("device");
        assertEquals(0, call(true, email.toUpperCase(), "pw1"));
        // The stored email is the lowercased form, whatever case was entered.
        assertEquals(email.toLowerCase(), SPUtils.getInstance(app).getUserEmail());
        assertTrue(SPUtils.getInstance(app).hasaccount());
    }
}
