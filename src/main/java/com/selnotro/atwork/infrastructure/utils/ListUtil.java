package com.selnotro.atwork.infrastructure.utils;

import java.util.ArrayList;
import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * An ArrayList, since some callers cast the result to one.
     */
    public static <T> ArrayList<T> makeSingleList(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}
