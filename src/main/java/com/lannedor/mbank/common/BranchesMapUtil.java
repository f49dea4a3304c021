/*
 * Opens the bank-branch map (menu id 1029 and the branchmap deep link) and names the map server's
 * base URL, which is the bank API host. The map fragment gets the module's default
 * adapter and decorator.
 */
package com.lannedor.mbank.common;

import com.lannedor.map.MapFragment;
import com.lannedor.map.service.MapService;
import com.lannedor.mbank.component.BaseActivity;

public class BranchesMapUtil {

    private BranchesMapUtil() {
    }

    public static String getMapBaseUrl() {
        String host = Constants.getHttpHost();
        if (!host.endsWith("/"))
            host = host + "/";
        return host;
    }

    public static void openPage(BaseActivity activity) {
        MapService.setBaseUrl(getMapBaseUrl());
        activity.startFragment(MapFragment.getInstance(null, null));
    }
}
