/*
 * A record shown as a recommendation: a main title and a description.
 */
package com.lannedor.mbank.interfaces;

public interface IRecommend {
    String getMainTitle();

    String getDescription();
}
