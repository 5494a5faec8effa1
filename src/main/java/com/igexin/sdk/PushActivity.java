package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** The activity a push message opens (started by the activity registry with the message id); it closes itself. */
public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
