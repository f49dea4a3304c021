/*
 * Base of the push server's replies (encryption key and its acknowledgement); each subclass
 * carries its own response code.
 */
package com.lannedor.mbank.network.BaseModel;

public class BasePushResponse {

    public BasePushResponse() {
    }
}
