/*
 * Wires all runs before any root resolves, so every value pushed from a root reaches nodes that
 * are already linked.
 */
package constraintlayout.run;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs solved together. solve() wires every run, places each root (a widget with no parent) at
 * its own y, and lets the resolved nodes pass their values on; then the runs write back.
 */
public class RunGroup {

    private final List<WidgetRun> runs = new ArrayList<>();

    public void add(WidgetRun run) {
        runs.add(run);
        // A back-reference; adding the run to another group repoints it there.
        run.runGroup = this;
    }

    public void solve() {
        for (WidgetRun run : runs) {
            run.apply();
        }
        for (WidgetRun run : runs) {
            if (run.widget.getParent() == null) {
                run.start.resolve(run.widget.getY());
                // A root's end is set here only when its size is already resolved, as start plus
                // size: y 20 and height 50 give 70.
                if (run.dimension.resolved) {
                    run.end.resolve(run.start.value + run.dimension.value);
                }
            }
        }
        // A size whose targets resolved before it was wired has told nobody yet.
        for (WidgetRun run : runs) {
            run.dimension.update(run.dimension);
        }
        for (WidgetRun run : runs) {
            run.applyToWidget();
        }
    }
}
