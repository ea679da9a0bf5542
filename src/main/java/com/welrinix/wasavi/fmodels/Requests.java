/*
 * Fixed request kinds, each carrying an integer code exposed through the type field and getType().
 */
package com.welrinix.wasavi.fmodels;

public enum Requests {
    DELETE_ACCOUNT(4),
    PURCHASE(5),
    VERIFYACTION(8),
    REDEEMCODE(7);
    public int type;
    Requests(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
