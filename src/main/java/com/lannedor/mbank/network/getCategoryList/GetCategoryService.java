/*
 * Asks the personal-accountant service for the categories of a terminal (by its psp), for a
 * withdrawal (type 1) or a deposit (type 0), and reports the reply or an error text.
 */
package com.lannedor.mbank.network.getCategoryList;

import com.lannedor.mbank.network.TransactionServiceGenerator;
import com.lannedor.mbank.network.request.CategoryRequest;
import com.lannedor.mbank.network.response.CategoryResponse;
import com.lannedor.mbank.network.service.ITransactionService;

import retrofit2.Call;
import retrofit2.Response;

/**
 * getInstance builds a new object on every call, so instances never share state. The withdrawal
 * flag, terminal id and psp are fixed at construction and reused by each getCategory call on that
 * instance.
 */
public class GetCategoryService {

    /**
     * Each getCategory call ends in exactly one of these two methods, from Retrofit's response or
     * failure path.
     */
    public interface Callback {
        void onError(String error);

        void onSuccess(CategoryResponse categoryResponse);
    }

    private final boolean isWithdrawal;
    private final String terminalId;
    private final String psp;

    private GetCategoryService(boolean isWithdrawal, String terminalId, String psp) {
        this.isWithdrawal = isWithdrawal;
        this.terminalId = terminalId;
        this.psp = psp;
    }

    public static GetCategoryService getInstance(boolean isWithdrawal, String terminalId, String psp) {
        return new GetCategoryService(isWithdrawal, terminalId, psp);
    }

    public void getCategory(final Callback callback) {
        // The flag becomes the request's type code: true is sent as 1 and false as 0, the only two
        // codes this class produces.
        CategoryRequest request = new CategoryRequest(terminalId, psp, isWithdrawal ? 1 : 0);
        TransactionServiceGenerator.getInstance().createService(ITransactionService.class)
                .getCategory(request)
                .enqueue(new retrofit2.Callback<CategoryResponse>() {
                    @Override
                    public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                        // A 2xx reply passes its body through, which can be null for an empty
                        // body. Any other status reaches onError with the HTTP status text, not
                        // the error body.
                        if (response.isSuccessful())
                            callback.onSuccess(response.body());
                        else
                            callback.onError(response.message());
                    }

                    @Override
                    public void onFailure(Call<CategoryResponse> call, Throwable t) {
                        // Network and parse failures land here. The Throwable's message can be
                        // null, so onError may receive null.
                        callback.onError(t.getMessage());
                    }
                });
    }
}
