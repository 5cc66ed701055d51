/*
 * Page of Hit results with total and totalHits counts; not Serializable.
 */
package com.taltenor.pixasearch.utils.api;

import java.util.List;

public class Hits {

    public int total;
    public int totalHits;
    public List<Hit> hits;

}
