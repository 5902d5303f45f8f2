/*
 * Cell whose checked state and listener SimpleModeAdapter applies to a CheckBox.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.widget.CompoundButton;

public class CheckBoxCell extends Cell {
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener listener;
}
