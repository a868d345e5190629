package photo.editor.app.core.base;

/** Marker of the presenters of the editor's screens (MVP). */
public interface BasePresenter {
}
