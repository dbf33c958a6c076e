/*
 * Checks that owned item ids reach the game as OnPurchasesUpdated messages at launch, after the
 * purchases-changed broadcast and after a purchase result, but not after destroy. Messages are
 * counted in the Unity log, where each appears once the game object name Game is set.
 */
package com.pelnotra.puzzle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.pelnotra.puzzle.util.IabBroadcastReceiver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class PaymentTest extends LaunchedActivity {
    /**
     * Each message line ends with a newline, so SENT followed by "\n" means an empty id list.
     */
    private static final String SENT = "UnitySendMessage Game OnPurchasesUpdated ";

    @Test
    public void gameReceivesNothingOwnedAtStart() {
        SDKHandleClass.SDKHandleClassCallInit("Game");
        idle(1000);
        // Binding at launch already connects the service, whose binder reports nothing owned, so
        // an empty list is sent.
        assertTrue(log("Unity").contains(SENT + "\n"));
    }

    @Test
    public void purchasesUpdatedBroadcastSendsOwnedIds() {
        // Reconnects the first bound connection with a service that owns gems and noads, so the
        // broadcast below sends both ids.
        shadowOf(activity.getApplication()).getBoundServiceConnections().get(0).onServiceConnected(
                new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
                    @Override
                    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                        Bundle owned = new Bundle();
                        owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("gems", "noads")));
                        return owned;
                    }
                });
        SDKHandleClass.SDKHandleClassCallInit("Game");
        activity.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        idle(1000);
        assertTrue(log("Unity").contains(SENT + "gems,noads\n"));
    }

    @Test
    public void onlyPurchaseResultsAreTakenByPayment() {
        SDKHandleClass.SDKHandleClassCallInit("Game");
        idle(1000);
        activity.onActivityResult(2, -1, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}"));
        // split counts the occurrences: one message from launch and one from the purchase result.
        assertEquals(2, log("Unity").split(SENT).length - 1);
        // A PaymentClass without init has no service, so a purchase result sends nothing yet still
        // returns false. A null result returns true.
        PaymentClass payment = new PaymentClass();
        assertTrue(payment.onActivityResult(1, 0, null));
        assertFalse(payment.onActivityResult(2, -1, new Intent().putExtra("INAPP_PURCHASE_DATA", "{}")));
    }

    @Test
    public void receiverStopsAfterDestroy() {
        SDKHandleClass.SDKHandleClassCallInit("Game");
        // Destroy unregisters the receiver, so the later broadcast adds nothing to the launch
        // message.
        controller.pause().stop().destroy();
        idle(1000);
        activity.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        idle(1000);
        assertEquals(1, log("Unity").split(SENT).length - 1);
    }
}
