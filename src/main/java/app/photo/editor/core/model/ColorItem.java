package app.photo.editor.core.model;

/** A colour of a swatch list: "#RRGGBB" or "none", and whether it is the selected one. */
public class ColorItem {
    /**
     * Check for "none" before parsing, because "none" is not a colour string.
     */
    public String color;
    public boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }
}
