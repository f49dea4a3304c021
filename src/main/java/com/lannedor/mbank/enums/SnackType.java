/*
 * Kinds of snackbar message, which differ in look: plain, information, warning and error.
 */
package com.lannedor.mbank.enums;

public enum SnackType {
    NORMAL,
    INFO,
    WARNING,
    ERROR
}
