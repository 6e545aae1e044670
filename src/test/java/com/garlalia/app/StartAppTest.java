/*
 * Launches the app from SplashActivity with nothing stored and checks that the screens it opens on
 * its own end on RegisterActivity within 3000 ms.
 */
package com.garlalia.app;

import static org.junit.Assert.assertEquals;

import com.app.resources.StandInApplication;
import com.garlalia.app.activity.RegisterActivity;
import com.garlalia.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a phone starts it: the launcher activity, then every screen the app opens
 * itself. `mvn test -Dtest=StartAppTest` prints each screen and saves its PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StandInApplication.class, qualifiers = "w411dp-h731dp-xhdpi")
public class StartAppTest {

    @Test
    public void aFirstOpenWithNothingStoredEndsOnSignUp() {
        // A new Phone starts from the launcher activity, so the check covers every redirect the
        // app makes before a user acts.
        Phone phone = new Phone().launch(SplashActivity.class);
        assertEquals(RegisterActivity.class, phone.followAll(3000).getClass());
    }
}
