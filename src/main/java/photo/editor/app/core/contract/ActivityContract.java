package photo.editor.app.core.contract;

import photo.editor.app.core.base.BaseView;

/** The view side of the editor screen. */
public interface ActivityContract extends BaseView {
}
