/*
 * A mutable int box starting at zero, for values a callback must update.
 */
package com.dravavel.seller.yhj.api.callback;

public class IntHolder {
    public int value = 0;

    public IntHolder() {
    }
}
