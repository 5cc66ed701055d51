/*
 * Serializable page of HHit results with its total and totalHits counts.
 */
package com.taltenor.pixasearch.utils.api;

import java.io.Serializable;
import java.util.List;

public class HHits implements Serializable {

    public int total;
    public int totalHits;
    public List<HHit> hits;

}
