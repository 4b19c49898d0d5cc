package com.torbevex.asal.hani.List;

/**
 * One specialization (college) of the spinners: its shown name and its server id.
 */
public class College_list {
    private String name;
    private int id;

    public College_list(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
