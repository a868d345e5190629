package com.drarerix.candy.selfie.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.candy.selfie.activity.EditActivity;

import java.io.IOException;

import app.editor.FontChangeHandler;
import frame.sticker.adapter.FontAdapter;
import photo.editor.app.core.base.BaseEditFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Callout details: the photo with the picked bubble on it. The user drags the bubble, types its
 * text and picks its font; Sticker and Text open those tools on the photo with the bubble drawn,
 * and Done pushes the photo with the bubble and its text drawn, at the photo's size.
 */
public class CalloutDetailsFragment extends BaseEditFragment<Object, Object> {
    /** The photo of the screen; the Sticker and Text tools replace it through applyBitmap. */
    public Bitmap calloutBitmap;
    /** The drawable of the picked bubble. */
    public int calloutRes;
    public ImageView imageCallout;
    /** The bubble: a TextView with the bubble as its background; null once it is drawn into the photo. */
    public TextView selectedCallout;
    public FontAdapter fontAdapter;
    public String[] fontNames;
    public RecyclerView reFont;
    /** The finger's last position on the screen while it drags the bubble. */
    public float touchX;
    public float touchY;

    public static CalloutDetailsFragment newInstance(int calloutRes) {
        CalloutDetailsFragment fragment = new CalloutDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("callout", calloutRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callout_details;
    }

    @Override
    public void initData() {
        // The screen's photo starts as the source; applyBitmap replaces it later.
        calloutBitmap = sourceBitmap;
        calloutRes = getArguments().getInt("callout");
        // If listing the assets throws, fontNames stays null.
        try {
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        View view = getView();
        imageCallout = view.findViewById(R.id.imageCallout);
        imageCallout.setImageBitmap(calloutBitmap);
        selectedCallout = view.findViewById(R.id.selectedCallout);
        selectedCallout.setBackgroundResource(calloutRes);
        fontAdapter = new FontAdapter(fontNames, getContext(), 0);
        fontAdapter.listener = new FontChangeHandler(this);
        reFont = view.findViewById(R.id.reFont);
        reFont.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reFont.setAdapter(fontAdapter);
    }

    @Override
    public void initListener() {
        View view = getView();
        selectedCallout.setOnTouchListener(this::onCalloutTouch);
        ((EditText) view.findViewById(R.id.edCallout)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After applyBitmap the bubble is gone and this is null, so typing has no effect.
                if (selectedCallout != null) {
                    selectedCallout.setText(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        EditActivity activity = (EditActivity) getActivity();
        // Each tap draws a fresh copy, so the tool gets the bubble as it is now.
        view.findViewById(R.id.btnSticker).setOnClickListener(v -> activity.openStickerFragment("callout", drawCallout()));
        view.findViewById(R.id.btnText).setOnClickListener(v -> activity.showText("callout", drawCallout()));
        view.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        view.findViewById(R.id.buttonDone).setOnClickListener(v -> {
            activity.pushHistory(drawCallout());
            activity.getSupportFragmentManager().popBackStack();
        });
    }

    /** The bubble follows the finger. */
    public boolean onCalloutTouch(View view, MotionEvent event) {
        // Only a move shifts the bubble, by the finger's travel since the last event. Raw screen
        // coordinates don't shift when the view moves under the finger. For example, last 100 and
        // now 130 moves it 30 right.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setX(view.getX() + event.getRawX() - touchX);
            view.setY(view.getY() + event.getRawY() - touchY);
        }
        // The position is recorded on every event, including the first down, so the first move
        // measures from the touch point.
        touchX = event.getRawX();
        touchY = event.getRawY();
        // Consuming the down is what makes the following move events arrive.
        return true;
    }

    /** A copy of the photo with the bubble and its text drawn where they show on it. */
    public Bitmap drawCallout() {
        // This is a mutable copy, so calloutBitmap itself never gets the bubble.
        Bitmap result = calloutBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (selectedCallout != null) {
            Canvas canvas = new Canvas(result);
            // The bubble lies over the image view: screen to photo is the inverse of its image matrix.
            Matrix screenToPhoto = new Matrix();
            // Screen to photo undoes the view's scale and offset. For example, with scale 0.5 and
            // offset (0, 100), screen (200, 300) becomes photo (400, 400).
            imageCallout.getImageMatrix().invert(screenToPhoto);
            canvas.concat(screenToPhoto);
            // The offset is applied after the inverse, so it is in screen pixels and gets scaled
            // with the bubble.
            canvas.translate(selectedCallout.getX(), selectedCallout.getY());
            // The view paints its background and text at its own size; the canvas maps them onto
            // the photo.
            selectedCallout.draw(canvas);
        }
        return result;
    }

    /**
     * The Sticker and Text tools hand back their result, the photo with the bubble drawn: it becomes
     * the photo of the screen, and the bubble, now part of it, leaves the screen.
     */
    public void applyBitmap(Bitmap bitmap) {
        calloutBitmap = bitmap;
        imageCallout.setImageBitmap(bitmap);
        if (selectedCallout != null) {
            ((ViewGroup) selectedCallout.getParent()).removeView(selectedCallout);
            selectedCallout = null;
        }
    }

    /** A new font glows briefly: the animated value is the glow radius. */
    public void onFontAnimationUpdate(ValueAnimator animator) {
        // The glow radius comes from the animator; radius 0 removes the shadow.
        selectedCallout.setShadowLayer((Float) animator.getAnimatedValue(), 0, 0, Color.WHITE);
    }
}
