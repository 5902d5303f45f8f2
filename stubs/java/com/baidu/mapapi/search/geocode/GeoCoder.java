// Stand-in for the Baidu geocode service (no map service here): a point's address is that of the
// nearest known place (PlaceBook) within 5 km; answers the listener later on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.List;

public class GeoCoder {
    static final double RADIUS_METRES = 5000;
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        // Only a known place within 5 km yields an address in this stub, whereas the real service
        // geocodes any point.
        List<String[]> near = option.location == null ? null : PlaceBook.near(option.location, RADIUS_METRES);
        if (near == null || near.isEmpty()) {
            result.error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = near.get(0)[2];
            for (String[] p : near) {
                result.getPoiList().add(PlaceBook.poi(p));
            }
        }
        PlaceBook.deliver(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
