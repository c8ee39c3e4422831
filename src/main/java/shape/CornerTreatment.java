package shape;

/**
 * The plain corner treatment. isRoundRect accepts this class only, not a subclass.
 */
public class CornerTreatment {
}
