package app.collect;

import shared.Node;

/** Stands for Guava's MoreObjects.ToStringHelper.UnconditionalValueHolder as ML Kit shades it: an entry added by addValue. */
public final class ValueNode extends Node {
}
