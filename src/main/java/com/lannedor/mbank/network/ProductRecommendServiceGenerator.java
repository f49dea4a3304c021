/*
 * Client of the product recommender (slider recommendations), at the recommender address of
 * the remote config.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.util.AppPref;

public class ProductRecommendServiceGenerator extends BaseServiceGenerator {

    private static ProductRecommendServiceGenerator instance;

    private ProductRecommendServiceGenerator() {
        super(AppPref.getRecommenderBaseUrl());
    }

    public static ProductRecommendServiceGenerator getInstance() {
        if (instance == null)
            instance = new ProductRecommendServiceGenerator();
        return instance;
    }
}
