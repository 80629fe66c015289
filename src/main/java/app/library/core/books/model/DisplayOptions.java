package app.library.core.books.model;

/**
 * How a book was last displayed (a row of the display_options table).
 */
public class DisplayOptions {

    public Integer id;
    public double fontSize;
    public boolean reflow;
    public boolean autoCrop;
    public String oddCropArea;
    public String evenCropArea;
    public String viewport;
    public String fitMode;
    public int displayWidth;
    public int displayHeight;
    public String style;
    public String sharingUserIds;
    public String view;
}
