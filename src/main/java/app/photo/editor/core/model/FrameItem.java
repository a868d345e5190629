package app.photo.editor.core.model;

/** One frame, sticker or overlay entry: its kind (0 asset, 2 file, 3 overlay asset) and where its image lives. */
public class FrameItem {
    public int type;
    public String path;
    public String assetPath;
    public String filePath;
    public String name;

    /**
     * Only type and path are set here, so assetPath, filePath and name start null.
     */
    public FrameItem(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
