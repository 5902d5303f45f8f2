// Stand-in for the Nexgo terminal SDK's screen content: lines of text, each at a row.
package com.nexgo.oaf.datahub.device.display;

public class MultiLineAttributes {
    public static class MultiLineAttribute {
        private final int row;
        private final String text;

        public MultiLineAttribute(int row, int column, int font, String text) {
            this.row = row;
            this.text = text;
        }

        public int getRow() {
            return row;
        }

        public String getText() {
            return text;
        }
    }

    private final int timeout;
    private final MultiLineAttribute[] lines;

    public MultiLineAttributes(int timeout, MultiLineAttribute[] lines) {
        this.timeout = timeout;
        this.lines = lines;
    }

    public MultiLineAttribute[] getLines() {
        return lines;
    }
}
