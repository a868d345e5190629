/*
 * Hosts the text entry screen: onCreateView inflates the layout, forces the soft keyboard up and
 * builds a working TextData from the arguments bundle, either from a passed "text_data" entry or
 * as a new one centred horizontally. A TextWatcher copies every edit into that TextData. The OK
 * button hands it to TextInputListener.onTextConfirmed when the text is non-empty, while the
 * keyboard button calls onTextCancelled and closes the keyboard. toggleKeyboard and the
 * keyboardShown flag share the show/hide state, and the listener field has to be set before either
 * button is pressed.
 */
package app.text.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;
import textlib.core.FontProvider;

public class TextInputFragment extends Fragment {

    public Activity activity;
    public View toolbar;
    public EditText inputEditText;
    /**
     * Set only by toggleKeyboard, which reads it to decide whether the next call hides or shows
     * the keyboard.
     */
    public boolean keyboardShown = false;
    /**
     * Working TextData for this screen; the text watcher writes into it and the OK button passes
     * it to the listener.
     */
    public TextData textData;
    public RelativeLayout rootLayout;
    public ImageView okButton, keyboardButton;
    public TextInputListener listener;
    public LinearLayout canvasLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canvas_texview, container, false);
        activity = getActivity();
        toolbar = view.findViewById(R.id.text_lib_toolbar);
        inputEditText = view.findViewById(R.id.tempTextinput);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up as the view is created; toggleKeyboard at the end of setup
        // requests it again and marks keyboardShown true.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the whole current text on each change, so textData.text tracks the field
                // without waiting for afterTextChanged.
                String text = s.toString().compareToIgnoreCase("") != 0 ? s.toString() : "";
                textData.text = text;

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        keyboardButton = view.findViewById(R.id.text_lib_keyboard);
        okButton = view.findViewById(R.id.text_lib_ok);
        rootLayout = view.findViewById(R.id.rootTextlib);
        canvasLayout = view.findViewById(R.id.layoutCanvasText);
        View layoutClick = view.findViewById(R.id.llClick);
        // Tapping this area flips the keyboard between shown and hidden.
        layoutClick.setOnClickListener(v -> {
            toggleKeyboard();
        });
        toggleKeyboard();
        Bundle data = getArguments();
        if (data != null) {
            // TextLibController.show passes an empty bundle, so this lookup finds nothing and the
            // branch below builds a fresh TextData.
            TextData currentTextData = (TextData) data.getSerializable("text_data");
            if (currentTextData == null) {
                currentTextData = new TextData(activity.getResources().getDimension(R.dimen.myFontSize));
                float widthScreen = getResources().getDisplayMetrics().widthPixels;
                float heightScreen = getResources().getDisplayMetrics().heightPixels;
                Rect rect = new Rect();
                currentTextData.textPaint.getTextBounds("", 0, 0, rect);
                // Starts the text at mid-screen minus half its measured width, and at a third of
                // the screen height; on a 1080 x 1920 display y is 640 and x is 540 minus half the
                // bounds width.
                currentTextData.x = widthScreen / 2 - rect.width() / 2;
                currentTextData.y = heightScreen / 3;

            }
            this.textData = new TextData();
            // textData is a new instance filled by set from currentTextData; the watcher and the
            // OK button work on this instance.
            this.textData.set(currentTextData);

            if (this.textData != null) {
                // Prefills the field and puts the cursor at the end; the typeface is only changed
                // when FontProvider resolves the font name, and the text colour is copied as well.
                inputEditText.setText(this.textData.text);
                inputEditText.setSelection(this.textData.text.length());
                if(this.textData.fontName != null){
                    Typeface tf = FontProvider.getTypeface(getContext(), this.textData.fontName);
                    if(tf != null){
                        inputEditText.setTypeface(tf);
                    }
                }
                inputEditText.setTextColor(this.textData.textColor);
            }
        }

        // Cancels editing: the listener hides this fragment, then the keyboard is closed using the
        // field's window token.
        keyboardButton.setOnClickListener(v -> {


            listener.onTextCancelled();

            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);


        });

        okButton.setOnClickListener(v -> {
            String text = this.textData.text;
            // Only non-empty text is confirmed; empty text keeps the screen open and shows a
            // centred toast asking for text.
            if (text.compareToIgnoreCase("") != 0 && text.length() != 0) {
                if (text.length() == 0) {
                    this.textData.text = "";
                } else {
                    this.textData.text = text;
                }
                if (listener != null) {
                    listener.onTextConfirmed(this.textData);
                }
            } else {
                // The toast needs a context, so the activity is fetched again if the field is
                // unset.
                if (activity == null) {
                    activity = getActivity();
                }

                Toast toast = Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }
        });
        // Half a second after creation, the root layout and toolbar are raised above their sibling
        // views so they draw on top.
        new Handler().postDelayed(() -> {
            rootLayout.bringToFront();
            toolbar.bringToFront();
        }, 500);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the toolbar each time the fragment resumes.
        toolbar.requestFocus();
    }

    /**
     * Hiding happens at once; showing focuses the field and asks for the keyboard 100 ms later,
     * after the focus request has been handled. keyboardShown changes immediately in both
     * branches.
     */
    public final void toggleKeyboard() {
        if (keyboardShown) {
            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            keyboardShown = false;
        } else {
            // Show keyboard
            inputEditText.requestFocus();
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputEditText, 0);
                }
            }, 100);
            keyboardShown = true;
        }
    }

    /**
     * Implemented by TextLibController, whose implementation hides this fragment on both confirm
     * and cancel.
     */
    public interface TextInputListener {
        void onTextConfirmed(TextData textData);
        void onTextCancelled();
    }
}
