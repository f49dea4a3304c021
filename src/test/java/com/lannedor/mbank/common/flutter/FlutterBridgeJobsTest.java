package com.lannedor.mbank.common.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.databaseModel.AccountCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter bridge: the channels that FlutterMethodCallHandler registers on the engine answer the
 * calls a Dart module sends. deposit_average lists the deposits (J93), payment stores a balance that
 * Dart reports (J95) and refuses a zero one. Pending: it needs the whole app cycle in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeJobsTest {
    private FlutterEngine engine;

    /** Keeps what the handler answered. */
    private static final class Answer implements MethodChannel.Result {
        Object value;
        boolean answered;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            throw new AssertionError(errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            throw new AssertionError("not implemented");
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().setAccount(new AccountCard("100-10-1001-1", "", "", "Current", "",
                "IR000100000000100101001001", 0L, 52000000L, 0L, false, "sara"));
        engine = new FlutterEngine(app);
        FlutterMethodCallHandler.setFlutterEngine(engine);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FlutterMethodCallHandler.INSTANCE.setMethodCallHandler(activity));
    }

    private Object call(String channel, String method, Map<String, Object> arguments) {
        Answer answer = new Answer();
        engine.getDartExecutor().handleMethodCallFromDart(channel, new MethodCall(method, arguments), answer);
        assertTrue(method + " answered", answer.answered);
        return answer.value;
    }

    @Test
    public void depositAverageListsTheDeposits() {
        List<?> accounts = (List<?>) call("flutter.native/deposit_average", "getAccounts", null);
        assertEquals(1, accounts.size());
        assertEquals("100-10-1001-1", ((Map<?, ?>) accounts.get(0)).get("deposit_number"));
    }

    @Test
    public void paymentStoresTheBalanceDartReportsAndRefusesZero() {
        Map<String, Object> args = new HashMap<>();
        args.put("depositNumber", "100-10-1001-1");
        args.put("balance", "0");
        assertEquals(false, call("flutter.native/payment", "updateBalance", args));

        args.put("balance", "2500");
        assertEquals(true, call("flutter.native/payment", "updateBalance", args));
        assertEquals(2500L, AccountManager.getInstance().getAccountByDepositNumber("100-10-1001-1").getLastBalance());
    }
}
