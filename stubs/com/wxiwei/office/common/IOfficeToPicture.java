/*
 * Stand-in for the document reader engine, which no registry here serves. It opens the file,
 * counts its pages and reports back to the frame; it renders nothing. Only the members the app
 * uses are here.
 */
package com.wxiwei.office.common;

import android.graphics.Bitmap;

/** Where the engine asks for bitmaps to draw pages into and hands the drawn pictures back. */
public interface IOfficeToPicture {
    Bitmap getBitmap(int width, int height);

    void callBack(Bitmap bitmap);

    byte getModeType();

    void setModeType(byte modeType);

    boolean isZoom();

    void dispose();
}
