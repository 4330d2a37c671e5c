package app.wire;

/** Stands for the shared empty value that OptionalFlagMessage's ValueSet field starts with (see ValueSet). */
public final class EmptyValueSet {
    public static final ValueSet EMPTY = new ValueSet();
}
