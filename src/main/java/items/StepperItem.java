/*
 * Wraps one StepperData as a row of view type 14.
 */
package items;

import com.garlalia.app.model.StepperData;

/**
 * One step of a tournament's stepper.
 */
public class StepperItem extends ListItem {

    private StepperData stepData;

    public StepperItem() {
        super(14);
    }

    @Override
    public String getId() {
        // Keyed by step number, so a step keeps its row when its data changes; setStepData must be
        // called first.
        return "StepperItem:" + stepData.getStepNumber();
    }

    public StepperData getStepData() {
        return stepData;
    }

    public void setStepData(StepperData stepData) {
        this.stepData = stepData;
    }
}
