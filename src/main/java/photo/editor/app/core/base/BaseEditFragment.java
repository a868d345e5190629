package photo.editor.app.core.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drarerix.candy.selfie.activity.EditActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the editor's tool fragments. Hooks (subclasses use these names only):
 * getLayoutId(), createPresenter(), createView(), initData(), initView(), initListener(),
 * closeFragment() (leave the tool), onBackPressed() (system back, called by EditActivity).
 * The layout is inflated in onCreateView (a subclass may inflate its own there); in onViewCreated the
 * views are bound (ButterKnife, through the fragment's X_ViewBinding class), then initData(), initView(),
 * initListener() run in this order. EditActivity hands the photo in sourceBitmap.
 */
public abstract class BaseEditFragment<P, V> extends Fragment {

    public Bitmap sourceBitmap;

    /**
     * This is set in onViewCreated and released in onDestroyView.
     */
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public BasePresenter createPresenter() {
        return null;
    }

    public BaseView createView() {
        return null;
    }

    public void initData() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass may override this with its own inflation. The view returned here is what
        // onViewCreated binds.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the init hooks run, so the hooks can use them.
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are released with the view while the fragment itself may stay alive.
        unbinder.unbind();
    }

    /** Pops the tool; in single-tool mode the editor leaves with its last tool, not with one opened over another. */
    public void closeFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // popBackStack is asynchronous, so the count read next still includes the entry being
        // popped. A count of 1 means this was the only tool.
        fragmentManager.popBackStack();
        if (fragmentManager.getBackStackEntryCount() <= 1) {
            ((EditActivity) getActivity()).finishIfEdited();
        }
    }

    /**
     * Done: the tool's back-stack entry is popped, as on Cancel, and the result goes on the editor's history.
     * A tool opened on a sticker ("sticker" as first argument, as StickerPresenter opens Effect and Adjust)
     * hands it back to the sticker instead.
     */
    public void pushResult(Bitmap result) {
        EditActivity activity = (EditActivity) getActivity();
        // The tool is popped before the result is handed on, as on Cancel.
        activity.getSupportFragmentManager().popBackStack();
        // The tool's arguments may be null when it was opened without any.
        if (getArguments() != null && "sticker".equals(getArguments().getString("param1"))) {
            activity.showPhotoSticker(result, this);
        } else {
            activity.pushHistory(result);
        }
    }

    public void onBackPressed() {
        // Back behaves like Cancel, with no result pushed.
        closeFragment();
    }
}
