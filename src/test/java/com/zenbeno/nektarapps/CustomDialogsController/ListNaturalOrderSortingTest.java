/*
 * Sorts ListItems with ListboxDialog.ListNaturalOrderSorting and compares the resulting name
 * order; the comparator's skip set names entries that stay on top.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import static org.junit.Assert.assertEquals;

import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The natural order that sorts the list-box choices (ListboxDialog). */
public class ListNaturalOrderSortingTest {

    /**
     * Items get a null id because the comparator reads only names; skip may be null, and then no
     * entry is kept on top.
     */
    private static List<String> sorted(Set<String> skip, String... names) {
        List<ListItem> items = new ArrayList<>();
        for (String name : names) items.add(new ListItem(null, name));
        Collections.sort(items, new ListboxDialog.ListNaturalOrderSorting(skip));
        List<String> out = new ArrayList<>();
        for (ListItem item : items) out.add(item.getName());
        return out;
    }

    @Test
    public void numbersSortByValueAndCaseIsIgnored() {
        assertEquals(Arrays.asList("Pump 1", "pump 2", "Pump 10", "Valve 3"),
                sorted(null, "Pump 10", "Valve 3", "pump 2", "Pump 1"));
    }

    @Test
    public void equalNumbersBreakTiesOnLeadingZerosThenText() {
        // All three have the value 7, so the one with fewer leading zeros comes first.
        assertEquals(Arrays.asList("7", "07", "007"), sorted(null, "007", "7", "07"));
        // The numbers compare by value: 1000 sorts after 129, although the text "1000" sorts
        // before "129".
        assertEquals(Arrays.asList("a 123", "a 129", "a 1000"), sorted(null, "a 1000", "a 129", "a 123"));
    }

    @Test
    public void theNoneEntryKeepsItsPlaceAtTheTop() {
        // Without the skip set, "none" would sort after "b".
        assertEquals(Arrays.asList("none", "a", "b"), sorted(Collections.singleton("none"), "none", "b", "a"));
    }
}
