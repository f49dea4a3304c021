/*
 * Roles of the users of a cartable (multi-signature) item, backed by their wire strings.
 * getByValue converts text into a constant.
 */
package com.lannedor.mbank.enums;

public enum Role {
    CREATOR("CREATOR"),
    APPROVER("APPROVER"),
    EXECUTOR("EXECUTOR");

    private final String val;

    Role(String val) {
        this.val = val;
    }

    /**
     * Compares case-insensitively; a null or unmatched value gives null.
     */
    public static Role getByValue(String value) {
        for (Role role : values()) {
            if (role.val.equalsIgnoreCase(value))
                return role;
        }
        return null;
    }

    public String getVal() {
        return val;
    }
}
