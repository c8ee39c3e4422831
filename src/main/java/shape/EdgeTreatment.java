package shape;

/**
 * The base of the edge treatments. A plain edge has no size, so setting it leaves the corner at
 * its clockwise end alone.
 */
public class EdgeTreatment {
}
