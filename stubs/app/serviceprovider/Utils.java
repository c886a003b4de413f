/*
 * Stand-in for the maker's cross-promotion SDK (app.serviceprovider), an ad service that is not
 * rebuilt here: it promotes nothing.
 */
package app.serviceprovider;

import android.app.Activity;

public class Utils {

    public void moreApps(Activity activity) {
    }
}
