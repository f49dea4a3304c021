/*
 * Client of the bill inquiry server, at the bill inquiry address of the remote config; its
 * requests also carry the bill server's headers.
 * Built by BaseServiceGenerator.
 */
package com.lannedor.mbank.network;

import com.lannedor.mbank.util.AppPref;
import com.lannedor.mbank.util.NetworkUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BillInquiryServiceGenerator extends BaseServiceGenerator {

    private static BillInquiryServiceGenerator instance;

    private BillInquiryServiceGenerator() {
        super(AppPref.getBillInquiryServerUrl());
    }

    public static BillInquiryServiceGenerator getInstance() {
        if (instance == null)
            instance = new BillInquiryServiceGenerator();
        return instance;
    }

    @Override
    List<Map<String, String>> headers() {
        return Arrays.asList(NetworkUtil.getDefaultHeader(), NetworkUtil.getInquiryBillServerHeaders());
    }
}
