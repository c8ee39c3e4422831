/*
 * Pushes resolution forward: resolve stores a value once and calls update on every dependency.
 * update waits until all targets are resolved, tells updateDelegate, and then either hands off to
 * the run or calls solve. Subclasses override solve to change how the value is taken.
 */
package constraintlayout.run;

import java.util.ArrayList;
import java.util.List;

/**
 * One edge of a run (top, bottom or baseline). It follows its targets: once they are all resolved
 * it takes the first target's value plus its margin (or plus factor times a dimension), and a
 * node that resolves passes its value on to the nodes and runs that depend on it.
 */
public class DependencyNode implements Dependency {

    public enum Type { TOP, BOTTOM, BASELINE }

    public Type type;
    WidgetRun run;
    public int value;
    public boolean resolved;
    public int margin;
    /** Set when the offset is factor times a dimension that may resolve later. */
    int marginFactor;
    DimensionDependency marginDependency;
    /** The targets are all resolved. */
    public boolean readyToSolve;
    /** The run computes this node's value in its update() instead of the node copying a target. */
    public boolean delegateToWidgetRun;
    /** Also told when this node becomes ready. */
    public Dependency updateDelegate;
    public List<Dependency> dependencies = new ArrayList<>();
    public List<DependencyNode> targets = new ArrayList<>();

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    public void resolve(int value) {
        // Only the first value sticks, which also stops a cycle from calling update forever.
        if (resolved) {
            return;
        }
        this.value = value;
        resolved = true;
        for (Dependency dependency : dependencies) {
            dependency.update(this);
        }
    }

    @Override
    public void update(Dependency node) {
        // The argument is ignored; with no targets the loop passes and the node counts as ready,
        // though solve then does nothing.
        for (DependencyNode target : targets) {
            if (!target.resolved) {
                return;
            }
        }
        readyToSolve = true;
        if (updateDelegate != null) {
            updateDelegate.update(this);
        }
        if (delegateToWidgetRun) {
            run.update(this);
            return;
        }
        solve();
    }

    /** Takes the value from the targets once they and the margin's dimension are resolved. */
    void solve() {
        if (resolved || targets.isEmpty() || (marginDependency != null && !marginDependency.resolved)) {
            return;
        }
        // For example, target 40 with margin 8 gives 48, and factor -1 with a dimension of 30
        // gives 10; only the first target's value is used.
        int offset = marginDependency == null ? margin : marginFactor * marginDependency.value;
        resolve(targets.get(0).value + offset);
    }

    public void addDependency(Dependency dependency) {
        dependencies.add(dependency);
    }

    /** Drops the node's links; the resolved value stays (VerticalRun.invalidate() drops that). */
    public void clear() {
        // Links are dropped only on this side; targets still list this node among their
        // dependencies.
        targets.clear();
        dependencies.clear();
        readyToSolve = false;
        delegateToWidgetRun = false;
        updateDelegate = null;
        margin = 0;
        marginFactor = 0;
        marginDependency = null;
    }
}
