package com.dravavel.seller.yhj.api.net.shop.model;

import java.util.ArrayList;

/**
 * Sales statistics: the order-count series (all and dis) and the money series (all and dis), plus
 * today's and yesterday's totals.
 */
public class StoreData {
  public String todayMoney;
  public String yesterdayMoney;
  public String yesterdayOrders;
  public String todayOrders;
  public ArrayList<StoreItem> moneyLabels;
  public ArrayList<StoreTag> orderLabels;
  public ArrayList<StoreItem> moneyValues;
  public ArrayList<StoreTag> orderValues;
}
