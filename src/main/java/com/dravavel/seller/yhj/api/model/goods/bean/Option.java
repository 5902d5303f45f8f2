/*
 * Plain holder of a code, value and label, all null by default.
 */
package com.dravavel.seller.yhj.api.model.goods.bean;

public class Option {

    public String code;

    public String value;

    public String label;
    
}
