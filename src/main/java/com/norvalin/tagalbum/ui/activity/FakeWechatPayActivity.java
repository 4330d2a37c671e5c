/*
 * Shows a full-screen payment confirmation page for an amount taken from the launching intent. It
 * hides the action bar and, when the window is not fullscreen, tints the status bar and switches
 * it to light mode. It then fills in the order text and the formatted amount, and wires a close
 * button and a pay button that receives the amount.
 */
package com.norvalin.tagalbum.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.async.PayResultClickListener;
import app.tips.ActionClickListener;
import app.util.SpanFormatter;

import com.norvalin.tagalbum.R;

import statusbar.StatusBarColor;
import statusbar.StatusBarMode;

import java.util.Locale;

public class FakeWechatPayActivity extends AppCompatActivity
{
    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        Window window = this.getWindow();
        // Tint the status bar only when the window is not fullscreen
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) <= 0) {
            StatusBarColor.INSTANCE.setColor(window, -1184275);
            StatusBarMode.INSTANCE.setLightMode(window, true);
        }
        setContentView(R.layout.activity_fake_wechat_pay);
        // The amount defaults to 0 when the intent carries none.
        int amount = this.getIntent().getIntExtra("amount", 0);
        ((TextView) this.findViewById(R.id.order_name)).setText(
                SpanFormatter.format(Locale.getDefault(),
                        this.getText(R.string.order_info), amount));
        ((TextView) this.findViewById(R.id.amount)).setText(
                String.format(Locale.getDefault(), "%.2f", amount / 10.0f));
        this.findViewById(R.id.close).setOnClickListener(new ActionClickListener(this, 2));
        this.findViewById(R.id.pay).setOnClickListener(new PayResultClickListener(this, amount));
    }
}
