/*
 * Named money amount in the sales statistics' money series.
 */
package com.dravavel.seller.yhj.api.net.shop.model;

public class StoreItem {
  public String name;
  public double price;
}
