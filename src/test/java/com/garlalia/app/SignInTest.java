/*
 * Drives the sign-up, phone-verification, login and password-reset screens through a Phone helper,
 * starting each run from SplashActivity, and checks both the screens reached and what
 * StandInApplication.server recorded. signUp fills the registration form, and signUpAndVerify adds
 * the six-digit code read back from the server's record and ends on LoginActivity; the tests go on
 * from there. Each test registers its own number, so the server's lookups by number never pick up
 * a code or account made by another test.
 */
package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.ForgotPasswordActivity;
import com.garlalia.app.activity.LoginActivity;
import com.garlalia.app.activity.NewPasswordActivity;
import com.garlalia.app.activity.SelectGameActivity;
import com.garlalia.app.activity.StartingWizard;
import com.garlalia.app.activity.RegisterActivity;
import com.garlalia.app.activity.SplashActivity;
import com.garlalia.app.activity.VerifyPhoneActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sign-up, phone verification and login, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class SignInTest {

    /**
     * Starts a fresh launch and expects the app, with nothing stored, to settle on
     * RegisterActivity within 3000 ms. The name is always Achieng, which the login tests later
     * read back from MyApplication.getUserData(). The form takes the local number, while the
     * server's records are keyed by that number with a +254 prefix.
     */
    private Phone signUp(String phoneNumber, String password, String confirmation) {
        Phone phone = new Phone().launch(SplashActivity.class);
        assertEquals(RegisterActivity.class, phone.followAll(3000).getClass());
        phone.type(R.id.edtName, "Achieng");
        phone.type(R.id.edtPhone, phoneNumber);
        phone.type(R.id.edtPassword, password);
        phone.type(R.id.edtConfirmPassword, confirmation);
        phone.tap(R.id.btnSubmit);
        return phone;
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeAnythingIsSent() {
        // The two passwords differ, so the form should stop on its own screen and show its error
        // text.
        Phone phone = signUp("712000001", "secret1", "secret2");
        assertTrue(phone.texts().contains("Passwords don't match"));
        // A null last code for this number shows the client never asked the server to send a
        // verification code.
        assertEquals(null, StandInApplication.server.lastCodeSentTo("+254712000001"));
    }

    /** Signs up with this number and types the code the stand-in sent; ends on the login screen. */
    private Phone signUpAndVerify(String number) {
        Phone phone = signUp(number, "secret1", "secret1");
        // follow returning true and landing on VerifyPhoneActivity means the submit was accepted
        // and the code screen opened.
        assertTrue(phone.follow(5000));
        assertEquals(VerifyPhoneActivity.class, phone.screen.getClass());
        // The code is read from what the server recorded as sent, so the test types exactly what a
        // user would have received; a null or shorter code makes typeCode throw.
        typeCode(phone, StandInApplication.server.lastCodeSentTo("+254" + number));
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        assertEquals(LoginActivity.class, phone.screen.getClass());
        return phone;
    }

    @Test
    public void signUpVerifyThenLogIn() {
        Phone phone = signUpAndVerify("712000002");

        // The login form takes the same local number and password that signUp registered.
        phone.type(R.id.edtPhone, "712000002");
        phone.type(R.id.edtPassword, "secret1");
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        // The stored user's name matching the sign-up name shows the login stored the account the
        // server returned.
        assertEquals("Achieng", MyApplication.getUserData().getName());
        assertEquals(StartingWizard.class, phone.screen.getClass());
        // Skipping the wizard should lead, through any screens the app opens itself, to
        // SelectGameActivity.
        phone.tap(R.id.btn_skip);
        assertEquals(SelectGameActivity.class, phone.followAll(3000).getClass());

        // start-up work once logged in: the message token, game options and settings, the socket
        List<String> asked = StandInApplication.server.requests();
        assertTrue(asked.contains("GET /api/v1/game-options"));
        assertTrue(asked.contains("GET /api/v1/settings"));

        // a later open with the user stored (and the permissions given) goes through v1/user-data
        // straight to the home screen
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // A second launch in the same application reuses what the first login stored, so it should
        // skip registration entirely.
        Phone later = new Phone().launch(SplashActivity.class);
        assertEquals(SelectGameActivity.class, later.followAll(3000).getClass());
        assertTrue(StandInApplication.server.requests().contains("GET /api/v1/user-data"));
        // the socket is started with the stored token
        boolean socket = false;
        // Polls up to 100 times with 100 ms passes, about 10 seconds of app time, because the
        // socket request may come after the home screen is reached.
        for (int i = 0; i < 100 && !socket; i++) {
            later.pass(100);
            socket = StandInApplication.server.requests().contains("GET /ws/");
        }
        assertTrue(socket);
    }

    /**
     * Puts one character of the code in each of the six boxes, in order: a code like 482913 puts 4
     * in the first box and 3 in the last. A code shorter than six characters throws from
     * substring.
     */
    private static void typeCode(Phone phone, String code) {
        int[] boxes = {R.id.otp_box_1, R.id.otp_box_2, R.id.otp_box_3, R.id.otp_box_4, R.id.otp_box_5, R.id.otp_box_6};
        for (int i = 0; i < 6; i++) phone.type(boxes[i], code.substring(i, i + 1));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAForgottenOneIsReset() {
        Phone phone = signUpAndVerify("712000003");

        phone.type(R.id.edtPhone, "712000003");
        phone.type(R.id.edtPassword, "wrong-one");
        phone.tap(R.id.btnSubmit);
        // pass rather than follow, because a wrong password should keep the login screen open
        // rather than move on.
        phone.pass(1500);
        assertEquals(LoginActivity.class, phone.screen.getClass());
        assertTrue(phone.texts().contains("Wrong phone number or password"));

        phone.tap(R.id.btnForgotPassword);
        assertTrue(phone.follow(3000));
        assertEquals(ForgotPasswordActivity.class, phone.screen.getClass());
        phone.type(R.id.edtPhone, "712000003");
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        assertEquals(VerifyPhoneActivity.class, phone.screen.getClass());
        // The reset reuses the verification screen, so the code is read again for the same number,
        // now the one sent by the forgot-password request.
        typeCode(phone, StandInApplication.server.lastCodeSentTo("+254712000003"));
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        assertEquals(NewPasswordActivity.class, phone.screen.getClass());
        phone.type(R.id.edtPassword, "newsecret");
        phone.type(R.id.edtConfirmPassword, "newsecret");
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        assertEquals(LoginActivity.class, phone.screen.getClass());
        // The phone number is not typed again, so the test expects the login screen to have it
        // filled in already.
        phone.type(R.id.edtPassword, "newsecret");
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        assertEquals("Achieng", MyApplication.getUserData().getName());
    }
}
