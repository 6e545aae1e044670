package com.garlalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.resources.MyApplication;
import com.app.resources.R;
import com.app.resources.StandInApplication;
import com.garlalia.app.activity.LoginActivity;
import com.garlalia.app.activity.RegisterActivity;
import com.garlalia.app.activity.SplashActivity;
import com.garlalia.app.activity.VerifyPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sign-up, phone verification and login, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class SignInTest {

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
        Phone phone = signUp("712000001", "secret1", "secret2");
        assertTrue(phone.texts().contains("Passwords don't match"));
        assertEquals(null, StandInApplication.server.lastCodeSentTo("+254712000001"));
    }

    @Test
    public void signUpVerifyThenLogIn() {
        Phone phone = signUp("712000002", "secret1", "secret1");
        assertTrue(phone.follow(5000));
        assertEquals(VerifyPhoneActivity.class, phone.screen.getClass());

        String code = StandInApplication.server.lastCodeSentTo("+254712000002");
        int[] boxes = {R.id.otp_box_1, R.id.otp_box_2, R.id.otp_box_3, R.id.otp_box_4, R.id.otp_box_5, R.id.otp_box_6};
        for (int i = 0; i < 6; i++) phone.type(boxes[i], code.substring(i, i + 1));
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        assertEquals(LoginActivity.class, phone.screen.getClass());

        phone.type(R.id.edtPhone, "712000002");
        phone.type(R.id.edtPassword, "secret1");
        phone.tap(R.id.btnSubmit);
        assertTrue(phone.follow(5000));
        assertEquals("Achieng", MyApplication.getUserData().getName());
        System.out.println("after login: " + phone.followAll(3000).getClass().getName());
    }
}
