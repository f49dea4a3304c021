/*
 * Parses MBankConfig JSON with Gson and checks how its card-id list and service switches resolve,
 * with the bank_club_enable boolean resource used when the JSON leaves a switch out.
 */
package com.lannedor.mbank.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.lannedor.mbank.R;
import com.lannedor.mbank.model.mBankConfig.MBankConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBankConfigTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void missingSwitchesAndListsFallBackToTheAppSettings() {
        // Only testPhones is given, yet getValidCardId returns an empty list rather than null, and
        // getServicesFlag takes clubFlag from the resource and gives false for
        // transferConstraintCheck.
        MBankConfig config = new Gson().fromJson("{\"testPhones\":[\"09120000000\"]}", MBankConfig.class);

        assertTrue(config.getValidCardId().isEmpty());
        assertEquals(resources.getBoolean(R.bool.bank_club_enable), config.getServicesFlag(resources).getClubFlag());
        assertFalse(config.getServicesFlag(resources).getTransferConstraintCheck());
    }

    @Test
    public void switchesGivenByTheConfigWin() {
        // clubFlag is written as the opposite of the resource value, so the assertion can tell the
        // config's value from the fallback whichever way the resource is set.
        MBankConfig config = new Gson().fromJson(
                "{\"validCardId\":[17,62],\"servicesFlag\":{\"clubFlag\":" + !resources.getBoolean(R.bool.bank_club_enable)
                        + ",\"transferConstraintCheck\":true}}", MBankConfig.class);

        assertEquals(2, config.getValidCardId().size());
        assertEquals(!resources.getBoolean(R.bool.bank_club_enable), config.getServicesFlag(resources).getClubFlag());
        assertTrue(config.getServicesFlag(resources).getTransferConstraintCheck());
    }
}
