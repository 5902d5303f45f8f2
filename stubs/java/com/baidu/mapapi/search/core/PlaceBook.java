// Stand-in data for the Baidu map/search/location stand-ins (no map service here): the places they
// know, and the distance and lookup rules the search, geocode and location stand-ins share.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PlaceBook {
    /** uid, name, address, city, latitude, longitude (bd09ll). The first is the default location fix. */
    static final String[][] PLACES = {
        {"bj01", "天安门广场", "北京市东城区东长安街", "北京", "39.915119", "116.403963"},
        {"bj02", "王府井百货大楼", "北京市东城区王府井大街255号", "北京", "39.914650", "116.417438"},
        {"bj03", "北京站", "北京市东城区毛家湾胡同甲13号", "北京", "39.909460", "116.434476"},
        {"bj04", "朝阳公园", "北京市朝阳区朝阳公园南路1号", "北京", "39.946256", "116.485167"},
        {"sh01", "外滩", "上海市黄浦区中山东一路", "上海", "31.245105", "121.497235"},
        {"sh02", "人民广场", "上海市黄浦区人民大道", "上海", "31.238068", "121.481893"},
        {"sh03", "东方明珠", "上海市浦东新区世纪大道1号", "上海", "31.245414", "121.506379"},
        {"gz01", "广州塔", "广州市海珠区阅江西路222号", "广州", "23.112223", "113.331084"},
        {"gz02", "天河城", "广州市天河区天河路208号", "广州", "23.138096", "113.333221"},
        {"sz01", "深圳北站", "深圳市龙华区致远中路28号", "深圳", "22.615428", "114.036068"},
        {"sz02", "世界之窗", "深圳市南山区深南大道9037号", "深圳", "22.541050", "113.979998"},
    };

    private PlaceBook() {
    }

    /** Results reach the listeners later, on the main thread, as from a remote service. */
    public static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static String[] first() {
        return PLACES[0];
    }

    public static String[] byUid(String uid) {
        for (String[] p : PLACES) {
            if (p[0].equals(uid)) {
                return p;
            }
        }
        return null;
    }

    public static LatLng location(String[] p) {
        return new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5]));
    }

    public static PoiInfo poi(String[] p) {
        PoiInfo info = new PoiInfo();
        info.uid = p[0];
        info.name = p[1];
        info.location = location(p);
        return info;
    }

    /** "北京" and "北京市" name the same city. */
    public static boolean sameCity(String placeCity, String city) {
        return city != null && !city.isEmpty() && (city.startsWith(placeCity) || placeCity.startsWith(city));
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double r = Math.PI / 180;
        double h = Math.pow(Math.sin((b.latitude - a.latitude) * r / 2), 2) + Math.cos(a.latitude * r)
                * Math.cos(b.latitude * r) * Math.pow(Math.sin((b.longitude - a.longitude) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Places within maxMetres of the point, nearest first. */
    public static List<String[]> near(LatLng at, double maxMetres) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] p : PLACES) {
            if (distance(at, location(p)) <= maxMetres) {
                found.add(p);
            }
        }
        found.sort((x, y) -> Double.compare(distance(at, location(x)), distance(at, location(y))));
        return found;
    }

    /** Places whose name contains the keyword, in the given city or (city null) anywhere. */
    public static List<String[]> named(String keyword, String city) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] p : PLACES) {
            if (keyword != null && !keyword.isEmpty() && p[1].contains(keyword) && (city == null || sameCity(p[3], city))) {
                found.add(p);
            }
        }
        return found;
    }
}
