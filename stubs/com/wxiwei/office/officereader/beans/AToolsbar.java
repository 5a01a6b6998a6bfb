/*
 * Stand-in for the document reader engine, which no registry here serves. It opens the file,
 * counts its pages and reports back to the frame; it renders nothing. Only the members the app
 * uses are here.
 */
package com.wxiwei.office.officereader.beans;

import android.content.Context;
import android.widget.LinearLayout;

import com.wxiwei.office.system.IControl;

/** The reader's tool bar for one kind of document; this stand-in has no tools on it. */
public abstract class AToolsbar extends LinearLayout {
    public AToolsbar(Context context, IControl control) {
        super(context);
    }
}
