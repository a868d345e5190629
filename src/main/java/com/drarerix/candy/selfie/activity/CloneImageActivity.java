package com.drarerix.candy.selfie.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Clone-stamp screen (started for result 21 with "path"; its result goes in the private file "temp"): not part of this code yet. */
public class CloneImageActivity extends AppCompatActivity {
}
