package com.dravavel.seller.yhj.api.net.shop.model;

import java.util.ArrayList;

/**
 * Store fields, with items and tags held apart from newItems and newTags.
 */
public class StoreData {
  public String name;
  public String address;
  public String logo;
  public String phone;
  public ArrayList<StoreItem> items;
  public ArrayList<StoreTag> tags;
  public ArrayList<StoreItem> newItems;
  public ArrayList<StoreTag> newTags;
}
