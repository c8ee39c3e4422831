package shape;

/**
 * An edge with a size in pixels, which the Builder also gives the corner at its clockwise end.
 */
public class AbsoluteEdgeTreatment extends EdgeTreatment {
    final float value;

    public AbsoluteEdgeTreatment(float value) {
        this.value = value;
    }
}
