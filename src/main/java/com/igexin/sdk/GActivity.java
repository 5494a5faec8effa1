package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** The client's transparent helper activity that the manifest must declare; it only closes itself. */
public class GActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
