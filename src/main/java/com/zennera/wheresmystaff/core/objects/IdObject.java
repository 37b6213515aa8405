package com.zennera.wheresmystaff.core.objects;

/**
 * A named item of a server list (a country or a domain); it shows its name.
 */
public class IdObject {
    private int id;
    private String name;

    public IdObject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Returning the name lets list adapters and spinners show the item directly.
        return name;
    }
}
