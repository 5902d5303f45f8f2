/*
 * List adapter that builds each row from a Row: the row's layout resource is inflated into a
 * ListRowView, and each Cell is applied to the child view whose id it names, with the cell type
 * choosing text, plain view, image or check box handling. Most properties are set only when they
 * hold a non-default value, and recycled views are rebound in place, so a property a cell leaves
 * unset keeps what an earlier row put there.
 */
package com.dravavel.seller.yhj.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SimpleModeAdapter extends BaseAdapter {
    /**
     * Rows in display order; each gives a layout id and its cells.
     */
    private List<Row> rows;
    private Context context;

    /**
     * Row container that inflates its Row's layout once and rebinds cells into it on reuse.
     */
    public class ListRowView extends LinearLayout {
        private Row row;

        public ListRowView(Context context, Row row, int position) {
            super(context);
            this.row = row;
            // -1 is MATCH_PARENT for both sides, so the inflated layout fills this container.
            addView(View.inflate(context, row.id, null), new LayoutParams(-1, -1));
            bind(row, position);
        }

        /**
         * Applies each cell to the child view with its viewId; position is not read.
         */
        public void bind(Row row, int position) {
            List<Cell> cells = row.cells;
            int len = cells.size();
            // An empty cell list binds nothing.
            if (cells != null && len > 0) {
                Cell cell = new Cell();
                for (int i = 0; i < len; i++) {
                    cell = (Cell) cells.get(i);
                    View cellView;
                    TextCell textCell;
                    TextView tv;
                    PlainCell plainCell;
                    ImageCell imageCell;
                    ImageView iv;
                    CheckBoxCell checkBoxCell;
                    CheckBox cb;
                    // the cell type selects which kind of view the cell binds to
                    switch (cell.type) {
                        // The cast must match the type: 0 a TextCell, 1 a PlainCell, 2 an
                        // ImageCell, 4 a CheckBoxCell, or a ClassCastException is thrown.
                        case 0:
                            textCell = (TextCell) cell;
                            // A viewId not found in this layout skips the cell.
                            tv = (TextView) findViewById(textCell.viewId);
                            if (tv != null) {
                                // A null text keeps whatever text the view already has, e.g. from
                                // a previous row on a recycled view.
                                if (textCell.text != null) {
                                    tv.setText(textCell.text);
                                }
                                // backgroundRes -1, the Cell default, leaves the background as it
                                // is.
                                if (textCell.backgroundRes != -1) {
                                    tv.setBackgroundResource(textCell.backgroundRes);
                                }
                                if (textCell.textColor != -1) {
                                    tv.setTextColor(textCell.textColor);
                                }
                                // setTextSize takes scaled pixels; 0 leaves the size unchanged.
                                if (textCell.textSize != 0) {
                                    tv.setTextSize((float) textCell.textSize);
                                }
                                if (textCell.clickListener != null) {
                                    tv.setOnClickListener(textCell.clickListener);
                                }
                                if (textCell.tag != null) {
                                    tv.setTag(textCell.tag);
                                }
                                // Visibility is set on every bind, so a recycled view hidden by an
                                // earlier row reappears.
                                if (!textCell.visible) {
                                    tv.setVisibility(View.GONE);
                                    break;
                                }
                                tv.setVisibility(0);
                                break;
                            }
                            break;
                        case 1:
                            plainCell = (PlainCell) cell;
                            // This branch has no null check, so viewId must exist in the row
                            // layout.
                            cellView = findViewById(plainCell.viewId);
                            if (!plainCell.visible) {
                                cellView.setVisibility(View.GONE);
                            } else {
                                cellView.setVisibility(0);
                            }
                            if (plainCell.backgroundRes != -1) {
                                cellView.setBackgroundResource(plainCell.backgroundRes);
                            }
                            if (plainCell.tag != null) {
                                cellView.setTag(plainCell.tag);
                            }
                            break;
                        case 2:
                            imageCell = (ImageCell) cell;
                            iv = (ImageView) findViewById(imageCell.viewId);
                            if (iv != null) {
                                if (!imageCell.visible) {
                                    iv.setVisibility(View.GONE);
                                } else {
                                    iv.setVisibility(0);
                                }
                                if (imageCell.backgroundRes != -1) {
                                    iv.setBackgroundResource(imageCell.backgroundRes);
                                }
                                // The bitmap is applied after imageRes, so when both are set the
                                // bitmap wins; a recycled bitmap is skipped.
                                if (imageCell.imageRes != -1) {
                                    iv.setImageResource(imageCell.imageRes);
                                }
                                if (imageCell.bitmap != null && !imageCell.bitmap.isRecycled()) {
                                    iv.setImageBitmap(imageCell.bitmap);
                                }
                                if (imageCell.clickListener != null) {
                                    iv.setOnClickListener(imageCell.clickListener);
                                }
                                if (imageCell.tag != null) {
                                    iv.setTag(imageCell.tag);
                                }
                                break;
                            }
                            break;
                        case 4:
                            checkBoxCell = (CheckBoxCell) cell;
                            cb = (CheckBox) findViewById(checkBoxCell.viewId);
                            if (cb != null) {
                                // The listener left from a previous bind of this view is cleared
                                // first, so it does not fire for this change.
                                cb.setOnCheckedChangeListener(null);
                                cb.setChecked(checkBoxCell.checked);
                                if (checkBoxCell.listener != null) {
                                    cb.setOnCheckedChangeListener(checkBoxCell.listener);
                                }
                                if (checkBoxCell.tag != null) {
                                    cb.setTag(checkBoxCell.tag);
                                }
                                if (!checkBoxCell.visible) {
                                    cb.setVisibility(View.GONE);
                                    break;
                                }
                                cb.setVisibility(0);
                                break;
                            }
                            break;
                        // Any other type, including 3, binds nothing.
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Returns the row given at construction; bind does not replace it, so after reuse it may
         * differ from the row shown.
         */
        public Row getRow() {
            return this.row;
        }
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must be inside rows; its Row supplies layout and cells.
        Row row = (Row) this.rows.get(position);
        // A recycled view keeps the layout inflated for its first row and only rebinds cells, so
        // each row's viewIds must exist in that layout; a new view inflates this row's layout.
        if (convertView == null) {
            return new ListRowView(this.context, row, position);
        }
        ((ListRowView) convertView).bind(row, position);
        return convertView;
    }
}
