/*
 * Serializable category tree node; children holds nested nodes of the same type and starts empty.
 */
package com.dravavel.seller.yhj.api.model.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryNode implements Serializable{
    public String id;
    public String code;
    public String name;
    public ArrayList<CategoryNode> children = new ArrayList<CategoryNode>();
}
