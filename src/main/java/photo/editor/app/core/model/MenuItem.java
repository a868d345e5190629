package photo.editor.app.core.model;

/** One entry of a tool menu: its icon, the icon shown while it is selected, and its title. */
public class MenuItem {
    /**
     * Drawable resource ids; activeIconRes replaces iconRes while the entry is selected.
     */
    public int iconRes;
    public int activeIconRes;
    public String title;

    public MenuItem(int iconRes, int activeIconRes, String title) {
        this.iconRes = iconRes;
        this.activeIconRes = activeIconRes;
        this.title = title;
    }
}
