/*
 * Orders PhotoFile objects by last-modified time, oldest first; any other type passed in fails the
 * cast.
 */
package com.cytalor.insights.forfb;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return compareItems((PhotoFile) o1, (PhotoFile) o2);
    }

    public int compareItems(PhotoFile item1, PhotoFile item2) {
        return item1.getLastModified().compareTo(item2.getLastModified());
    }
}
