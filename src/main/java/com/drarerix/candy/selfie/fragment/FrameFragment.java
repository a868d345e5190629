package com.drarerix.candy.selfie.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drarerix.candy.selfie.activity.EditActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.editor.FrameAssetLoader;
import app.photo.editor.core.model.FrameItem;
import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BaseView;
import sticker.overlay.BackgroundAdapter;
import sticker.overlay.OverlayFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Frame tool: the frame categories of assets/frame/ in a pager, each page a grid of its frames. A
 * tapped frame goes to FrameAssetLoader, which hands it to setFrame and switches the screen to the
 * preview of the framed photo; OK puts that photo on the history.
 */
public class FrameFragment extends BaseEditFragment<Object, Object> implements BaseView {

    /** Views FrameAssetLoader switches to the preview state once a frame is picked. */
    public Context context;
    public View imbChooseFrame, transparentFrame, rootLayout, mHeader, mDivider, mBtnOk;
    public TabLayout frameCategory;
    public ViewPager mViewPager;
    public TextView mTitle;
    public ImageView btnCancel, mViewImage;

    /** The photo in the picked frame; the photo itself while the picked frame could not be read. */
    public Bitmap framedBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_frame;
    }

    @Override
    public void initData() {
        context = getContext();
        // Until a frame is picked, OK pushes the unframed photo.
        framedBitmap = sourceBitmap;
    }

    @Override
    public void initView() {
        View view = getView();
        rootLayout = view.findViewById(R.id.rootLayout);
        mHeader = view.findViewById(R.id.mHeader);
        btnCancel = view.findViewById(R.id.btnCancel);
        mTitle = view.findViewById(R.id.mTitle);
        imbChooseFrame = view.findViewById(R.id.imbChooseFrame);
        mBtnOk = view.findViewById(R.id.mBtnOk);
        mDivider = view.findViewById(R.id.mDivider);
        frameCategory = view.findViewById(R.id.frameCategory);
        mViewPager = view.findViewById(R.id.mViewPager);
        transparentFrame = view.findViewById(R.id.transparentFrame);
        mViewImage = view.findViewById(R.id.mViewImage);

        // If listing fails, the pager gets no pages rather than a null array.
        String[] categories = new String[0];
        try {
            categories = context.getAssets().list("frame");
        } catch (IOException e) {
            e.printStackTrace();
        }
        mViewPager.setAdapter(new CategoryAdapter(categories));
        // Tab titles come from getPageTitle, i.e. the category folder names.
        frameCategory.setupWithViewPager(mViewPager);
    }

    @Override
    public void initListener() {
        btnCancel.setOnClickListener(v -> closeFragment());
        imbChooseFrame.setOnClickListener(v -> showFrameLists());
        mBtnOk.setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(framedBitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    /**
     * The picked frame (null when it could not be read: the photo stays unframed). The framed photo
     * has the photo's size: the frame is stretched over it, and the photo is scaled to fill the
     * frame's inner area, found where the frame's middle row and column turn transparent. The mask
     * is opaque over the whole frame, so it hides nothing of the photo.
     */
    public void setFrame(int position, Bitmap frame, Bitmap mask) {
        // Reset on every call, so a null frame after an earlier one leaves the photo unframed
        // again.
        framedBitmap = sourceBitmap;
        if (frame != null) {
            int width = sourceBitmap.getWidth(), height = sourceBitmap.getHeight();
            int frameWidth = frame.getWidth(), frameHeight = frame.getHeight();
            // The bounds start at the frame's edges and move inward along the middle row and
            // column while pixels are not fully transparent. Each stops at the half, so a middle
            // row with no transparent pixel gives an inner width of zero.
            int left = 0, top = 0, right = frameWidth, bottom = frameHeight;
            while (left < frameWidth / 2 && Color.alpha(frame.getPixel(left, frameHeight / 2)) != 0) left++;
            while (right > frameWidth / 2 && Color.alpha(frame.getPixel(right - 1, frameHeight / 2)) != 0) right--;
            while (top < frameHeight / 2 && Color.alpha(frame.getPixel(frameWidth / 2, top)) != 0) top++;
            while (bottom > frameHeight / 2 && Color.alpha(frame.getPixel(frameWidth / 2, bottom - 1)) != 0) bottom--;
            // Maps frame pixels onto the photo. A 1000x1000 frame with inner area 100..900, on a
            // 2000x1500 photo, gives scales 2 and 1.5. The photo then fills 200..1800 by
            // 150..1350.
            float scaleX = (float) width / frameWidth, scaleY = (float) height / frameHeight;
            framedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(framedBitmap);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // The photo goes down first so the frame's opaque border covers its edges. The photo
            // is stretched to the inner area, without keeping its aspect.
            canvas.drawBitmap(sourceBitmap, null, new RectF(left * scaleX, top * scaleY, right * scaleX, bottom * scaleY), paint);
            canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), paint);
        }
        mViewImage.setImageBitmap(framedBitmap);
    }

    /** Back from the preview to the frame lists: the state FrameAssetLoader switches away from. */
    public void showFrameLists() {
        imbChooseFrame.setVisibility(View.GONE);
        transparentFrame.setVisibility(View.GONE);
        frameCategory.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);

        // Restores the list state's light background and dark title, undoing the preview state's
        // colours.
        rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        mHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        mDivider.setVisibility(View.VISIBLE);
        mTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        btnCancel.clearColorFilter();
        mViewImage.setVisibility(View.GONE);
        mBtnOk.setVisibility(View.GONE);
    }

    /** One page per frame category: a grid of its frames drawn by BackgroundAdapter, whose taps go to FrameAssetLoader. */
    public class CategoryAdapter extends PagerAdapter {
        public final String[] categories;

        public CategoryAdapter(String[] categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            List<FrameItem> frames = new ArrayList<>();
            // Lists the folder each time the pager builds the page. ViewPager destroys far pages
            // and builds them again later, so this listing repeats.
            OverlayFragment.listAssetItems(context, "frame/" + categories[position], frames);
            BackgroundAdapter adapter = new BackgroundAdapter(frames, context, false, R.layout.item_frame_02);
            // Every page gets its own loader, all reporting to this fragment.
            adapter.itemClickListener = new FrameAssetLoader(FrameFragment.this);
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new GridLayoutManager(context, 4));
            list.setAdapter(adapter);
            // The page must be both added to the container and returned. isViewFromObject compares
            // against the returned object, and destroyItem removes it.
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
