/*
 * Shows a horizontal strip of six editing tools: draw, eraser, text, size, hardness and opacity.
 * Each tool has a normal icon, an active icon and a label, and the strip is a RecyclerView fed by
 * a MenuItemAdapter. Taps are routed to the inner ItemClickListener.
 */
package com.drarerix.candy.selfie.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import photo.editor.app.core.adapter.MenuItemAdapter;
import photo.editor.app.core.model.MenuItem;
import photo.editor.app.core.ui.decoration.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class DrawImageActivity extends AppCompatActivity {
    /**
     * Created with the activity instance, since the inner listener class is non-static and needs
     * an enclosing activity.
     */
    public MenuItemAdapter.ItemClickListener itemListener = new ItemClickListener();
    public RecyclerView recyclerView;
    public List<MenuItem> menuItems;
    public MenuItemAdapter menuAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_image);

        recyclerView = findViewById(R.id.rcvMenu);
        // Horizontal and not reversed, so the first tool added sits at the start edge.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size lets RecyclerView skip relaying itself out when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingItemDecoration(20));
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.ic_draw, R.drawable.ic_draw_active, getString(R.string.draw)));
        menuItems.add(new MenuItem(R.drawable.ic_eraser, R.drawable.ic_eraser_active, getString(R.string.eraser)));
        menuItems.add(new MenuItem(R.drawable.ic_text, R.drawable.ic_text_active, getString(R.string.text)));
        menuItems.add(new MenuItem(R.drawable.ic_size, R.drawable.ic_size_active, getString(R.string.size)));
        menuItems.add(new MenuItem(R.drawable.ic_hardness, R.drawable.ic_hardness_active, getString(R.string.hardness)));
        menuItems.add(new MenuItem(R.drawable.ic_opacity, R.drawable.ic_opacity_active, getString(R.string.opacity)));
        menuAdapter = new MenuItemAdapter(menuItems, this);
        // The listener is set on the adapter before the adapter is attached to the list.
        menuAdapter.itemClickListener = itemListener;
        recyclerView.setAdapter(menuAdapter);
    }


    /**
     * Receives the adapter position of the tapped item.
     */
    public class ItemClickListener implements MenuItemAdapter.ItemClickListener{
        @Override
        public void onItemClick(int position) {
        }
    }
}
