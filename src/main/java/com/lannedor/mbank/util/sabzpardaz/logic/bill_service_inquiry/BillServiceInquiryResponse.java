/*
 * Base of the bill inquiry messages; the inquiry request adds its own fields to it.
 */
package com.lannedor.mbank.util.sabzpardaz.logic.bill_service_inquiry;

public class BillServiceInquiryResponse {
}
