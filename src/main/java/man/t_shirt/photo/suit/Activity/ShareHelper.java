package man.t_shirt.photo.suit.Activity;

import android.content.Context;

/**
 * Shows the full-screen ad before sharing. Ads are not rebuilt and there is no full-screen ad to
 * show, so the share goes straight on.
 */
public class ShareHelper {
    public static String bannerAdUnitId = "banner_ad_unit";
    private static ShareHelper instance;

    public static ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public void showAd(ShareListener listener) {
        listener.onComplete();
    }

    public interface ShareListener {
        void onComplete();
    }
}
