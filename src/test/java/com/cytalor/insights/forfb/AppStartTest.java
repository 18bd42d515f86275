package com.cytalor.insights.forfb;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void signingInFromTheLoginScreenListsTheFirstTenNames() throws Exception {
        MainActivity main = signInToMain();
        ListView list = (ListView) main.findViewById(R.id.gridview);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Anna Hale", rowText(list, 0));
        assertEquals("Boris Marek", rowText(list, 1));
    }
}
