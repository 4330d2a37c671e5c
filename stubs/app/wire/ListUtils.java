package app.wire;

import java.util.ArrayList;
import java.util.List;

import app.codec.Converter;

/** Stands for ML Kit's list helper (not served): a list's items, each through a converter, in order. */
public final class ListUtils {
    private ListUtils() {
    }

    public static List transform(List list, Converter converter) {
        List result = new ArrayList(list.size());
        for (Object item : list) {
            result.add(converter.convert(item));
        }
        return result;
    }
}
