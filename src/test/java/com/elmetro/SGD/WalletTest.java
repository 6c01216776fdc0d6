/*
 * Tests WalletActivity reached from home after sign-in. A PayPal payout with an email empties the
 * wallet, writes a request under the user's History with status "0", and goes home once the
 * greeting is confirmed. Missing fields or a balance below the withdraw limit only show a toast
 * and write nothing. The history list shows requests newest first, in red while the status is "0"
 * and in green once it is "1".
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class WalletTest extends AppTestBase {

    /**
     * The balance is set before the wallet screen opens, so WalletActivity reads it when it
     * starts.
     */
    private WalletActivity wallet(String balance) {
        signIn();
        setField("Wallet", balance);
        return open(home(), R.id.wallet, WalletActivity.class);
    }

    /**
     * This is the History collection inside the signed-in user's document under Users, where
     * payout requests go.
     */
    private CollectionReference history() {
        return db.collection("Users").document(email).collection("History");
    }

    @Test
    public void aPayoutRecordsTheRequestAndEmptiesTheWallet() {
        WalletActivity wallet = wallet("60");
        assertEquals("60", text(wallet, R.id.wallet_amount));
        type(wallet, R.id.paypal_email, "me@pay.test");
        wallet.findViewById(R.id.paypal_btn).performClick();
        settle();

        assertEquals("0", field("Wallet"));
        assertEquals("0", text(wallet, R.id.wallet_amount));
        // The stub's Task is already complete, so getResult() can be read at once without waiting
        // on a listener.
        DocumentSnapshot request = history().get().getResult().iterator().next();
        assertEquals("PayPal", request.getString("mode"));
        assertEquals("me@pay.test", request.getString("data"));
        assertEquals("60", request.getString("amount"));
        assertEquals("0", request.getString("status"));

        AlertDialog greeting = (AlertDialog) ShadowDialog.getLatestDialog();
        greeting.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), startedFrom(wallet).getComponent().getClassName());
    }

    @Test
    public void aPayoutNeedsEveryFieldAndTheMinimum() {
        // A balance of 10 must fall under the seeded withdraw limit for the second toast to
        // appear.
        WalletActivity wallet = wallet("10");
        wallet.findViewById(R.id.paypal_btn).performClick();
        // Without the email, the first tap only reports the missing field; the minimum is checked
        // after that.
        assertTrue(ShadowToast.showedToast("All fields are required..."));
        type(wallet, R.id.paypal_email, "me@pay.test");
        wallet.findViewById(R.id.paypal_btn).performClick();
        assertTrue(ShadowToast.showedToast("Minimum " + data("main", "withdrawlimit") + " SGD is required..."));
        assertEquals("10", field("Wallet"));
        assertFalse(history().get().getResult().iterator().hasNext());
    }

    @Test
    public void historyListsRequestsNewestFirstInRedUntilPaid() {
        signIn();
        // The dates are written year first, so as text they sort in time order, and the February
        // request is the newest.
        String[][] requests = {{"2026-01-05 10:00:00", "Bank", "55", "1"}, {"2026-02-01 09:30:00", "PayPal", "60", "0"}};
        for (String[] request : requests) {
            Map<String, Object> map = new HashMap<>();
            map.put("date", request[0]);
            map.put("mode", request[1]);
            map.put("amount", request[2]);
            map.put("status", request[3]);
            history().document(request[0]).set(map);
        }
        WalletActivity wallet = open(home(), R.id.wallet, WalletActivity.class);
        wallet.findViewById(R.id.history_wallet).performClick();
        settle();

        RecyclerView list = wallet.findViewById(R.id.history_recycler);
        TextView newest = (TextView) list.findViewHolderForAdapterPosition(0).itemView;
        TextView oldest = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        // Each row shows the mode, the date part of the timestamp, the amount after a dollar sign,
        // and Requested for status "0" or Paid for "1".
        assertEquals("PayPal transfer  2026-02-01  $60  Requested", newest.getText().toString());
        assertEquals(Color.RED, newest.getCurrentTextColor());
        assertEquals("Bank transfer  2026-01-05  $55  Paid", oldest.getText().toString());
        assertEquals(Color.parseColor("#087f23"), oldest.getCurrentTextColor());
    }
}
