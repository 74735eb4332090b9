/*
 * Runs the Dll library's royalty-free registration on the first call of run; later calls find the
 * static flag set and do nothing.
 */
package se.c2.util;

import com.inzoom.comjni.Dll;

public class RoyaltyLicence {

    private static boolean charged = false;

    public static void run() {

        try {
            if (!charged) {
                // The flag is set before the call, so a call that throws is not tried again.
                charged = true;
                Dll.runRoyaltyFree(643723885L);
            }
        } catch (RuntimeException e) {
            // Royalty licence déjà appelé
            System.out.println("Warning : method runRoyaltyFree already registered");
            e.printStackTrace();
        }
    }

    private RoyaltyLicence() {}

}
