/*
 * Lists every file in the assets folder "stickers" and turns each one into an item whose path and
 * asset path are both "stickers/" plus the file name. The items are shown in a four-column grid,
 * and the same list backs both the adapter and the tap handler. A tap passes the tapped item to
 * stickerListener's loadFrame, with 0 as the second argument.
 */
package com.drarerix.candy.selfie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.photo.editor.core.model.FrameItem;
import app.photo.editor.core.widget.sticker.view.FrameLoader;
import frame.sticker.adapter.FrameAdapter;

/** The sticker catalogue: the stickers of the assets folder "stickers"; a tap hands one to stickerListener. */
public class StickerMenuFragment extends Fragment {
    public FrameLoader stickerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<FrameItem> items = new ArrayList<>();
        try {
            // One item is made per asset name, in the order the asset manager returns them. If
            // listing throws, the catch below logs the error and the grid shows only the items
            // added before the failure.
            for (String name : getContext().getAssets().list("stickers")) {
                FrameItem item = new FrameItem(0, "stickers/" + name);
                item.assetPath = item.path;
                item.name = name;
                items.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FrameAdapter adapter = new FrameAdapter(items);
        // The position indexes the same list that was given to the adapter, so grid cell n loads
        // item n. stickerListener has to be assigned before the first tap.
        adapter.clickListener = position -> stickerListener.loadFrame(items.get(position), 0);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
        return list;
    }
}
