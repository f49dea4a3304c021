/*
 * The internet package filter last used on a screen, kept as JSON in the shared preferences per
 * usage location and read back with Gson.
 */
package com.lannedor.mbank.model;

public class InternetPackFilter {
}
