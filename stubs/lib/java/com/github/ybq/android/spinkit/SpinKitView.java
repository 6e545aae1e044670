// Stand-in for Android-SpinKit (com.github.ybq:Android-SpinKit), which no registry here serves:
// an indeterminate progress spinner.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The style and color attributes the library reads are ignored here; the platform's
        // indeterminate spinner is drawn instead.
        setIndeterminate(true);
    }
}
