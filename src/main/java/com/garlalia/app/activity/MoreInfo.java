/*
 * Shows the static more-info layout, with no behaviour beyond inflating it.
 */
package com.garlalia.app.activity;

import android.os.Bundle;

import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;

public class MoreInfo extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
    }
}
