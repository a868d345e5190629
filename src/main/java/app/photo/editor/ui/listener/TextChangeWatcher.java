/*
 * Mirrors each edit of the fragment's input field into the text of whichever sticker is selected
 * at that moment and redraws it; the before and after callbacks do nothing.
 */
package app.photo.editor.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.drarerix.candy.selfie.fragment.TextFragment;

/** Writes the text typed in the fragment's input field into the selected sticker. */
public class TextChangeWatcher implements TextWatcher {
    public final TextFragment fragment;

    public TextChangeWatcher(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no sticker selected, the typed text is not stored anywhere.
        if (fragment.selectedTextView != null) {
            fragment.selectedTextView.getTextData().text = s.toString();
            // Writing the field alone does not repaint the view, so the sticker is invalidated
            // here.
            fragment.selectedTextView.invalidate();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
