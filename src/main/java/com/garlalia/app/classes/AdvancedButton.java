/*
 * Compound view that inflates a layout of prefix, suffix, heading and subheading text views inside
 * a clickable body, and styles them from XML attributes. The constructor reads colors, texts and
 * visibilities, fills in placeholder texts, inflates the layout into itself, then applies those
 * values and tints a mutated copy of the body background. Each later setter updates both its
 * cached field and its view, so the setters depend on the constructor having finished inflation.
 * Body taps are forwarded as taps on this view to the listener kept by setOnClickListener, and
 * startHighlight and stopHighlight share one lazily created alpha animator.
 */
package com.garlalia.app.classes;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.resources.R;

public class AdvancedButton extends LinearLayout {

    /**
     * Clickable container looked up from the inflated layout by id; its background is tinted and
     * its alpha is animated.
     */
    private LinearLayout bodyLayout;

    private String prefixText, headingText, subheadingText, suffixText;
    /**
     * Hold View visibility constants such as VISIBLE or GONE as read from attributes, defaulting
     * to VISIBLE, and are passed straight to setVisibility.
     */
    private int prefixVisibility, suffixVisibility, subheadingVisibility, headingVisibility;
    private int primaryTextColor, secondaryTextColor, backgroundColor;
    /**
     * Receives body clicks through dispatchClick; while it is null, clicks are ignored.
     */
    private OnClickListener clickListener;
    private TextView headingTextView, subheadingTextView, prefixTextView, suffixTextView;
    /**
     * Mutated copy of the body background, so tinting one button does not change other views
     * sharing the same drawable state.
     */
    private GradientDrawable backgroundDrawable;
    /**
     * Stays null until the first startHighlight, which creates it once for reuse.
     */
    private ObjectAnimator highlightAnimator;

    public AdvancedButton(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Attribute indices follow the order of the styleable array
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdvancedButton);

        // The primary color tints prefix and suffix, while the secondary color tints heading and
        // subheading.
        primaryTextColor = a.getColor(6, Color.BLACK);
        secondaryTextColor = a.getColor(5, Color.WHITE);
        backgroundColor = a.getColor(0, Color.BLUE);

        prefixText = a.getString(7);
        suffixText = a.getString(9);
        headingText = a.getString(1);
        subheadingText = a.getString(3);

        prefixVisibility = a.getInt(8, View.VISIBLE);
        suffixVisibility = a.getInt(10, View.VISIBLE);
        headingVisibility = a.getInt(2, View.VISIBLE);
        subheadingVisibility = a.getInt(4, View.VISIBLE);

        // Recycling releases the typed array, so every attribute is read before this line.
        a.recycle();

        // getString returns null for an unset attribute, so each text gets a placeholder before
        // reaching its TextView.
        if (null == prefixText){
            prefixText = "prefix";
        }
        if (null == suffixText){
            suffixText = "suffix";
        }
        if (null == headingText){
            headingText = "Heading";
        }
        if (null == subheadingText){
            subheadingText = "Subheading";
        }

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, the layout's views become children of this LinearLayout and the
        // call returns this view, so the lookups below search this view's own children.
        final View myLayout = layoutInflater.inflate(R.layout.custom_layout_advanced_button, this, true);

        prefixTextView = myLayout.findViewById(R.id.button_prefix_text);
        suffixTextView = myLayout.findViewById(R.id.button_suffix_text);
        headingTextView = myLayout.findViewById(R.id.button_heading);
        subheadingTextView = myLayout.findViewById(R.id.button_subheading);
        bodyLayout = myLayout.findViewById(R.id.button_body);

        prefixTextView.setText(prefixText);
        prefixTextView.setTextColor(primaryTextColor);
        prefixTextView.setVisibility(prefixVisibility);

        suffixTextView.setText(suffixText);
        suffixTextView.setTextColor(primaryTextColor);
        suffixTextView.setVisibility(suffixVisibility);

        headingTextView.setText(headingText);
        headingTextView.setTextColor(secondaryTextColor);
        headingTextView.setVisibility(headingVisibility);

        subheadingTextView.setText(subheadingText);
        subheadingTextView.setTextColor(secondaryTextColor);
        subheadingTextView.setVisibility(subheadingVisibility);

        headingTextView.setVisibility(headingVisibility);

        // The cast requires the body background in the layout to be a GradientDrawable; mutate
        // gives this button its own copy to recolor.
        backgroundDrawable = (GradientDrawable) bodyLayout.getBackground().mutate();
        backgroundDrawable.setColor(backgroundColor);


        // The listener sits on the body rather than on this view, so only taps on the body reach
        // dispatchClick.
        bodyLayout.setOnClickListener(v -> dispatchClick(v));

    }

    public void setButtonHeading(String heading){
        headingText = heading;
        headingTextView.setText(heading);
    }
    public void setButtonHeadingVisibility(int buttonHeadingVisibility){
        headingVisibility = buttonHeadingVisibility;
        headingTextView.setVisibility(buttonHeadingVisibility);
    }

    public void setButtonSubHeading(String subHeading){
        subheadingText = subHeading;
        subheadingTextView.setText(subHeading);
    }
    /**
     * The Spanned overloads show the styled text but store only its plain string in the field.
     */
    public void setButtonSubHeading(Spanned subHeading){
        subheadingText = subHeading.toString();
        subheadingTextView.setText(subHeading);
    }
    public void setButtonSubHeadingVisibility(int buttonHeadingVisibility){
        subheadingVisibility = buttonHeadingVisibility;
        subheadingTextView.setVisibility(buttonHeadingVisibility);
    }

    public void setPrefixText(String prefix){
        prefixText = prefix;
        prefixTextView.setText(prefix);
    }
    public void setPrefixText(Spanned prefix){
        prefixText = prefix.toString();
        prefixTextView.setText(prefix);
    }
    public void setPrefixTextVisibility(int prefixVisibility){
        this.prefixVisibility = prefixVisibility;
        prefixTextView.setVisibility(prefixVisibility);
    }

    /**
     * The suffix is parsed as HTML for display while the raw string is stored, so "<b>5</b>" shows
     * a bold 5 and suffixText keeps the tags.
     */
    public void setSuffixText(String suffix){
        suffixText = suffix;
        suffixTextView.setText(Html.fromHtml(suffix));
    }
    public void setSuffixTextVisibility(int suffixVisibility){
        this.suffixVisibility = suffixVisibility;
        suffixTextView.setVisibility(suffixVisibility);
    }


    /**
     * Reports this AdvancedButton, not the body view v, so listeners receive the view they
     * registered on.
     */
    private void dispatchClick(View v) {
        if (clickListener != null){
            clickListener.onClick(this);
        }
    }

    /**
     * Only the drawable changes; the backgroundColor field keeps the value read from attributes.
     */
    public void setButtonBackgroundColor(int color){
        backgroundDrawable.setColor(color);
    }

    /**
     * Pulses the body's alpha until stopHighlight. Calling it again while the pulse runs keeps
     * the running pulse.
     */
    public void startHighlight(Context context){
        if (highlightAnimator == null) {
            // Alpha goes from 1 to 0.5 and back, each leg lasting the platform long animation
            // time, repeating without end.
            highlightAnimator = ObjectAnimator.ofFloat(bodyLayout, View.ALPHA, 1f, 0.5f);
            highlightAnimator.setDuration(context.getResources().getInteger(android.R.integer.config_longAnimTime));
            highlightAnimator.setRepeatCount(ValueAnimator.INFINITE);
            highlightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (!highlightAnimator.isStarted()) {
            highlightAnimator.start();
        }
    }

    /**
     * Ends the pulse and leaves the body fully opaque. Does nothing if no pulse was started.
     */
    public void stopHighlight(){
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
            // cancel leaves alpha wherever the pulse stopped, so it is set back to fully opaque.
            bodyLayout.setAlpha(1f);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }
}
