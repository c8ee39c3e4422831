package shape;

/**
 * An edge with a relative size. The Builder gives its value to the corner at its clockwise end as
 * an absolute size.
 */
public class RelativeEdgeTreatment extends EdgeTreatment {
    final float value;

    public RelativeEdgeTreatment(float value) {
        this.value = value;
    }
}
