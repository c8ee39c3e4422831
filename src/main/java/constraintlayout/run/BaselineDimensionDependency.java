/*
 * Takes the run's size node as its only target and registers with it, so resolving the size calls
 * update, which runs this solve and resolves the baseline distance.
 */
package constraintlayout.run;

/**
 * The baseline's distance below the top. It is known once the run's height is, so it waits on the
 * height node and then takes the widget's baseline distance.
 */
public class BaselineDimensionDependency extends DimensionDependency {

    public BaselineDimensionDependency(WidgetRun run) {
        super(run);
        targets.add(run.dimension);
        run.dimension.addDependency(this);
    }

    @Override
    void solve() {
        resolve(run.widget.getBaselineDistance());
    }
}
