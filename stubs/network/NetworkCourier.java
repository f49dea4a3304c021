package network;

import com.squareup.moshi.Moshi;

import ir.dorravo.notification.messages.downstream.InAppMessage;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Stand-in for the SDK's courier to its server API (a renamed library internal): a Retrofit client of
 * the SDK server at the given base address, whose replies Moshi reads with the SDK's adapters.
 */
public class NetworkCourier {
    public final Api api;

    public NetworkCourier(String baseUrl, Moshi moshi) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(Api.class);
    }

    /** The SDK server's calls. */
    public interface Api {
        /** The messages of a kind ("IN_APP") waiting for a user of an app. */
        @GET("metrix/messages")
        Call<List<InAppMessage>> getMessages(@Query("appId") String appId, @Query("userId") String userId,
                @Query("type") String type);

        /** The user id the server gives this install of the app ({"appId"} in, {"userId"} out). */
        @POST("metrix/users")
        Call<Map<String, String>> captureUserId(@Body Map<String, String> request);
    }
}
