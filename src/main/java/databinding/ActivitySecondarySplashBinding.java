/*
 * inflate builds the layout and hands its root to bind. bind looks up the one required TextView
 * and, if it is absent, fails with that id's resource name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.resources.R;

/**
 * View binding for res/layout/activity_secondary_splash.xml, written by hand in the style of the
 * AndroidX generated bindings.
 */
public final class ActivitySecondarySplashBinding {
    public final FrameLayout rootView;

    public final TextView tvVersion;

    private ActivitySecondarySplashBinding(FrameLayout rootView, TextView tvVersion) {
        this.rootView = rootView;
        this.tvVersion = tvVersion;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySecondarySplashBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, the root comes back detached and its layout_
        // attributes are not applied.
        View root = inflater.inflate(R.layout.activity_secondary_splash, null, false);
        return bind(root);
    }

    public static ActivitySecondarySplashBinding bind(View rootView) {
        int id = R.id.tv_version;
        TextView tvVersion = rootView.findViewById(id);
        if (tvVersion == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a FrameLayout, or the cast throws ClassCastException.
        return new ActivitySecondarySplashBinding((FrameLayout) rootView, tvVersion);
    }
}
