// Stand-in for MCEF's entry class: no Chromium; browsers print what they are asked to do.
package com.cinemamod.mcef;

public final class MCEF {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize() {
        initialized = true;
        System.out.println("mcef: initialize");
    }

    public static MCEFBrowser createBrowser(String url, boolean transparent) {
        MCEFBrowser browser = new MCEFBrowser();
        browser.log("createBrowser " + url);
        return browser;
    }
}
