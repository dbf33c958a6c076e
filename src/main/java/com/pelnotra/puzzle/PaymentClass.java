/*
 * Binds the store's billing service and registers a receiver for its purchases-changed broadcast
 * in init, then releases both in onDestroy, which needs init to have run first. The receiver
 * reports to the activity it was given, not to this class. When the service connects, and when a
 * result carrying purchase data arrives, receivedBroadcast asks the service for the owned in-app
 * items and sends their ids to the game as one comma-joined string.
 */
package com.pelnotra.puzzle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.pelnotra.puzzle.util.IabBroadcastReceiver;

import java.util.ArrayList;

/**
 * Reads the items the user owns from the store's billing service and sends their product ids to
 * the game as OnPurchasesUpdated.
 */
public class PaymentClass {
	private UnityPlayerActivity activity;
	private IabBroadcastReceiver receiver;
	private IInAppBillingService service;
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IInAppBillingService.Stub.asInterface(binder);
			// Queries at once, so the game learns what is owned as soon as the binding is up.
			receivedBroadcast();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public void init(UnityPlayerActivity act) {
		activity = act;
		receiver = new IabBroadcastReceiver(act);
		// Exported, because the broadcast is sent by the store app, not by this one.
		act.registerReceiver(receiver, new IntentFilter(IabBroadcastReceiver.ACTION), Context.RECEIVER_EXPORTED);
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Naming the package makes the bind intent explicit, which Android requires for
		// bindService.
		intent.setPackage("com.android.vending");
		act.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void receivedBroadcast() {
		if (service == null) {
			return;
		}
		ArrayList<String> ids = null;
		try {
			ids = service.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		} catch (RemoteException e) {
		}
		// For example, owned gems and noads give "gems,noads". Nothing owned, a bundle without the
		// list, or a failed call that leaves ids null gives an empty string.
		SDKHandleClass.UnitySendMessage("OnPurchasesUpdated", ids == null ? "" : TextUtils.join(",", ids));
	}

	/**
	 * Returns false when the result is a purchase, which payment takes; true for any other.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || !data.hasExtra("INAPP_PURCHASE_DATA")) {
			return true;
		}
		receivedBroadcast();
		return false;
	}

	public void onDestroy() {
		activity.unregisterReceiver(receiver);
		activity.unbindService(connection);
	}
}
