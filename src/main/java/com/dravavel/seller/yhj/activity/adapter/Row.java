/*
 * One SimpleModeAdapter row: id is the layout resource to inflate, and cells bind into it.
 */
package com.dravavel.seller.yhj.activity.adapter;

import java.util.ArrayList;
import java.util.List;

public class Row {
    public int id;
    public int selectedCell;
    public List<Cell> cells;

    public Row() {
        this.selectedCell = -1;
        this.cells = new ArrayList();
    }
}
