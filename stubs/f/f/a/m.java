// Stand-in for the in-app billing helper: a purchase is started but never paid, so the handler
// is never called from here (a test may report a purchase to the private field "handler").
package f.f.a;

import android.app.Activity;
import android.util.Log;

import java.util.List;

public class m {
    private n handler;

    public m(Activity activity, List<String> productIds, List<String> subscriptionIds,
            List<String> consumableIds, String licenceKey, boolean debug) {
    }

    /** Keeps the handler that would hear of purchases. */
    public void a(n handler) {
        this.handler = handler;
    }

    /** Releases the handler. */
    public void b() {
        this.handler = null;
    }

    /** Starts a purchase that is never paid: no callback comes. */
    public void d(Activity activity, String productId) {
        Log.d("Billing", "purchase of " + productId + " started; no billing service, never paid");
    }
}
