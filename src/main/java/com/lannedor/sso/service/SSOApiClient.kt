/*
 * Builds the Retrofit client and the SSOApiInterface for the SSO service. The base URL is the host
 * setting the caller passes (a host name gets https:// in front, and every URL gets a trailing
 * slash so relative endpoint paths resolve under it). Logging true adds a body-level HTTP log, and
 * a certificate pinner, when given, is applied to the OkHttp client.
 */
package com.lannedor.sso.service

import com.google.gson.GsonBuilder
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object SSOApiClient {
    private const val TIMEOUT_SECONDS = 30L

    /**
     * A null or empty base URL is refused, because no SSO host can be reached without one.
     */
    private fun normalizeBaseUrl(baseUrl: String?): String {
        require(!baseUrl.isNullOrBlank()) { "SSO base URL is empty" }
        var url = baseUrl.trim()
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "https://$url"
        if (!url.endsWith("/"))
            url = "$url/"
        return url
    }

    @JvmStatic
    fun getSSOClient(baseUrl: String?, enableLogging: Boolean?, certificatePinner: CertificatePinner?): Retrofit {
        val builder = OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

        if (enableLogging == true) {
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(logging)
        }

        certificatePinner?.let { builder.certificatePinner(it) }

        return Retrofit.Builder()
                .baseUrl(normalizeBaseUrl(baseUrl))
                // Replies reach the callbacks on the main thread, as the bank's clients hand them.
                .callbackExecutor(android.os.Handler(android.os.Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .client(builder.build())
                .build()
    }

    @JvmStatic
    fun getSSOApiService(baseUrl: String?, enableLogging: Boolean?, certificatePinner: CertificatePinner?): SSOApiInterface {
        return getSSOClient(baseUrl, enableLogging, certificatePinner).create(SSOApiInterface::class.java)
    }
}
