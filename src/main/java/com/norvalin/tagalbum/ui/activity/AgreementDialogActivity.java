package com.norvalin.tagalbum.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalin.tagalbum.R;

import app.tips.ActionClickListener;
import app.util.AppUtils;

/**
 * The user agreement and privacy policy (in short, with links to the full pages), shown by StartupActivity until the user agrees. Agree
 * stores the consent and returns RESULT_OK; disagree, back or any other way out returns
 * RESULT_CANCELED, on which StartupActivity ends the app.
 */
public class AgreementDialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setFinishOnTouchOutside(false);
        setResult(RESULT_CANCELED);
        ActionClickListener listener = new ActionClickListener(this, 1);
        findViewById(R.id.agree).setOnClickListener(listener);
        findViewById(R.id.disagree).setOnClickListener(listener);
        // The full texts open in the app's page viewer.
        findViewById(R.id.user_agreement).setOnClickListener(v -> AppUtils.openAgreementPage(this));
        findViewById(R.id.privacy_policy).setOnClickListener(v -> AppUtils.openPrivacyPage(this));
    }
}
