/*
 * Holds one category card's display name, an integer key and a thumbnail path; the category screen
 * builds one per server JSON row, passing the language-specific name, the row's "id" and its
 * "img".
 */
package com.torbevex.asal.hani.List;

/**
Data class for a question category card. */


public class Album {

    // The Name, Thumbnail, Specialization and Number
    private String name,  thumbnail;

    private int _specialization,number;

    /**
     * The second argument, the row id, is stored as the specialization.
     */
    public Album(String name, int specialization, String thumbnail) {
        this.name = name;
        this._specialization = specialization;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void SetSpecialization(int specialization) {
        _specialization = specialization;
    }

    public int GetSpecialization() {
        return _specialization;
    }

    public int getNumber() {
        return number;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
