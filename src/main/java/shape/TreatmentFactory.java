package shape;

/**
 * The treatments a model starts with, and the edge for each edge type that a style gives: 0
 * (absolute) and 1 (relative), as declared in res/values/shape_attrs.xml.
 */
public final class TreatmentFactory {
    private TreatmentFactory() {
    }

    public static CornerTreatment createDefaultCornerTreatment() {
        return new CornerTreatment();
    }

    /**
     * An absolute edge of size 0, so a model with four equal corners is a round rect.
     */
    public static EdgeTreatment createDefaultEdgeTreatment() {
        return new AbsoluteEdgeTreatment(0.0f);
    }

    /**
     * Any type other than relative gives the default edge.
     */
    public static EdgeTreatment createEdgeTreatment(int edgeType) {
        return edgeType == 1 ? new RelativeEdgeTreatment(0.0f) : createDefaultEdgeTreatment();
    }
}
