/*
 * Shows one RoundedImageView. imageResId, with 0 meaning no image, and clickListener must be set
 * before the view is created. The click casts clickListener to ImageClickHandler, so the object
 * must also implement it. The boolean argument isCorner rounds only the two bottom corners by 70.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;

import app.ui.ImageClickHandler;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Fragment showing a single rounded image.
 */
public class ImageFragment extends Fragment {
    public ImageClickListener clickListener;
    public int imageResId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_fragment, container, false);

        RoundedImageView imageView = view.findViewById(R.id.imv);

        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
        }

        if (clickListener != null) {
            imageView.setOnClickListener(v -> ((ImageClickHandler) clickListener).onImageClick());
        }
        Bundle args = getArguments();
        if (args != null && args.getBoolean("isCorner", false)) {
            imageView.setCornerRadius(0.0F, 0.0F, 70.0F, 70.0F);
        }
        return view;
    }

    /**
     * Listener for clicks on the image.
     */
    public interface ImageClickListener {

    }
}
