/*
 * Told when the question button of the password field is tapped.
 */
package com.lannedor.mbank.interfaces;

public interface ClickQaActionButton {
    void onclick();
}
