package s0;

/** Stands for a message of the shaded ML Kit artifact that is not in the tree; Profile only names its type. */
public final class f0_2 {
}
