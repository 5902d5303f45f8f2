// Stand-in for the Baidu POI search service (no map service here): searches the stand-in's known
// places (PlaceBook) and answers the listener later on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places of that city whose name contains the keyword, one page of them; a keyword found only in other cities is ambiguous. */
    public boolean searchInCity(PoiCitySearchOption option) {
        PoiResult result = new PoiResult();
        // Matches only the fixed known places whose name contains the keyword, whereas the real
        // service searches its own index and ranks the results.
        List<String[]> found = PlaceBook.named(option.keyword, option.city);
        int from = option.pageNum * option.pageCapacity;
        for (int i = from; i < found.size() && i < from + option.pageCapacity; i++) {
            result.getAllPoi().add(PlaceBook.poi(found.get(i)));
        }
        if (result.getAllPoi().isEmpty()) {
            result.error = ERRORNO.RESULT_NOT_FOUND;
            if (found.isEmpty()) {
                for (String[] p : PlaceBook.named(option.keyword, null)) {
                    boolean listed = false;
                    for (CityInfo c : result.getSuggestCityList()) {
                        listed |= c.city.equals(p[3]);
                    }
                    if (!listed) {
                        CityInfo c = new CityInfo();
                        c.city = p[3];
                        result.getSuggestCityList().add(c);
                        result.error = ERRORNO.AMBIGUOUS_KEYWORD;
                    }
                }
            }
        }
        PlaceBook.deliver(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        PoiDetailResult result = new PoiDetailResult();
        String[] p = PlaceBook.byUid(option.uid);
        if (p == null) {
            result.error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.name = p[1];
            result.address = p[2];
            result.location = PlaceBook.location(p);
        }
        PlaceBook.deliver(() -> {
            if (listener != null) {
                listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
