/*
 * One callback, update, which takes the node whose change triggered it.
 */
package constraintlayout.run;

/**
 * Something told when a node it depends on changes: a node or a whole run.
 */
public interface Dependency {
    void update(Dependency node);
}
