/*
 * Decodes the file named by the KEY_CHOOSE extra into the preview. The share button wraps the same
 * File in a content Uri from this app's FileProvider, so the receiving app can read it through a
 * temporary grant.
 */
package com.drarerix.candy.selfie.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Shows the saved photo named by "KEY_CHOOSE" and offers it to other apps through a share chooser; back closes it. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The extra must be present: a null path makes the File constructor throw.
        File file = new File(getIntent().getStringExtra("KEY_CHOOSE"));
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        findViewById(R.id.btnShare).setOnClickListener(v -> {
            // The authority must match a FileProvider declared for this package, and the file must
            // lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            // The read grant lets whichever app is chosen open the content Uri without needing
            // storage permission of its own.
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.share)));
        });
    }
}
