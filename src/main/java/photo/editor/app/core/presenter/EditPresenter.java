package photo.editor.app.core.presenter;

import android.content.Context;

import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.contract.ActivityContract;

/** Presenter of the editor screen: holds the screen it drives. */
public class EditPresenter implements BasePresenter {
    public Context context;
    public ActivityContract view;

    /**
     * Keeps both references as given; neither is checked for null or copied.
     */
    public EditPresenter(Context context, ActivityContract view) {
        this.context = context;
        this.view = view;
    }
}
