package app.photo.editor.core.callback;

import photo.editor.app.core.base.BaseView;

/** The view side of the sticker screen. */
public interface EditPanelContract extends BaseView {
}
