/*
 * Covers registration and login against AppServer: a valid form registers once and closes the
 * screen, each broken form rule shows its message without creating the user, and login stores the
 * user's details and opens home. fill() opens the registration screen, types every field, sets the
 * terms box and presses register, then returns the screen so a test can read field errors or wait
 * on it. Other cases check that offline submits leave no loading state, that AesCrypto wraps
 * cipher failures in a RuntimeException caused by a GeneralSecurityException, and that the privacy
 * and register links open their targets.
 */
package smar.tsitetod.evelop.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import smar.tsitetod.evelop.AppTestBase;
import smar.tsitetod.evelop.R;
import smar.tsitetod.evelop.Smart_HomeActivity;
import smar.tsitetod.evelop.core.AesCrypto;

@RunWith(RobolectricTestRunner.class)
public class LoginRegistrationTest extends AppTestBase {

    private Smart_RegistrationActivity fill(String name, String mobile, String password, String confirm, String referral, boolean agreed) {
        Smart_RegistrationActivity screen = start(Smart_RegistrationActivity.class);
        type(screen, R.id.reg_username, name);
        type(screen, R.id.reg_mobileno, mobile);
        type(screen, R.id.reg_password, password);
        type(screen, R.id.reg_confirmpass, confirm);
        type(screen, R.id.reg_refferal, referral);
        ((CheckBox) screen.findViewById(R.id.ckeckbox)).setChecked(agreed);
        screen.findViewById(R.id.register).performClick();
        return screen;
    }

    /**
     * Gives the error set on the EditText, or null when there is none.
     */
    private static CharSequence error(Smart_RegistrationActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void registrationRegistersOnceAndCloses() throws Exception {
        startup();
        Smart_RegistrationActivity screen = fill("Asha", "9000000001", "secret1", "secret1", "REF0", true);
        // Registration completes asynchronously; the screen finishing marks the server's reply.
        waitUntil(screen::isFinishing);
        assertEquals("Registration successful, please log in", ShadowToast.getTextOfLatestToast());

        // The same mobile number a second time must be refused, and the screen must stay open.
        Smart_RegistrationActivity again = fill("Asha", "9000000001", "secret1", "secret1", "REF0", true);
        waitUntil(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void formRulesShowTheirErrors() throws Exception {
        startup();
        // Each case breaks one rule with 9000000002: a 2-letter name, an 11-digit number, a
        // 5-character password and a mismatched confirmation each put the error on their own
        // field.
        assertEquals("username must have 3 character!", error(fill("As", "9000000002", "secret1", "secret1", "R", true), R.id.reg_username));
        assertEquals("enter valid mobile number!", error(fill("Asha", "90000000021", "secret1", "secret1", "R", true), R.id.reg_mobileno));
        assertEquals("password must have 6 character long!", error(fill("Asha", "9000000002", "short", "short", "R", true), R.id.reg_password));
        assertEquals("retype your password correctly!", error(fill("Asha", "9000000002", "secret1", "secret2", "R", true), R.id.reg_confirmpass));
        // An empty referral code and an unchecked terms box are reported by toast, not by a field
        // error.
        fill("Asha", "9000000002", "secret1", "secret1", "", true);
        assertEquals("please enter valid referral code.", ShadowToast.getTextOfLatestToast());
        fill("Asha", "9000000002", "secret1", "secret1", "R", false);
        assertEquals("plese agree with Terms of Servie & Privacy Policy.", ShadowToast.getTextOfLatestToast());
        // None of these attempts may reach the server, so the number must have no id there.
        assertNull(AppServer.start().idOf("9000000002"));
    }

    @Test
    public void privacyTextOpensThePrivacyLink() throws Exception {
        startup();
        Smart_RegistrationActivity screen = start(Smart_RegistrationActivity.class);
        screen.findViewById(R.id.regtxt).performClick();
        assertEquals(prefs.getPrivacyPolicyLink(), shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginStoresTheUserAndOpensHome() throws Exception {
        startup();
        register("Ravi", "9000000003", "secret1", "REF0");
        Smart_LoginActivity screen = login("9000000003", "secret1");
        waitUntil(screen::isFinishing);
        // The stored user id must equal the id the server gave this number.
        assertEquals(AppServer.start().idOf("9000000003"), prefs.getUserId());
        assertEquals("Ravi", prefs.getUserName());
        assertTrue(prefs.getReferralCode().startsWith("REF"));
        assertEquals("9000000003", prefs.getContact());
        assertTrue(prefs.isLoggedIn());
        // Only the device id's length, 6, is fixed.
        assertEquals(6, prefs.getDeviceUuid().length());
        assertEquals(Smart_HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() throws Exception {
        startup();
        register("Mina", "9000000004", "secret1", "REF0");
        Smart_LoginActivity screen = login("9000000004", "wrong12");
        // The refusal is awaited, after which the screen must stay open and the user must not be
        // logged in.
        waitUntil(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void offlineLoginAndRegistrationAreNotLeftLoading() throws Exception {
        startup();
        offline();
        login("9000000005", "secret1");
        // Offline login is refused at once, so its toast is checked without waiting.
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        fill("Asha", "9000000005", "secret1", "secret1", "REF0", true);
        // Offline registration is only checked for not being left in the loading state.
        assertFalse(loading());
    }

    @Test
    public void cipherFailuresCarryTheirCause() {
        String key = "Q7v2Lp9Xe4Tb1Rz8";
        // The ciphertext is one Base64 block of 16 zero bytes, which decrypting with the
        // 16-character key must fail on; encrypt gets a 5-character key, not a valid AES key
        // length.
        String block = Base64.encodeToString(new byte[16], Base64.DEFAULT);
        for (Runnable call : new Runnable[] {() -> AesCrypto.decrypt(block, key), () -> AesCrypto.encrypt("id", "short")}) {
            try {
                call.run();
                // An AssertionError is not a RuntimeException, so a call that succeeds escapes the
                // catch and fails the test.
                throw new AssertionError("no failure");
            } catch (RuntimeException e) {
                assertTrue(String.valueOf(e), e.getCause() instanceof GeneralSecurityException);
            }
        }
    }

    @Test
    public void registerLinkOpensRegistration() {
        Smart_LoginActivity screen = start(Smart_LoginActivity.class);
        screen.findViewById(R.id.txtfoeregister).performClick();
        assertEquals(Smart_RegistrationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
