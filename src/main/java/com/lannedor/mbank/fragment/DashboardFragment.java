/*
 * The home page (1001): the dashboard that BaseDashboardFragment builds, as the first tab of the
 * main screen.
 */
package com.lannedor.mbank.fragment;

public class DashboardFragment extends BaseDashboardFragment {
}
