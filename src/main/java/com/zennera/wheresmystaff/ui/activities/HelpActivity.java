/*
 * Shows the tutorial fragment full screen and offers Back to it first.
 */
package com.zennera.wheresmystaff.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zennera.wheresmystaff.ui.fragment.tutorial.MainTutoFragment;

/**
 * Hosts the tutorial.
 */
public class HelpActivity extends AppCompatActivity {
    private MainTutoFragment tutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            tutorial = new MainTutoFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tutorial).commit();
        } else {
            // Recovers the restored instance so Back still reaches the tutorial after a rotation.
            tutorial = (MainTutoFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /**
     * A raised card is lowered first; only then does Back leave the tutorial.
     */
    @Override
    public void onBackPressed() {
        if (tutorial == null || !tutorial.handleBackPress()) {
            super.onBackPressed();
        }
    }
}
