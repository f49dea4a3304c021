/*
 * Stand-in for retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory (artifact
 * com.squareup.retrofit2:adapter-rxjava2, not in the offline Maven repository). Only what the
 * app's Dagger services use: Observable<T> and Single<T> return types. Each subscription runs a
 * clone of the call synchronously; a 2xx reply emits its body, any other reply fails with
 * retrofit2.HttpException, as the real adapter does.
 */
package retrofit2.adapter.rxjava2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RxJava2CallAdapterFactory extends CallAdapter.Factory {

    private RxJava2CallAdapterFactory() {
    }

    public static RxJava2CallAdapterFactory create() {
        return new RxJava2CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType != Observable.class && rawType != Single.class)
            return null;
        if (!(returnType instanceof ParameterizedType))
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final boolean single = rawType == Single.class;
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(Call<Object> call) {
                if (single)
                    return Single.fromCallable(() -> execute(call));
                return Observable.fromCallable(() -> execute(call));
            }
        };
    }

    private static Object execute(Call<Object> call) throws Exception {
        Response<Object> response = call.clone().execute();
        if (!response.isSuccessful() || response.body() == null)
            throw new HttpException(response);
        return response.body();
    }
}
