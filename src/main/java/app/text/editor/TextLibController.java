/*
 * Connects the text entry fragment to the sticker layer. show places a new TextInputFragment in a
 * container with a listener from createTextListener. On confirm that listener adds a
 * TextStickerView to the parent view, or updates the one whose TextData id matches, then hides the
 * fragment; on cancel it only hides it, and both paths then notify fragmentListener. drawText
 * renders a TextData onto a Canvas in curved or boxed form, and saveStickers writes each child's
 * sticker data into a Bundle.
 */
package app.text.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarerix.candy.selfie.fragment.TextFragment;

import d.v.EditorUtils;
import data.loader.AppUtils;

import app.blur.eraser.StickerView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import textlib.core.BaseData;
import textlib.core.FontProvider;
import textlib.core.StickerMatrix;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class TextLibController {

    /**
     * Created on the first createTextListener call and returned by every later call, so its
     * callbacks keep the activity, parent view, container id and fragment manager captured at that
     * first call.
     */
    public TextInputFragment.TextInputListener textListener;
    public TextInputFragment textFragment;
    /**
     * Handle images for text stickers, decoded on the first confirmed text and passed to every
     * sticker created afterwards.
     */
    public Bitmap deleteBitmap;
    public Bitmap scaleBitmap;
    public Bitmap frameBitmap;
    public Bitmap switchBitmap;
    public Bitmap circleBitmap;
    public StickerView stickerView;
    public TextFragment.TextSelectionListener fragmentListener;
    /**
     * Activity used for fragment work; show sets it only while it is null, but createTextListener
     * overwrites it on each call.
     */
    public FragmentActivity fragmentManager;
    public View anchorView;

    /**
     * Curved text is centred horizontally on the canvas, while boxed text is drawn at the item's
     * own x and y.
     */
    public static void drawText(Canvas canvas, TextData textData, int canvasWidth) {
        RectF rectText;
        float left;
        float bottom;
        if (textData.curved) {
            Rect curvedBounds = new Rect();
            rectText = new RectF();
            // The curved rect is computed for canvasWidth + 1. left centres the measured width: a
            // 1000 px canvas and 400 px of text give left 300. bottom is the rect top plus the top
            // offset and curved height, minus the paint descent.
            TextStickerView.computeCurvedTextRect(textData, rectText, canvasWidth + 1);
            left = (canvasWidth - TextStickerView.measureTextWidth(textData, curvedBounds, textData.text)) / 2;
            bottom = rectText.top + TextStickerView.getTopOffset(textData) + TextStickerView.getCurvedTextHeight(textData) - textData.textPaint.descent();
            TextStickerView.drawCurvedText(canvas, textData, left, bottom, rectText, TextStickerView.curvedTextPath, curvedBounds);
        } else {
            Rect rectBox = new Rect();
            rectText = new RectF();
            Rect rectCircle = new Rect();
            // A separate anti-aliased paint carries the box colour, so the text paint's colour is
            // left unchanged.
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textData.getBoxColor());
            TextStickerView.computeTextRects(textData, rectText, rectBox, rectCircle, canvasWidth);
            TextStickerView.drawBoxedText(canvas, textData.text, textData.x, textData.y, textData.textPaint, textData, rectBox, rectText, textPaint);

        }
    }

    /**
     * Does nothing unless both the activity and the parent view are given.
     */
    public void show(FragmentActivity fragmentManager, ViewGroup parentView, int containerId, View anchorView) {

        if (fragmentManager != null && parentView != null) {
            if (this.fragmentManager == null) {
                this.fragmentManager = fragmentManager;
            }
            // A new fragment is made on every call. Its empty arguments bundle makes it start from
            // a fresh TextData, and replace puts it in place of whatever the container held, under
            // the tag that createTextListener looks up. commitAllowingStateLoss lets the
            // transaction run even after the activity state has been saved.
            textFragment = new TextInputFragment();
            textFragment.listener = createTextListener(fragmentManager, parentView, containerId);
            textFragment.setArguments(new Bundle());
            FragmentManager fm = fragmentManager.getSupportFragmentManager();
            if (fm == null) {
                throw null;
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId, textFragment, "myTextLibFragmentTag");
            ft.commitAllowingStateLoss();
            this.anchorView = anchorView;
        }
    }


    /**
     * Returns the cached listener when one exists; the tag lookup only fills textFragment when
     * show has not set it yet.
     */
    public TextInputFragment.TextInputListener createTextListener(FragmentActivity fragmentActivity, ViewGroup parentView, int containerId) {

        this.fragmentManager = fragmentActivity;
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        if (textFragment == null) {
            textFragment = (TextInputFragment) fm.findFragmentByTag("myTextLibFragmentTag");
        }
        if (textListener == null) {
            textListener = new TextInputFragment.TextInputListener() {
                @Override
                public void onTextConfirmed(TextData textData) {

                    // Each bitmap is decoded only while its field is null, so later confirms reuse
                    // the same images.
                    if(deleteBitmap == null){
                        deleteBitmap = BitmapFactory.decodeResource(fragmentActivity.getResources(), R.drawable.ic_delete_callout);
                    }

                    if(scaleBitmap == null){
                        scaleBitmap = BitmapFactory.decodeResource(fragmentActivity.getResources(), R.drawable.ic_scale_callout);
                    }
                    if(frameBitmap == null){
                        frameBitmap = BitmapFactory.decodeResource(fragmentActivity.getResources(), R.drawable.ic_keybroad_frame);
                    }
                    if(switchBitmap == null){
                        switchBitmap = BitmapFactory.decodeResource(fragmentActivity.getResources(), R.drawable.ic_switch);
                    }
                    if(circleBitmap == null){
                        circleBitmap = BitmapFactory.decodeResource(fragmentActivity.getResources(), R.drawable.ic_text_circle);
                    }
                    TextStickerView textStickerView = null;
                    // Looks for an existing sticker with the same TextData id; the loop does not
                    // stop at a match, so with duplicates the last matching child is used.
                    for (int i = 0; i < parentView.getChildCount(); i++) {
                        View v = parentView.getChildAt(i);
                        if (v instanceof TextStickerView) {
                            TextStickerView s = (TextStickerView) v;
                            if (s.textData.id.compareTo(textData.id) == 0) {
                                textStickerView = s;
                            }
                        }
                    }

                    if (textStickerView == null) {
                        Rect rect = new Rect();
                        // compute maxW from text data
                        String[] lines = textData.text.split("\n");
                        float maxW = 0;
                        for (String s : lines) {
                            textData.textPaint.ascent();
                            textData.textPaint.descent();
                            textData.textPaint.getTextBounds(s, 0, s.length(), rect);
                            if (rect.width() > maxW) {
                                maxW = rect.width();
                            }
                        }
                        textData.textPaint.ascent();
                        textData.textPaint.descent();
                        float heightScreen = fragmentActivity.getResources().getDisplayMetrics().heightPixels;
                        float widthScreen = fragmentActivity.getResources().getDisplayMetrics().widthPixels;
                        // A new sticker is positioned by its matrix rather than by x and y, so
                        // those start at zero.
                        textData.x = 0;
                        textData.y = 0;

                        textStickerView = new TextStickerView(fragmentActivity, textData, deleteBitmap, scaleBitmap, frameBitmap, switchBitmap, circleBitmap);
                        textStickerView.setTextAndStickerViewSelectedListener(parentView == null ? null : new TextViewSelectedListener(TextLibController.this));
                        textStickerView.setSingleTapListener(fragmentActivity == null || parentView == null ? null : new TextSingleTapListener(TextLibController.this, fragmentActivity, parentView, containerId));
                        textStickerView.setPreview(false);

                        RectF rectF = textStickerView.getRectText();
                        // A bitmap the size of the text rect is given to fitCenterMatrix with the
                        // screen size. The rect is mapped through that matrix in place, then the
                        // matrix is scaled to 60% about the mapped centre, so a 1000 px wide
                        // mapped rect ends up 600 px wide. createBitmap throws if the truncated
                        // width or height is zero.
                        Bitmap bmRect = Bitmap.createBitmap((int) rectF.width(), (int) rectF.height(), Bitmap.Config.ARGB_8888);
                        StickerMatrix m = new StickerMatrix();
                        m.set(EditorUtils.fitCenterMatrix(bmRect, (int) widthScreen, (int) heightScreen));
                        m.mapRect(rectF);
                        m.postScale(0.6f, 0.6f, rectF.centerX(), rectF.centerY());
                        textStickerView.setMatrix(m);
                        parentView.addView(textStickerView);
                    } else {
                        // Editing reuses the sticker: its TextData takes the new values, and the
                        // typeface is reapplied to its paint when the font name resolves.
                        textStickerView.textData.set(textData);
                        String fontName = textData.fontName;
                        if(fontName != null){
                            textStickerView.textData.fontName = fontName;
                            Typeface tf = FontProvider.getTypeface(fragmentActivity, fontName);
                            if(tf != null){
                                textStickerView.textData.textPaint.setTypeface(tf);
                            }
                        }
                    }
                    AppUtils.hideKeyboard(fragmentActivity);
                    textStickerView.invalidate();
                    if (fm == null) {
                        throw null;
                    }
                    FragmentTransaction ft = fm.beginTransaction();
                    // The fragment is hidden, not removed, so the next show replaces it in the
                    // container.
                    ft.hide(textFragment);
                    ft.commitAllowingStateLoss();
                    textStickerView.setTextCanvasListener(new TextStickerView.TextCanvasListener() {
                        @Override
                        public void onTextCanvasSelected(TextStickerView textStickerView) {
                        }

                        @Override
                        public void onTextCanvasUnselected(TextStickerView textStickerView) {
                        }

                    });
                    if (fragmentListener != null) {
                        // the text screen shows its done button and menu again and hides its support panel
                        fragmentListener.onTextViewSelected();
                    }
                }

                @Override
                public void onTextCancelled() {
                    // Cancel leaves the stickers untouched; it hides the fragment and sends the
                    // same notification as confirm.
                    FragmentManager supportManager = fragmentActivity.getSupportFragmentManager();
                    if (supportManager == null) {
                        throw null;
                    }
                    FragmentTransaction ft = supportManager.beginTransaction();
                    ft.hide(textFragment);
                    ft.commitAllowingStateLoss();
                    if (fragmentListener != null) {
                        fragmentListener.onTextViewSelected();
                    }
                }
            };
        }
        return textListener;
    }

    /**
     * Runs only when both a parent and a bundle are given and the parent has at least one child.
     * The array has one slot per child in child order; children that are neither text nor bitmap
     * stickers leave null slots, and the array is stored under "base_data_array".
     */
    public void saveStickers(Bundle outState, ViewGroup stickerParent, Matrix m) {
        if (stickerParent != null && outState != null) {
            int len = stickerParent.getChildCount();
            if (len > 0) {
                BaseData[] array = new BaseData[len];
                for (int i = 0; i < len; i++) {
                    View v = stickerParent.getChildAt(i);
                    if (v instanceof TextStickerView) {
                        TextStickerView textSticker = (TextStickerView) v;
                        array[i] = textSticker.textData;
                    }
                    if (v instanceof BitmapStickerView) {
                        BitmapStickerView bitmapSticker = (BitmapStickerView) v;
                        array[i] = bitmapSticker.getStickerData();
                    }
                }
                outState.putParcelableArray("base_data_array", array);
            }

        }
    }

}
