/*
 * Tests SpinActivity opened from a checked-in home. A spin uses one of five chances, and the
 * result dialog either names a win that is added to the 0.5 wallet or wishes better luck and
 * leaves the wallet as it was. Under a German locale, the wheel screen shows the stored wallet
 * value unchanged.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SpinTest extends AppTestBase {

    @Test
    public void aSpinUsesOneChanceAndAWinGoesToTheWallet() {
        SpinActivity spin = open(checkedInHome(), R.id.spin_earn, SpinActivity.class);
        assertEquals("5/5", text(spin, R.id.spin_time));
        assertEquals("0.5", text(spin, R.id.spin_amount));

        spin.findViewById(R.id.spin_btn).performClick();
        settle();
        // Four seconds of main-looper time let the wheel's posted steps run, so the result is in
        // before the counter and the dialog are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("4", field("TotalSpin"));
        assertEquals("4/5", text(spin, R.id.spin_time));

        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) result.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        String won = "Congratulations, you won SGD";
        // The amount is parsed from the title after the fixed prefix. For example,
        // "Congratulations, you won SGD 0.25" gives 0.25, so the wallet must be 0.75.
        if (title.startsWith(won)) {
            assertEquals(0.5 + Double.parseDouble(title.substring(won.length())), Double.parseDouble(field("Wallet")), 1e-9);
        } else {
            assertEquals("Better luck next time...", title);
            assertEquals("0.5", field("Wallet"));
        }
    }

    @Test
    // the device writes numbers with grouping and a decimal comma; the wheel's wallet stays a plain number
    @Config(qualifiers = "de-rDE")
    public void aWalletOfAThousandIsShownAsStored() {
        HomeActivity home = checkedInHome();
        setField("Wallet", "1000.25");
        assertEquals("1000.25", text(open(home, R.id.spin_earn, SpinActivity.class), R.id.spin_amount));
    }
}
