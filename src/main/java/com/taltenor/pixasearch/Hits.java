package com.taltenor.pixasearch;

import com.taltenor.pixasearch.utils.api.Hit;

import java.util.List;

/**
 * Container object for the class structure of <a href="https://pixabay.com">Pixabay</a> HTTP JSON reply.
 * This container contains all information on the images.
 */
public class Hits {
    /**
     * The total nr of images shown by <a href="https://pixabay.com">Pixabay</a> that matched the search filter.
     */
    public int totalHits;
    /**
     * The total nr of images found by <a href="https://pixabay.com">Pixabay</a> that matched the search filter.
     */
    public int total;
    /**
     * The information on the images from <a href="https://pixabay.com">Pixabay</a>.
     * This list contains a variable nr of {@link Hit} entries.
     */
    public List<Hit> hits;
}
