/*
 * Stands in for OKBLE's (com.a1anwang.okble) MyLinkedHashMap: a LinkedHashMap whose values can also be read by
 * position, in the order their keys were first put.
 */
package com.a1anwang.okble;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    public V get(int index) {
        return new ArrayList<>(values()).get(index);
    }
}
