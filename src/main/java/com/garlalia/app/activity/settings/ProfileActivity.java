/*
 * Shows the cached user from MyApplication: name and phone as text, and the profile image cropped
 * to a circle. The values are read once in onCreate, so later changes appear only after the
 * activity is recreated.
 */
package com.garlalia.app.activity.settings;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.app.resources.MyApplication;
import com.app.resources.R;
import com.garlalia.app.activity.baseClasses.ThemedActivity;
import com.garlalia.app.model.UserData;

/**
 * The signed-in user's profile, opened from the profile row of the settings: photo, name and phone.
 */
public class ProfileActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById lookups below, which would return
        // null otherwise.
        setContentView(R.layout.activity_profile);

        UserData user = MyApplication.getUserData();
        ((TextView) findViewById(R.id.profile_name)).setText(user.getName());
        ((TextView) findViewById(R.id.profile_phone)).setText(user.getPhone());
        Glide.with(this)
                .load(user.getProfileImage())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.profile))
                .into((ImageView) findViewById(R.id.profile_image));
    }
}
