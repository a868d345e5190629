package photo.editor.app.core.base;

/** Marker of the views of the editor's screens (MVP). */
public interface BaseView {
}
