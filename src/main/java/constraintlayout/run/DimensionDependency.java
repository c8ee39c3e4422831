/*
 * Its empty solve means update only marks it ready and tells the delegate or run, so only an
 * explicit resolve sets its value.
 */
package constraintlayout.run;

/**
 * A run's size node. It is never copied from its targets: the run computes it (a ratio of the
 * width, a percent of the parent) when the node becomes ready and tells the run.
 */
public class DimensionDependency extends DependencyNode {

    /** The size the content wants, the cap of a wrap match constraint. */
    public int wrapValue;

    public DimensionDependency(WidgetRun run) {
        super(run);
    }

    @Override
    void solve() {
    }
}
