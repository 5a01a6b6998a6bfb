/*
 * Stand-in for the document reader engine, which no registry here serves. It opens the file,
 * counts its pages and reports back to the frame; it renders nothing. Only the members the app
 * uses are here.
 */
package com.wxiwei.office.res;

/** The engine's own text table is not part of this stand-in: a key is its own text. */
public class ResKit {
    private static final ResKit kit = new ResKit();

    public static ResKit instance() {
        return kit;
    }

    public String getLocalString(String key) {
        return key;
    }
}
