/*
 * Shows a profile image loaded by Glide from the "url" intent extra.
 */
package com.garlalia.app.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.BaseActivity;

public class ProfileDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_dialog);

        ImageView image = (ImageView) findViewById(R.id.profile_image);


           // Glide.with(this) ties the request to this activity's lifecycle; the profile drawable
           // shows as a placeholder until the image loads.
           Glide.with(this)
                   .load(getIntent().getStringExtra("url"))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.profile)).into(image);


    }
}
