/*
 * Address of the panel server that serves the recommendation images. It comes from the
 * mbank.panel.baseUrl setting and points at this machine when the setting is not given.
 */
package com.lannedor.mbank.core.common;

public class Config {

    public static final String BASE_URL = System.getProperty("mbank.panel.baseUrl", "http://localhost:8080/panel/");
}
