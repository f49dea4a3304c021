/*
 * Each parse call points BankInfoManager at a bank id by writing its private defaultBankId through
 * reflection. It then empties the TransactionHistory table, feeds one SMS text to SmsParser and
 * returns every stored row, so a result holds only that text's rows. tearDown restores the default
 * bank id from resources before closing Sugar ORM, so the changed id does not carry into other
 * tests.
 */
package com.lannedor.mbank.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Bank SMS texts in the two layouts SmsParser reads (the "19"/"33" layout and the "31" layout)
 * become transaction rows; a text that is no transaction leaves none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsParserTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        MBankApplication.appContext = context;
        SugarContext.init(context);
    }

    @After
    public void tearDown() throws Exception {
        useBank(RuntimeEnvironment.getApplication().getString(com.lannedor.mbank.R.string.default_bank_id));
        SugarContext.terminate();
    }

    private static void useBank(String bankId) throws Exception {
        Field field = BankInfoManager.class.getDeclaredField("defaultBankId");
        field.setAccessible(true);
        field.set(BankInfoManager.getInstance(), bankId);
    }

    private static List<TransactionHistory> parse(String bankId, String sms) throws Exception {
        useBank(bankId);
        // Clearing first means the row count reflects only the text just parsed, not rows left by
        // earlier calls in the same test.
        SugarRecord.deleteAll(TransactionHistory.class);
        SmsParser.getInstance().parse(sms);
        return SugarRecord.listAll(TransactionHistory.class);
    }

    @Test
    public void sinaLayoutDepositAndWithdrawal() throws Exception {
        List<TransactionHistory> rows = parse("19",
                "بانک\nواریز به 0123-45-678901-2\nمبلغ:1,500,000\nمانده:12,345,678\nزمان:1402/05/10-14:30:15");
        assertEquals(1, rows.size());
        // The amount is read from its comma-grouped form: 1,500,000 becomes 1500000.
        assertEquals(1500000L, rows.get(0).getAmount());
        assertEquals(12345678L, rows.get(0).getBalance());

        rows = parse("33",
                "بانک\nبرداشت از 0123-45-678901-2\nمبلغ:250,000\nمانده:12,095,678\nزمان:1402/05/11-09:05:00");
        assertEquals(1, rows.size());
        // Same layout under bank id 33; a withdrawal is stored with a negative amount, so 250,000
        // becomes -250000.
        assertEquals(-250000L, rows.get(0).getAmount());
        assertEquals(12095678L, rows.get(0).getBalance());

        rows = parse("19",
                "بانک\nپرداخت قبض تلفن همراه\nمبلغ:120,000\nموجودی:11,975,678\nزمان:1402/05/12-10:20:00");
        assertEquals(1, rows.size());
        assertEquals(120000L, rows.get(0).getAmount());
        assertEquals(11975678L, rows.get(0).getBalance());
    }

    @Test
    public void hekmatLayoutWithdrawalAndDeposit() throws Exception {
        // In this layout the time line comes before the balance line, and the withdrawal again
        // turns negative.
        List<TransactionHistory> rows = parse("31",
                "بانک:\nبرداشت وجه از 0123-45-678901-2\nمبلغ:250,000\n1402/05/10-09:15:00\nمانده:9,750,000");
        assertEquals(1, rows.size());
        assertEquals(-250000L, rows.get(0).getAmount());
        assertEquals(9750000L, rows.get(0).getBalance());

        rows = parse("31",
                "بانک:\nواریز به 0123-45-678901-2\nمبلغ:3,000,000\n1402/05/12-18:40:00\nمانده:12,750,000");
        assertEquals(1, rows.size());
        assertEquals(3000000L, rows.get(0).getAmount());
    }

    @Test
    public void textWithoutTransactionIsRejected() throws Exception {
        // A text with no amount or balance line leaves the table empty.
        assertTrue(parse("19", "بانک\nکد تایید شما: 48213").isEmpty());
    }
}
