/*
 * Renders one step of a vertical stepper from a StepperItem. The row shows a fixed prefix, the
 * title, the subtitle and the step number. The step type decides which connector lines above and
 * below the number circle are visible. The prize type picks one theme colour, which tints the
 * circle and fills both lines.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.resources.R;
import com.garlalia.app.model.StepperData;

import app.util.ColorHelper;
import items.StepperItem;

public class StepperViewHolder extends RecyclerView.ViewHolder {

    /**
     * Stored on each bind; this class uses it only inside bind.
     */
    private Context context;
    private TextView titlePrefix;
    private TextView title;
    private TextView subTitle;
    private TextView stepNumberText;
    private ImageView stepNumberBackground;
    private View stepTrailTop;
    private View stepTrailBottom;
    private StepperData stepper;

    public StepperViewHolder(View viewElement)
    {
        super(viewElement);

        titlePrefix = viewElement.findViewById(R.id.title_prefix);
        title = viewElement.findViewById(R.id.title);
        subTitle = viewElement.findViewById(R.id.sub_title);
        stepNumberText = viewElement.findViewById(R.id.step_number_text);
        stepNumberBackground = viewElement.findViewById(R.id.step_number_background);
        stepTrailTop = viewElement.findViewById(R.id.step_trail_top);
        stepTrailBottom = viewElement.findViewById(R.id.step_trail_bottom);
    }

    public void bind(Context context, StepperItem stepperItem) {

        this.context = context;
        stepper = stepperItem.getStepData();
        // The same prefix is used for every step, whatever its data.
        titlePrefix.setText("Prize; ");
        title.setText(stepper.getTitle());
        subTitle.setText(stepper.getSubTitle());
        // String.format uses the default locale, so the digits follow the device locale; %d needs
        // an integer type from getStepNumber.
        stepNumberText.setText(String.format("%d", stepper.getStepNumber()));

        // "first" hides the top trail and "last" hides the bottom one, so the line starts and ends
        // at a circle; "mid" and any unknown type show both. INVISIBLE keeps the space, so the
        // circles stay aligned. A null type throws NullPointerException.
        switch (stepper.getStepType()) {
            case "first":
                stepTrailTop.setVisibility(View.INVISIBLE);
                stepTrailBottom.setVisibility(View.VISIBLE);
                break;

            case "mid":
                stepTrailTop.setVisibility(View.VISIBLE);
                stepTrailBottom.setVisibility(View.VISIBLE);
                break;

            case "last":
                stepTrailTop.setVisibility(View.VISIBLE);
                stepTrailBottom.setVisibility(View.INVISIBLE);
                break;

            default:
                stepTrailTop.setVisibility(View.VISIBLE);
                stepTrailBottom.setVisibility(View.VISIBLE);
                break;
        }

        // "mid" and "grand" get their own colours; "none" and any other value get the negative
        // colour. Applying one colour to all three views makes each step read as a single colour
        // band.
        switch (stepper.getPrizeType()) {
            case "mid":
                stepNumberBackground.setColorFilter(ColorHelper.resolveThemeColor(context, R.attr.mehButtonBackgroundSolidColor));
                stepTrailTop.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.mehButtonBackgroundSolidColor));
                stepTrailBottom.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.mehButtonBackgroundSolidColor));
                break;

            case "grand":
                stepNumberBackground.setColorFilter(ColorHelper.resolveThemeColor(context, R.attr.positiveButtonBackgroundColor));
                stepTrailTop.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.positiveButtonBackgroundColor));
                stepTrailBottom.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.positiveButtonBackgroundColor));
                break;

            case "none":
            default:
                stepNumberBackground.setColorFilter(ColorHelper.resolveThemeColor(context, R.attr.negativeButtonBackgroundColor));
                stepTrailTop.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.negativeButtonBackgroundColor));
                stepTrailBottom.setBackgroundColor(ColorHelper.resolveThemeColor(context, R.attr.negativeButtonBackgroundColor));
                break;
        }
    }
}
