/*
 * Multiplies two decimal strings exactly with BigDecimal, then truncates to int; for example,
 * 12.345 times 100 gives 1234.
 */
package com.dravavel.seller.yhj.pos.support;

import java.math.BigDecimal;

public class MathUtils {
    
    /**
     * 两值相乘
     * 
     * @param str1
     * @param str2
     * @return
     */
    public static int multiplyToInt(String str1, String str2) {
        BigDecimal money = new BigDecimal(str1);
        BigDecimal price = new BigDecimal(str2);
        int result = money.multiply(price).intValue();
        return result;
    }
}
