// Stand-in for the Nexgo terminal SDK's working keys (type 1 PIN key, 2 MAC key; key and check value).
package com.nexgo.oaf.datahub.device.mpos;

public class WorkingKeys {
    public static class WorkingKey {
        private final int type;
        private final byte[] key;
        private final byte[] checkValue;

        public WorkingKey(int type, int index, byte[] key, byte[] checkValue) {
            this.type = type;
            this.key = key;
            this.checkValue = checkValue;
        }

        public int getType() {
            return type;
        }

        public byte[] getKey() {
            return key;
        }

        public byte[] getCheckValue() {
            return checkValue;
        }
    }
}
