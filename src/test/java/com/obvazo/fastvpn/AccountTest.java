/*
 * Drives sign-up, sign-in and sign-out end to end under Robolectric against the local DynamoDB
 * that AppTest starts. Each test starts from a new device, waits for the app's own device user,
 * then works through the drawer's sign button and the sign screen, checking the stored item,
 * preferences, toasts and drawer labels. Lookups finish off the main thread, so each step that
 * needs a result goes through waitFor.
 */
package com.obvazo.fastvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.github.shadowsocks.database.UserManager;
import com.obvazo.fastvpn.activity.Activity_Main;
import com.obvazo.fastvpn.activity.Activity_Signinandup;
import com.obvazo.fastvpn.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.UUID;

// A6 sign in / sign up from the drawer, A7 sign out.
public class AccountTest extends AppTest {
    /**
     * One password for every account made here, so signing in again with it must succeed.
     */
    private static final String PW = "secret1";

    @Test
    public void signUpFromDrawerShowsTheAccount() throws Exception {
        Activity_Main main = device();
        String email = newEmail();
        Intent request = signUp(main, email);
        // The item is found by the lowercased email while showemail keeps the typed case, so both
        // forms are stored.
        List<Map<String, AttributeValue>> items = userItems(app, email.toLowerCase());
        assertEquals(1, items.size());
        assertEquals(PW, items.get(0).get("userpassword").getS());
        assertEquals(email, items.get(0).get("showemail").getS());
        // Delivering RESULT_OK for the request is what makes the main screen refresh its drawer.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertDrawer(main, email, R.string.signout);
    }

    @Test
    public void signOutThenSignInAgain() throws Exception {
        Activity_Main main = device();
        String email = newEmail();
        shadowOf(main).receiveResult(signUp(main, email), Activity.RESULT_OK, null);
        SPUtils sp = SPUtils.getInstance(app);

        // With an account signed in, the same drawer button signs out instead of opening the sign
        // screen.
        main.findViewById(R.id.sign_rl).performClick();
        // UserManager has no user for the email any more, yet the sign-in below still succeeds, so
        // the account itself is kept.
        assertNull(UserManager.INSTANCE.queryUser(email.toLowerCase()));
        assertEquals(sp.getAndroidID(), sp.getUserEmail());
        assertFalse(sp.hasaccount());
        assertDrawer(main, app.getString(R.string.freeplan), R.string.signinandupp);

        Activity_Signinandup su = open(main);
        // The screen opens in sign-up mode; this button switches it to sign-in.
        su.findViewById(R.id.signup_rl).performClick();
        submit(su, email, PW);
        waitFor(su::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(su).getResultCode());
        assertEquals(email.toLowerCase(), sp.getUserEmail());
        // open only peeked at the request, so it is still queued here to be taken.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertDrawer(main, email, R.string.signout);
    }

    @Test
    public void failedSignInAndSignUpShowWhyAndStay() throws Exception {
        String email = newEmail();
        // The account made here stays, so signing up again with the same email fails with
        // emailexist.
        signUp(device(), email);
        Activity_Signinandup su = Robolectric.buildActivity(Activity_Signinandup.class).setup().get();
        assertEquals(app.getString(R.string.emailexist), failure(su, email, PW));
        // In sign-in mode a wrong password and an unknown email each give their own toast, and the
        // screen stays open.
        su.findViewById(R.id.signup_rl).performClick();
        assertEquals(app.getString(R.string.passworderror), failure(su, email, "wrong"));
        assertEquals(app.getString(R.string.usernotexist), failure(su, newEmail(), PW));
    }

    @Test
    public void badInputIsRefusedBeforeAnyLookup() {
        Activity_Signinandup su = Robolectric.buildActivity(Activity_Signinandup.class).setup().get();
        // One tap with both fields empty gives both the missing-email and the missing-password
        // toast.
        submit(su, "", "");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.emailnotnull)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.passwordnotnull)));
        submit(su, "not-an-email", PW);
        assertEquals(app.getString(R.string.unableemail), ShadowToast.getTextOfLatestToast());
        // Three toasts in all means no lookup ran and added an error toast of its own.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(su.isFinishing());
    }

    private static String newEmail() {
        // The random eight-character part makes every email new; the mixed case checks
        // lowercasing.
        return "Ann." + UUID.randomUUID().toString().substring(0, 8) + "@Example.com";
    }

    private Activity_Main device() throws Exception {
        Activity_Main main = launch(Activity_Main.class);
        waitFor(() -> SPUtils.getInstance(app).hasuser());
        return main;
    }

    private Activity_Signinandup open(Activity_Main main) {
        main.findViewById(R.id.sign_rl).performClick();
        // Peeked, not taken, so callers can still take the request for receiveResult.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Activity_Signinandup.class.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Signinandup.class, request).setup().get();
    }

    // signs up through the drawer's screen; returns the screen's request for receiveResult
    private Intent signUp(Activity_Main main, String email) throws Exception {
        Activity_Signinandup su = open(main);
        submit(su, email, PW);
        waitFor(su::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(su).getResultCode());
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private void submit(Activity_Signinandup su, String email, String password) {
        ((EditText) su.findViewById(R.id.email_et)).setText(email);
        ((EditText) su.findViewById(R.id.password_et)).setText(password);
        su.findViewById(R.id.sign_rl).performClick();
    }

    private String failure(Activity_Signinandup su, String email, String password) throws Exception {
        // Cleared first so the wait below ends on this submit's toast, not an earlier one.
        ShadowToast.reset();
        submit(su, email, password);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(su.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertDrawer(Activity_Main main, String account, int sign) {
        assertEquals(account, ((TextView) main.findViewById(R.id.accountname)).getText().toString());
        assertEquals(main.getString(sign), ((TextView) main.findViewById(R.id.sign_tv)).getText().toString());
    }
}
