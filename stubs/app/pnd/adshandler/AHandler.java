/*
 * Stand-in for the maker's ad SDK (app.pnd.adshandler), an ad service that is not rebuilt here:
 * it shows no ads, and the banner slot gets an empty view.
 */
package app.pnd.adshandler;

import android.app.Activity;
import android.view.View;

public class AHandler {

    public View getBannerHeader(Activity activity) {
        return new View(activity);
    }

    public void showFullAds(Activity activity, boolean onLaunch) {
    }

    public void v2CallonAppLaunch(Activity activity) {
    }

    public void v2ManageAppExit(Activity activity) {
    }
}
