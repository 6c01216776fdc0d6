/*
 * Checks sign-in through LoginActivity. A first sign-in stores the email and an eight-character
 * refer code in preferences and sets each counter field to "0", and a later start of LoginActivity
 * goes straight on to HomeActivity. Signing in again with the same email after the stored email is
 * dropped keeps the wallet and the refer code. Clicking login with no email gives an error on the
 * email field and starts nothing.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTestBase {

    @Test
    public void signInMakesTheUserAndNextStartGoesHome() {
        signIn();
        assertEquals(email, prefs().getString("email", ""));
        String refer = prefs().getString("referal", "");
        assertEquals(8, refer.length());
        // These are the user's counters; each one starts at "0" after a first sign-in.
        for (String name : new String[]{"Wallet", "TotalSpin", "lastvisit", "youtubeearn", "quiz", "website", "captcha", "c_count"}) {
            assertEquals(name, "0", field(name));
        }

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), startedFrom(next).getComponent().getClassName());

        // signing in again keeps the user's wallet and gives the same refer code
        setField("Wallet", "7");
        // With only the stored email removed, the next LoginActivity takes the sign-in through its
        // form again.
        prefs().edit().remove("email").apply();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_email, email);
        again.findViewById(R.id.login_btn).performClick();
        settle();
        assertEquals("7", field("Wallet"));
        assertEquals(refer, prefs().getString("referal", ""));
    }

    @Test
    public void emptyEmailIsAnErrorOnTheField() {
        prefs().edit().putString("first", "yes").apply();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        settle();
        assertEquals("Email required", ((EditText) login.findViewById(R.id.login_email)).getError().toString());
        assertNull(startedFrom(login));
    }
}
