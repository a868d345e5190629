package com.drarerix.candy.selfie.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Frame tool: its screen is not part of this code yet; EditActivity can open and close it. */
public class FrameFragment extends Fragment {
    public Bitmap sourceBitmap;

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }

    /** Views FrameAssetLoader switches to the preview state once a frame is picked. */
    public Context context;
    public View imbChooseFrame, transparentFrame, frameCategory, mViewPager, rootLayout, mHeader, mDivider, mViewImage, mBtnOk;
    public TextView mTitle;
    public ImageView btnCancel;
    public Bitmap frameBitmap;
    public Bitmap maskBitmap;
    public int framePosition;

    /** The picked frame and its mask (both null when the frame could not be read). */
    public void setFrame(int position, Bitmap frame, Bitmap mask) {
        framePosition = position;
        frameBitmap = frame;
        maskBitmap = mask;
    }
}
