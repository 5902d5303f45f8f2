// Stand-in for the Baidu search SDK's suggested city of an ambiguous search.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
