// Stand-in for the google_iab billing library, which needs the Play Store: it has no way to take
// a payment, so every purchase answers unpaid (BILLING_UNAVAILABLE), or CLIENT_NOT_READY before
// connect(), or SKU_NOT_EXIST for an id it was not given.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.BillingResponse.ErrorType;

public class BillingConnector {

    private final List<String> ids = new ArrayList<>();
    private BillingEventListener listener;
    private boolean connected;

    public BillingConnector(Context context, String base64Key) {
    }

    public BillingConnector setConsumableIds(List<String> consumableIds) {
        return addIds(consumableIds);
    }

    public BillingConnector setNonConsumableIds(List<String> nonConsumableIds) {
        return addIds(nonConsumableIds);
    }

    public BillingConnector setSubscriptionIds(List<String> subscriptionIds) {
        return addIds(subscriptionIds);
    }

    private BillingConnector addIds(List<String> list) {
        if (list != null) {
            ids.addAll(list);
        }
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        return this;
    }

    public BillingConnector connect() {
        connected = true;
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    public void purchase(Activity activity, String skuId) {
        ErrorType error = !connected ? ErrorType.CLIENT_NOT_READY
                : !ids.contains(skuId) ? ErrorType.SKU_NOT_EXIST : ErrorType.BILLING_UNAVAILABLE;
        listener.onBillingError(this, new BillingResponse(error));
    }
}
