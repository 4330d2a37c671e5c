package values;

/** Stands for an ML Kit value (ML Kit is not served); ToStringHelper's third constructor only names its type. */
public final class Value {
}
