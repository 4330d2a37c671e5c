/*
 * Label attached to media, carrying a type, an index, text, a color, a timestamp and a kind. Two
 * labels are equal when index, type and text agree, with text compared by AppUtils.isSameText. The
 * nested comparators sort labels by index or by timestamp.
 */
package album.model;

import app.util.AppUtils;

import java.util.Comparator;

public class Label {
    /**
     * Defaults to 1, which the no-argument and (index, timestamp) constructors keep.
     */
    public int type = 1;
    public int index;
    public String text;
    public String color;
    public long timestamp;
    public int kind;

    public Label() {
    }

    @SuppressWarnings("WeakerAccess")
    public Label(int type) {
        this.type = type;
    }

    public Label(int index, long timestamp) {
        this.index = index;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || Label.class != other.getClass()) return false;

        Label that = (Label) other;
        if (this.index != that.index) {
            return false;
        }
        if (this.type != that.type) {
            return false;
        }
        // This is what MediaItem.addLabel relies on to skip duplicates.
        return AppUtils.isSameText(this.text, that.text);
    }

    /**
     * text is left out because AppUtils.isSameText may treat differing strings as equal.
     */
    @Override
    public int hashCode() {
        return 31 * index + type;
    }

    public static class IndexComparator implements Comparator {
        public boolean ascending = true;

        public IndexComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object o0, Object o1) {
            Label left = (Label) o0;
            Label right = (Label) o1;
            // With ascending true, a lower index comes first. For example, 2 against 7 returns -5.
            return ascending ? (left.index - right.index) : (right.index - left.index);
        }
    }

    public static class TimeComparator implements Comparator {
        public boolean ascending = true;

        public TimeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object o0, Object o1) {
            Label left = (Label) o0;
            Label right = (Label) o1;
            // The long difference is narrowed to int. With ascending true, the earlier timestamp
            // comes first.
            return ascending ?
                    (int) (left.timestamp - right.timestamp) : (int) (right.timestamp - left.timestamp);
        }
    }
}
