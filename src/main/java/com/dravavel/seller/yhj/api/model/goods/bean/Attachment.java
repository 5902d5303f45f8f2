/*
 * Serializable record of one attachment: its name, url and integer type.
 */
package com.dravavel.seller.yhj.api.model.goods.bean;

import java.io.Serializable;

public class Attachment implements Serializable{
    
    public String name;
    
    public String url;
    
    public int type;
}
