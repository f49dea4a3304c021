/*
 * The institutes that take institutional transfers; stored as they come.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.databaseModel.Institute;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstituteListResponse extends BaseResponse {

    @SerializedName("institutions")
    private List<Institute> institutions;

    public List<Institute> getInstitutions() {
        return institutions;
    }
}
