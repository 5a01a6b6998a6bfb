/*
 * Holds one document entry: media store data (id, title, display name, path, MIME value, size,
 * date added) plus viewing state (date viewed, recent flag, bookmark flag, bookmark page). Its
 * public fields and its getter and setter pairs reach the same state, with no checks on the
 * values. SplashActivity creates entries with date_view 0, recent and bmark "false", and bm_page
 * -1.
 */
package vn.edu.ez.pptxviewer.model;

public class ModelFile {

    public int id;
    public String title;
    public String display_name;
    public String path;
    /**
     * Filled by SplashActivity from the MIME_TYPE column, not from the file name.
     */
    public String extension;
    public long size;
    /**
     * Copied from the media store DATE_ADDED column, which counts seconds since the epoch.
     */
    public long date_added;
    public long date_view;
    /**
     * Flags are kept as text; entries built by SplashActivity start with the text "false" in both.
     */
    public String recent;
    public String bmark;
    /**
     * SplashActivity starts this at -1 for an entry with no bookmarked page.
     */
    public int bm_page;


    public ModelFile(int id, String title, String display_name, String path, String extension, long size, long date_added, long date_view, String recent, String bmark, int bm_page) {
        this.id = id;
        this.title = title;
        this.display_name = display_name;
        this.path = path;
        this.extension = extension;
        this.size = size;
        this.date_added = date_added;
        this.date_view = date_view;
        this.recent = recent;
        this.bmark =bmark;
        this.bm_page =bm_page;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate_added() {
        return date_added;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public long getDate_view() {
        return date_view;
    }

    public void setDate_view(long date_view) {
        this.date_view = date_view;
    }

    public String getRecent() {
        return recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }


    /**
     * These accessors use the name "bookmark" but read and write the bmark field.
     */
    public String getBookmark() {
        return bmark;
    }

    public void setBookmark(String bmark) {
        this.bmark = bmark;
    }
    public int getBmarkPage() {
        return bm_page;
    }

    public void setBmarkPage(int bm_page) {
        this.bm_page = bm_page;
    }

    /**
     * String fields are quoted here, but recent and bookmark are printed unquoted.
     */
    @Override
    public String toString() {
        return "ModelFile{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", display_name='" + display_name + '\'' +
                ", path='" + path + '\'' +
                ", extension='" + extension + '\'' +
                ", size=" + size +
                ", date_added=" + date_added +
                ", date_view=" + date_view +
                ", recent=" + recent +
                ", bookmark=" + bmark +
                ", bookmark_page=" + bm_page +
                '}';
    }
}
