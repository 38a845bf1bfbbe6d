/*
 * Wraps the Play Billing client so callers can query products, start purchases, and consume or
 * acknowledge purchases, with results reported through PurchaseHelperListener. Each request is
 * wrapped in a Runnable and passed to executeServiceRequest. That method runs it at once if the
 * connection flag is set, or reconnects and runs it only after setup returns OK. Purchase updates
 * from the store go straight to the listener. The listener settles them through comsumePurchase or
 * handlePurchase, which retry a failed consume or acknowledge using a counter shared by both.
 */
package com.obvazo.fastvpn.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class PurchaseHelper {
	private PurchaseHelperListener purchaseHelperListener;
	/**
	 * Counts consume and acknowledge attempts made through this instance, including retries; it is
	 * read by both retry checks.
	 */
	private int tryusedtimes;
	private BillingClient billingClient;
	/**
	 * Set by the connection callbacks and read by executeServiceRequest to decide whether a
	 * request can run now or must wait for a reconnect.
	 */
	private boolean mIsServiceConnected;
	/**
	 * Written only when setup returns OK, so onServiceConnected always receives the OK code.
	 */
	private int billingSetupResponseCode;
	private Context context;

	public PurchaseHelper(Context context, PurchaseHelperListener listener) {
		tryusedtimes = 0;
		this.context = context;
		purchaseHelperListener = listener;
		// Pending purchases are enabled, so purchases can arrive in the PENDING state, which the
		// handlers below leave untouched.
		billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(getPurchaseUpdatedListener()).build();
		startConnection(getServiceConnectionRequest());
	}

	private void startConnection(final Runnable nextRunnable) {
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// The billing client is ready. You can query purchases here.
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					mIsServiceConnected = true;
					billingSetupResponseCode = billingResult.getResponseCode();
					if (nextRunnable != null) {
						nextRunnable.run();
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				mIsServiceConnected = false;
			}
		});
	}


	public boolean isServiceConnected() {
		return mIsServiceConnected;
	}

	public void endConnection() {
		// The client is released only when it reports ready; afterwards the field is null.
		if (null != billingClient && billingClient.isReady()) {
			billingClient.endConnection();
			billingClient = null;
		}
	}

	private Runnable getServiceConnectionRequest() {
		return () -> {
			if (purchaseHelperListener != null) {
				purchaseHelperListener.onServiceConnected(billingSetupResponseCode);
			}
		};
	}

	public boolean isSubscriptionSupported() {
		BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
		int responseCode = billingResult.getResponseCode();
		return responseCode == BillingClient.BillingResponseCode.OK;
	}

	public void getPurchasedItems(final String skuType) {
		Runnable purchaseHistoryRequest = () ->
		{
			Purchase.PurchasesResult purchaseResult;
			purchaseResult = billingClient.queryPurchases(skuType);
			List<Purchase> purchasedItems = purchaseResult.getPurchasesList();
			// A null or empty list reports onNoPurchase instead of handling anything.
			if (purchasedItems != null && purchasedItems.size() > 0)
				for (Purchase p : purchasedItems) {
					// One-time products are consumed so they can be bought again; other types,
					// such as subscriptions, are only acknowledged.
					if (skuType.equals(BillingClient.SkuType.INAPP)) {
						setpurchaseconsume(p, false);
					} else {
						handlePurchase(p);
					}
					Log.v("mtest", "purchase" + p);
				}
			else {
				if (purchaseHelperListener != null)
					purchaseHelperListener.onNoPurchase();
			}
		};
		executeServiceRequest(purchaseHistoryRequest);
	}

	public void comsumePurchase(final Purchase p) {
		if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			// An already acknowledged purchase is reported at once without being consumed.
			if (!p.isAcknowledged())
				setpurchaseconsume(p, false);
			else if (purchaseHelperListener != null) {
				purchaseHelperListener.onPurchaseSetUsed(p);
			}
		} else if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
		}
	}

	public void handlePurchase(Purchase p) {
		if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			if (!p.isAcknowledged())
				setpurchaseused(p);
			else if (purchaseHelperListener != null) {
				purchaseHelperListener.onPurchaseSetUsed(p);
			}
		} else if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
		}
	}


	/**
	 * When silent is true, no listener callback fires, either on success or after the retries run
	 * out.
	 */
	public void setpurchaseconsume(final Purchase p, boolean silent) {
		tryusedtimes++;
		Runnable runnable = () -> {
			ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					if (purchaseHelperListener != null && !silent)
						purchaseHelperListener.onPurchaseSetUsed(p);
				} else {
					// Tracing from a fresh counter: the first call makes it 1, and each failure
					// retries while it is still at most 3. That gives attempts numbered 1 to 4,
					// and after the fourth failure the purchase is still reported through
					// onPurchaseSetUsed.
					if (tryusedtimes <= 3) {
						setpurchaseconsume(p, silent);
					} else {
						if (purchaseHelperListener != null && !silent)
							purchaseHelperListener.onPurchaseSetUsed(p);
					}
				}
			};
			ConsumeParams consumeParams =
					ConsumeParams.newBuilder()
							.setPurchaseToken(p.getPurchaseToken())
							.build();
			billingClient.consumeAsync(consumeParams, listener);


		};
		executeServiceRequest(runnable);
	}

	public void setpurchaseused(final Purchase p) {
		tryusedtimes++;
		Runnable runnable = () -> {
			AcknowledgePurchaseResponseListener listener = billingResult -> {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					if (purchaseHelperListener != null)
						purchaseHelperListener.onPurchaseSetUsed(p);
				} else {
					// Uses the same counter and retry limit as setpurchaseconsume, so attempts
					// made by either method reduce the retries left for both.
					if (tryusedtimes <= 3) {
						setpurchaseused(p);
					} else {
						if (purchaseHelperListener != null)
							purchaseHelperListener.onPurchaseSetUsed(p);
					}
				}
			};
			AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
					.setPurchaseToken(p.getPurchaseToken())
					.build();
			billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
		};
		executeServiceRequest(runnable);
	}

	public void getSkuDetails(final List<String> skuList, final String skuType) {
		Runnable queryRequest = () -> {
			SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
			SkuDetailsResponseListener listener = (billingResult, list) -> {
				// An error result or a null list produces no callback at all.
				if (billingResult.getResponseCode() == BillingResponseCode.OK &&
						list != null) {
					if (purchaseHelperListener != null)
						purchaseHelperListener.onSkuQueryResponse(list);

				}
			};
			billingClient.querySkuDetailsAsync(params, listener);
		};

		executeServiceRequest(queryRequest);
	}

	public void launchBillingFLow(final SkuDetails skuDetails, final String id) {
		Runnable billingFlowRequest = () -> {
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setSkuDetails(skuDetails)
					.setObfuscatedAccountId(id)
					.build();
			// The context must be an Activity here, otherwise the cast throws ClassCastException.
			// The id is sent with the purchase as the account identifier.
			billingClient.launchBillingFlow((Activity) context, billingFlowParams);
		};
		executeServiceRequest(billingFlowRequest);
	}

	public void gotoManageSubscription() {
		// Opens the Google Play subscriptions page for this app's package; it needs no billing
		// connection.
		final String PACKAGE_NAME = context.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + PACKAGE_NAME));
		context.startActivity(intent);
	}

	private PurchasesUpdatedListener getPurchaseUpdatedListener() {
		// Every result, including errors and cancellations, is forwarded unchanged. The listener
		// must pass the purchases to handlePurchase or comsumePurchase to settle them.
		return (billingResult, purchases) -> {
			if (purchaseHelperListener != null)
				purchaseHelperListener.onPurchasesUpdated(billingResult, purchases);
		};
	}

	private void executeServiceRequest(Runnable runnable) {
		if (mIsServiceConnected) {
			runnable.run();
		} else {
			// If billing service was disconnected, we try to reconnect 1 time.
			startConnection(runnable);
		}
	}

	/**
	 * Callbacks run on whatever thread the billing library uses for its listeners.
	 */
	public interface PurchaseHelperListener {

		public void onServiceConnected(int resultCode);

		public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);

		public void onPurchaseSetUsed(Purchase p);

		public void onNoPurchase();

		public void onSkuQueryResponse(List<SkuDetails> skuDetailsList);
	}


}
