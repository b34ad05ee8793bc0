package com.alvifen.quranemajeedapp.org.qlf.models;

/**
 * A named collection; its items are CollectionItem rows that carry the same name.
 */
public class Collection
{
    private final String collectionName;

    public Collection(String collectionName)
    {
        this.collectionName = collectionName;
    }

    public String getCollectionName() { return collectionName; }
}
