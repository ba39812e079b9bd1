package z3;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad library's banner view: ad services are not rebuilt here, so it takes what
 * the editor sets on it and shows no ad.
 */
public class i_2 extends View {
    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(h_2 adSize) {
    }

    public void setAdListener(d_2 adListener) {
    }

    /** Loads an ad for the request: there is none to load. */
    public void b(g_2 request) {
    }

    /** Destroys the banner. */
    public void a() {
    }
}
