package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;

/**
 * Base of the DAOs: holds the store they open their boxes and helper DAOs on.
 */
public class BaseDao {
    protected BoxStore boxStore;

    public BaseDao(BoxStore boxStore) {
        this.boxStore = boxStore;
    }
}
