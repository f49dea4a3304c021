/*
 * Checks that the emulator detector judges a coherent retail phone build as a real device, and as
 * virtual once only the hardware property takes an emulator value.
 */
package com.lannedor.mbank.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The splash's emulator check: an emulator image's build properties count, a device's do not. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDeviceCheckerTest {

    @Test
    public void emulatorBuildIsVirtual_deviceBuildIsNot() {
        // All seven build properties describe one consistent phone, so no single field gives the
        // first check a reason to report an emulator.
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:13/TP1A.220624.014/A525FXXU4CWB1:user/release-keys");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setProduct("a52qnsxx");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setDevice("a52q");
        ShadowBuild.setManufacturer("samsung");
        assertFalse(VirtualDeviceChecker.getInstance(RuntimeEnvironment.getApplication()).isVirtualDevice());

        // Only the hardware changes, so the second verdict rests on that property alone; the test
        // expects a check made after this change to return true.
        ShadowBuild.setHardware("ranchu");
        assertTrue(VirtualDeviceChecker.getInstance(RuntimeEnvironment.getApplication()).isVirtualDevice());
    }
}
