// Stand-in for the support SDK's screen (not served): shows what was asked for and reports the
// support session's start and end. See README.
package com.helpshift.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.helpshift.Helpshift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HSMainActivity extends Activity {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_LANGUAGE = "language";
    public static final String EXTRA_CONFIG = "config";
    public static final String MODE_FAQS = "faqs";
    public static final String MODE_FAQ_SECTION = "faqSection";
    public static final String MODE_SINGLE_FAQ = "singleFaq";

    /** Support screens now open; the session runs while there is one. */
    public static final List<HSMainActivity> OPEN = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_ID);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_MODE) + (id != null ? " " + id : ""));
        setContentView(text);
        OPEN.add(this);
        if (OPEN.size() == 1) {
            Helpshift.sendEvent("helpshiftSessionStarted", new HashMap<>());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (OPEN.remove(this) && OPEN.isEmpty()) {
            Helpshift.sendEvent("helpshiftSessionEnded", new HashMap<>());
        }
    }
}
