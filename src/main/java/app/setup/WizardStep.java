package app.setup;

import kotlin.jvm.functions.Function0;

/**
 * Holds a wizard step: its key, its level (0 for a step the quick mode shows as well), its title
 * and body resources and the callback that builds the step's rows.
 */
public final class WizardStep {
    public final String key;
    /**
     * A level above 0 keeps the step out of the quick mode; wizard pages below 1000 count visible
     * steps, not all steps.
     */
    public final int level;
    public final int titleRes;
    public final int bodyRes;
    public final Function0 buildPage;

    public WizardStep(String key, int level, int titleRes, int bodyRes, Function0 buildPage) {
        this.key = key;
        this.level = level;
        this.titleRes = titleRes;
        this.bodyRes = bodyRes;
        this.buildPage = buildPage;
    }
}
