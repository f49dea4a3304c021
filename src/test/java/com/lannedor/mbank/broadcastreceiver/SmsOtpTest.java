package com.lannedor.mbank.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The one code of an OTP SMS is read whether it shares the keyword's line or follows it; a
 * text with two candidate codes, with no keyword or with a keyword but no code gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsOtpTest {

    @Test
    public void readsTheSingleCodeNextToAKeyword() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("482913", SmsRetrieverReceiver.findCode(context, "رمز پویا: 482913\nبانک"));
        assertEquals("482913", SmsRetrieverReceiver.findCode(context, "Your OTP code:\n482913\n"));
        assertNull(SmsRetrieverReceiver.findCode(context, "رمز 1234 و 5678\n"));
        assertNull(SmsRetrieverReceiver.findCode(context, "سلام، سفارش 123456 ارسال شد"));
        assertNull(SmsRetrieverReceiver.findCode(context, "رمز پویا شما ارسال شد"));
    }
}
