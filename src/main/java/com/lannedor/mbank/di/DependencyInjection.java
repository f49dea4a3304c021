/*
 * The per-application holder that MBankApplication.getDependencyInjection(context) hands out;
 * the services themselves come from the Dagger AppComponent.
 */
package com.lannedor.mbank.di;

public class DependencyInjection {
}
