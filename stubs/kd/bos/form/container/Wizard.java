// Stand-in of the host platform.
package kd.bos.form.container;

import java.util.Map;

import kd.bos.form.control.Control;

public class Wizard extends Control {
    private Map<String, Object> currentStep;

    public Map<String, Object> getWizardCurrentStep() {
        return currentStep;
    }

    public void setWizardCurrentStep(Map<String, Object> currentStep) {
        this.currentStep = currentStep;
    }
}
