/*
 * Robolectric tests for the captcha screen, opened from a home screen where the daily check-in is
 * already done. They read the code drawn by CaptchaImageView, type it in, then check the Users
 * fields and the labels. Other cases cover an empty entry, a wrong entry and a used-up daily
 * count.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import test.jinesh.captchaimageviewlib.CaptchaImageView;

public class CaptchaTest extends AppTestBase {

    @Test
    // the device writes decimals with a comma; the store keeps a plain number
    @Config(qualifiers = "de-rDE")
    public void theShownCodePaysTheRateAndUsesOneCode() {
        // After check-in the user has Wallet "0.5" and c_count "10", which the counter label shows
        // as "10/10".
        CaptchaActivity captcha = open(checkedInHome(), R.id.captcha_earn, CaptchaActivity.class);
        assertEquals("10/10", text(captcha, R.id.captcha_no));
        send(captcha, R.id.captcha_edit_text, ((CaptchaImageView) captcha.findViewById(R.id.captcha_view)).getCaptchaCode(), R.id.captcha_btn);
        // One correct code adds 0.05 to the 0.5 from check-in, written with a dot even under the
        // de-DE locale.
        assertEquals("0.55", field("Wallet"));
        // Each paid code lowers c_count by one, and the label follows as remaining/10.
        assertEquals("9", field("c_count"));
        assertEquals("9/10", text(captcha, R.id.captcha_no));
        assertEquals("0.55", text(captcha, R.id.captcha_wallet));
    }

    @Test
    public void emptyWrongAndUsedUpCodesPayNothing() {
        CaptchaActivity captcha = open(checkedInHome(), R.id.captcha_earn, CaptchaActivity.class);
        send(captcha, R.id.captcha_edit_text, "", R.id.captcha_btn);
        assertEquals("Captcha required", ((EditText) captcha.findViewById(R.id.captcha_edit_text)).getError().toString());
        send(captcha, R.id.captcha_edit_text, "0", R.id.captcha_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Better luck next time", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Neither the empty entry nor the wrong one changed the wallet or the count.
        assertEquals("0.5", field("Wallet"));
        assertEquals("10", field("c_count"));

        // With the count at zero, a newly built screen loads the used-up state from the store, so
        // a correct code only shows the limit toast.
        setField("c_count", "0");
        CaptchaActivity usedUp = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        settle();
        send(usedUp, R.id.captcha_edit_text, ((CaptchaImageView) usedUp.findViewById(R.id.captcha_view)).getCaptchaCode(), R.id.captcha_btn);
        assertTrue(ShadowToast.showedToast("Captcha Limit is completed..."));
        assertEquals("0.5", field("Wallet"));
    }
}
