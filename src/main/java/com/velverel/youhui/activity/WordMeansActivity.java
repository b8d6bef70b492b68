package com.velverel.youhui.activity;

import android.os.Bundle;

import com.velverel.youhui.R;

/**
 * Explains the terms used on the earnings and order screens. The texts live in the layout.
 */
public class WordMeansActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_means);
        onCreateToolbar(getString(R.string.wordMeans));
    }
}
