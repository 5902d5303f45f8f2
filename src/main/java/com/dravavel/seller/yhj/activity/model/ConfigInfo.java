/*
 * Bean pairing a label with a selected flag; selected starts false and each instance keeps its own
 * flag.
 */
package com.dravavel.seller.yhj.activity.model;

public class ConfigInfo {
    private boolean selected;
    private String label;

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
