/*
 * Body of the recommender's slider request; the user is known from the SSO token in its header.
 */
package com.lannedor.mbank.view.recommend

class DayRecommendRequest
