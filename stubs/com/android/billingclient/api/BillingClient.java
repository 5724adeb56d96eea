// Stand-in for Play Billing: a client that answers "unpaid" (no SKU details, every flow cancelled).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Callbacks are posted to the main looper, as the real client answers asynchronously. */
public class BillingClient {
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    /** Connects at once and reports OK. */
    public void startConnection(final BillingClientStateListener l) {
        ready = true;
        main.post(() -> l.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() { ready = false; }

    public boolean isReady() { return ready; }

    /** Answers OK with an empty list: no product is on sale. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        main.post(() -> l.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>()));
    }

    /** The user always cancels: reports USER_CANCELED with no purchase and returns it. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> { if (listener != null) listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null); });
        return BillingResponse.USER_CANCELED;
    }

    /** Test hook (the app never calls it): reports, right away, a successful purchase of sku. */
    public void reportPurchaseForTest(String sku) {
        String id = UUID.randomUUID().toString();
        listener.onPurchasesUpdated(BillingResponse.OK,
                Collections.singletonList(new Purchase(sku, "token-" + id, "order-" + id)));
    }
}
