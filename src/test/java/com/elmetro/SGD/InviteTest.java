/*
 * Checks that the invite screen shows the refer code saved at sign-in and shares it through a
 * chooser. The chooser wraps a plain-text ACTION_SEND whose text holds the code. The back arrow
 * opens HomeActivity.
 */
package com.elmetro.SGD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class InviteTest extends AppTestBase {

    @Test
    public void inviteSharesTheUsersReferCode() {
        signIn();
        InviteActivity invite = open(home(), R.id.refer_btn, InviteActivity.class);
        String refer = prefs().getString("referal", null);
        assertEquals(refer, text(invite, R.id.invite_code));

        invite.findViewById(R.id.invite_btn).performClick();
        Intent chooser = startedFrom(invite);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(refer));

        tap(invite, R.id.back, HomeActivity.class);
    }
}
