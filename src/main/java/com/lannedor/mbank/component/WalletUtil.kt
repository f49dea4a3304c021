/*
 * Fetches the user's wallets from the wallet server with the wallet token of the last login and
 * keeps them in the WALLET table, where the Flutter side reads them.
 */
package com.lannedor.mbank.component

import android.content.Context
import com.google.gson.Gson
import com.lannedor.mbank.common.Constants
import com.lannedor.mbank.databaseModel.DbWallet
import com.lannedor.mbank.network.response.WalletListResponse
import com.lannedor.mbank.util.AppPref
import com.orm.SugarRecord
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header

object WalletUtil {

    private interface WalletService {
        @GET("wallets")
        fun getWallets(@Header("Authorization") authorization: String): Call<WalletListResponse>
    }

    /**
     * Asynchronous; on a successful reply the stored wallets are replaced by the server's list.
     * Without a wallet token nothing is asked.
     */
    @JvmStatic
    fun getWallets(context: Context) {
        val token = AppPref.getWalletToken() ?: return
        val service = Retrofit.Builder()
            .baseUrl(Constants.getWalletHttpHost())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WalletService::class.java)
        service.getWallets("Bearer $token").enqueue(object : Callback<WalletListResponse> {
            override fun onResponse(call: Call<WalletListResponse>, response: Response<WalletListResponse>) {
                val wallets = response.body()?.wallets ?: return
                if (!response.isSuccessful) return
                val gson = Gson()
                SugarRecord.deleteAll(DbWallet::class.java)
                for (wallet in wallets) {
                    DbWallet(wallet.id, wallet.userId, wallet.title ?: "", gson.toJson(wallet.walletAssets),
                        gson.toJson(wallet.clients), wallet.primary).save()
                }
            }

            override fun onFailure(call: Call<WalletListResponse>, t: Throwable) {}
        })
    }
}
