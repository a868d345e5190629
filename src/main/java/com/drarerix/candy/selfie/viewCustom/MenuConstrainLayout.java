/*
 * Builds its own two children in the constructor: a 28dp icon pinned to the top centre, and an
 * 11sp centred label constrained below it. Their first contents come from android:src and
 * android:text. Callers register a normal and a selected icon resource and a normal and a selected
 * text colour. setSelected picks between each pair, while the plain setters apply the normal
 * values at once.
 */
package com.drarerix.candy.selfie.viewCustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A menu item: an icon over a label (android:src, android:text); selected, it shows the selected icon and text colour. */
public class MenuConstrainLayout extends ConstraintLayout {
    private final ImageView imageView;
    private final TextView textView;
    private int resDrawableImv;
    private int resDrawableSelect;
    private int colorText = 0xFFFFFFFF;
    private int colorTextSelect = 0xFFFFFFFF;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 28dp converted to pixels; at a density of 2.5 the icon box is 70 px square.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        // A generated id is needed because the label's topToBottom constraint refers to the icon
        // by id.
        imageView.setId(generateViewId());
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(11);
        // Values are read by their index in this array, so 0 is src and 1 is text. An absent
        // attribute gives a null drawable or null text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        imageView.setImageDrawable(a.getDrawable(0));
        textView.setText(a.getText(1));
        a.recycle();
        LayoutParams icon = new LayoutParams(size, size);
        icon.topToTop = LayoutParams.PARENT_ID;
        icon.startToStart = LayoutParams.PARENT_ID;
        icon.endToEnd = LayoutParams.PARENT_ID;
        LayoutParams label = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.topToBottom = imageView.getId();
        label.startToStart = LayoutParams.PARENT_ID;
        label.endToEnd = LayoutParams.PARENT_ID;
        addView(imageView, icon);
        addView(textView, label);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setColorText(int color) {
        // If the item is currently selected, the selected colour stays on screen and the new
        // colour shows only after deselection.
        colorText = color;
        textView.setTextColor(isSelected() ? colorTextSelect : color);
    }

    public void setColorTextSelect(int color) {
        // Stored only; the colour takes effect on the next setSelected call.
        colorTextSelect = color;
    }

    public void setResDrawableImv(int res) {
        resDrawableImv = res;
        imageView.setImageResource(res);
    }

    public void setResDrawableSelect(int res) {
        resDrawableSelect = res;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int res = selected ? resDrawableSelect : resDrawableImv;
        // A resource of 0, meaning none was set, leaves the current icon in place. So without a
        // selected drawable the icon never changes on selection.
        if (res != 0) {
            imageView.setImageResource(res);
        }
        // Both colours default to white, so selection changes nothing about the text until the
        // colours are set.
        textView.setTextColor(selected ? colorTextSelect : colorText);
    }
}
