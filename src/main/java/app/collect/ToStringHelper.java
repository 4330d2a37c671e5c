/*
 * Builds strings of the form name{key=value, ...} from a singly linked list of nodes. The String
 * constructor sets kind 1 and creates a sentinel head node, which tail then tracks. The add
 * methods link a new node after tail and return this for chaining, and toString walks the list
 * from the node after head. Instances built with the other two constructors have kinds 0 and 2 and
 * print through Object.toString.
 */
package app.collect;

import java.util.Arrays;

import shared.Node;
import values.Value;

public final class ToStringHelper {
    public final int kind;
    public Object name;
    public Object head;
    public Object tail;

    public ToStringHelper(String str) {
        this.kind = 1;
        this.head = new Node();
        this.tail = this.head;
        this.name = str;
    }

    public ToStringHelper() {
        // head and tail stay null here, so any add call on this instance throws
        // NullPointerException.
        this.kind = 0;
    }

    public ToStringHelper(Value[] identifier) {
        this.kind = 2;
        // The array needs at least three elements, otherwise this throws
        // ArrayIndexOutOfBoundsException.
        this.name = identifier[0];
        this.head = identifier[1];
        this.tail = identifier[2];
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                StringBuilder sb = new StringBuilder(32);
                sb.append((String) this.name).append('{');
                // The separator is empty before the first entry and ", " after it, so entries a=1
                // and b=2 print as "name{a=1, b=2}".
                String str = "";
                for (Node next = (Node) ((Node) this.head).next; next != null; next = (Node) next.next) {
                    Object obj = next.value;
                    sb.append(str);
                    str = ", ";
                    // With a null key only the value is printed, with no "key=" prefix.
                    if (next.key != null) {
                        sb.append((String) next.key);
                        sb.append('=');
                    }
                    if (obj == null || !obj.getClass().isArray()) {
                        sb.append(obj);
                    } else {
                        // Wrapping the array in a one-element array and then stripping the outer
                        // brackets prints nested contents: new int[]{1, 2} becomes "[[1, 2]]" and
                        // then "[1, 2]".
                        String deepToString = Arrays.deepToString(new Object[]{obj});
                        sb.append(deepToString, 1, deepToString.length() - 1);
                    }
                }
                return sb.append('}').toString();
            default:
                return super.toString();
        }
    }

    public ToStringHelper addInt(String str, int i) {
        // The number is stored in its string form, so addInt("n", 5) stores "5".
        addValue(str, String.valueOf(i));
        return this;
    }

    public ToStringHelper addFloat(String str, float f) {
        addValue(str, String.valueOf(f));
        return this;
    }

    public ToStringHelper addValue(String str, Object obj) {
        // This differs from addAnyValue only in creating a ValueNode instead of a plain Node.
        Node node = new ValueNode();
        ((Node) this.tail).next = node;
        this.tail = node;
        node.value = obj;
        node.key = str;
        return this;
    }

    public ToStringHelper addAnyValue(String str, Object obj) {
        Object node = new Node();
        ((Node) this.tail).next = (Node) node;
        this.tail = node;
        ((Node) node).value = obj;
        ((Node) node).key = str;
        return this;
    }
}
