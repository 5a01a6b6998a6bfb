/*
 * Stand-in for the document reader engine, which no registry here serves. It opens the file,
 * counts its pages and reports back to the frame; it renders nothing. Only the members the app
 * uses are here.
 */
package com.wxiwei.office.system;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wxiwei.office.common.IOfficeToPicture;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MainControl implements IControl {
    /** What error() gets for a file that is missing or can't be read. */
    private static final int ERROR_READ_FILE = 1;

    private final IMainFrame frame;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView view;

    public MainControl(IMainFrame frame) {
        this.frame = frame;
    }

    /** This stand-in draws no pictures, so it has none to hand over. */
    public void setOffictToPicture(IOfficeToPicture officeToPicture) {
    }

    /**
     * Reads the file and counts its pages: a presentation has one per slide, a workbook one per
     * sheet, anything else one. The frame hears of it on the main thread.
     */
    public void openFile(String filePath) {
        File file = new File(filePath);
        int pages;
        try {
            pages = countPages(file);
        } catch (IOException e) {
            mainHandler.post(() -> frame.error(ERROR_READ_FILE));
            return;
        }
        view = new TextView(frame.getActivity());
        view.setText(file.getName() + "\n" + pages + (pages == 1 ? " page" : " pages"));
        mainHandler.post(() -> {
            frame.openFileFinish();
            frame.changePage(1, pages);
        });
    }

    private static int countPages(File file) throws IOException {
        String name = file.getName().toLowerCase();
        String part;
        if (name.endsWith(".pptx")) {
            part = "ppt/slides/slide\\d+\\.xml";
        } else if (name.endsWith(".xlsx")) {
            part = "xl/worksheets/sheet\\d+\\.xml";
        } else {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) > 0) {
                    // read through, so that an unreadable file fails here
                }
            }
            return 1;
        }
        int pages = 0;
        try (ZipFile zip = new ZipFile(file)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                if (entries.nextElement().getName().matches(part)) {
                    pages++;
                }
            }
        }
        return pages;
    }

    public View getView() {
        return view;
    }
}
