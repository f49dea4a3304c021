/*
 * Actions of the register dialog: log in with a username and password, forgot, or cancel.
 */
package com.lannedor.mbank.interfaces;

public interface RegisterViewListener {
    void onLoginClicked(String username, String password);

    void onForgot();

    void onCancel();
}
