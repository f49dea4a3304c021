/*
 * One SMS read from the inbox: its text and the time it arrived (ms).
 */
package com.lannedor.mbank.network.request;

public class Sms {

    private String body;
    private long time;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
