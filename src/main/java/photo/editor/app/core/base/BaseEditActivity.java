package photo.editor.app.core.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the editor screen: sets the layout, then builds the presenter and the views. */
public abstract class BaseEditActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void createPresenter();

    public abstract BasePresenter getPresenter();

    public abstract BaseView getView();

    public abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that createPresenter and setupViews can find its views.
        setContentView(getLayoutId());
        createPresenter();
        // getPresenter() and getView() are not called here; only the subclass uses them.
        setupViews();
    }
}
