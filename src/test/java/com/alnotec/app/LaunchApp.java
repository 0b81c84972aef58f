package com.alnotec.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android's launcher would, against the shop server stand-in, and prints what
 * MainActivity lists. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Fails only if a launch call fails or times out; the listing is for reading, not checked.
        MainActivity main = Host.launchApp();
        System.out.println("MainActivity lists:");
        for (Items item : main.items) {
            System.out.println("  " + item.getName() + " (" + item.getHindiName() + "), " + item.getType() + ": ₹ " + item.getPrice() + "/" + item.getUnit());
        }
        Host.server.stop();
    }
}
