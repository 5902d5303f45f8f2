package com.dravavel.seller.yhj.api.net.shop.model;

/**
 * The merchant's shop as the shop index returns it and the shop edit screen sends it back.
 * totalAmount is the accumulated earnings, saleAmount today's.
 */
public class ShopInfo {
    public String shopId;
    public String userName;
    public String shopName;
    public String shopLogo;
    public String sellAmount;
    public String balance;
    public String totalAmount;
    public String saleAmount;
    public String describe;
    public double lng;
    public double lat;
    public String mapAddress;
}
