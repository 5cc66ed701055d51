/*
 * One result page: the two totals and the list of hits.
 */
package com.taltenor.pixasearch;

import java.util.List;

class HashHits {

    public int total;
    public int totalHits;
    public List<HashHit> hits;
}
