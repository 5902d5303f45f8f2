/*
 * Named order count in the sales statistics' order series.
 */
package com.dravavel.seller.yhj.api.net.shop.model;

public class StoreTag {
  public String name;
  public int count;
}
