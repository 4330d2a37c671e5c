/*
 * Finishes itself inside onCreate, so it never shows any content.
 */
package com.norvalin.tagalbum.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ForegroundPendingActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
