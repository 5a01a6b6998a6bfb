/*
 * Stand-in for the document reader engine, which no registry here serves. It opens the file,
 * counts its pages and reports back to the frame; it renders nothing. Only the members the app
 * uses are here.
 */
package com.wxiwei.office.system;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.List;

/** The activity that hosts the engine: it answers the engine's questions and gets its events. */
public interface IMainFrame {
    Activity getActivity();

    IControl getAppControl();

    String getAppName();

    String getLocalString(String key);

    int getBottomBarHeight();

    int getTopBarHeight();

    byte getWordDefaultView();

    byte getPageListViewMovingPosition();

    String getTXTDefaultEncode();

    File getTemporaryDirectory();

    Object getViewBackground();

    boolean isChangePage();

    boolean isDrawPageNumber();

    boolean isIgnoreOriginalSize();

    void setIgnoreOriginalSize(boolean ignoreOriginalSize);

    boolean isPopUpErrorDlg();

    boolean isShowFindDlg();

    boolean isShowPasswordDlg();

    boolean isShowProgressBar();

    void showProgressBar(boolean visible);

    boolean isShowTXTEncodeDlg();

    boolean isShowZoomingMsg();

    boolean isThumbnail();

    void setThumbnail(boolean thumbnail);

    boolean isTouchZoom();

    boolean isZoomAfterLayoutForWord();

    boolean isWriteLog();

    void setWriteLog(boolean writeLog);

    boolean onEventMethod(View view, MotionEvent event1, MotionEvent event2, float x, float y, byte eventMethodType);

    boolean doActionEvent(int actionID, Object obj);

    /** Called once the file is open and its view can be shown. */
    void openFileFinish();

    /** Called with the current page and the page count, both counted from 1. */
    void changePage(int page, int pageCount);

    void changePage();

    void changeZoom();

    void completeLayout();

    /** Called instead of openFileFinish when the file can't be opened. */
    void error(int errorCode);

    void fullScreen(boolean fullscreen);

    void setFindBackForwardState(boolean state);

    void updateToolsbarStatus();

    void updateViewImages(List<Integer> viewList);

    void dispose();
}
