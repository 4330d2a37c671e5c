package shared;

/**
 * Stands for Guava's MoreObjects.ToStringHelper.ValueHolder as ML Kit shades it (private in Guava):
 * one key=value entry of the list that app.collect.ToStringHelper prints.
 */
public class Node {
    public String key;
    public Object value;
    public Node next;
}
