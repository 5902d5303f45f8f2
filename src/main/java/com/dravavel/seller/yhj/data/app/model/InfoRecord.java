/*
 * A serializable record of three strings, filled by the version check.
 */
package com.dravavel.seller.yhj.data.app.model;

import java.io.Serializable;

public class InfoRecord implements Serializable {
	
    public String tag;
    
    public String title;
    
    public String idNo;
    
}
