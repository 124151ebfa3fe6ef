package com.aldatia.niceplayecpay;

/**
 * Command types carried with each request of NPPAYHttpClient.
 */
public enum NPECPayCommandType {
    ECPayCheck(1);

    private int intValue;

    private NPECPayCommandType(int value) {
        intValue = value;
    }

    public int getIntValue() {
        return intValue;
    }
}
