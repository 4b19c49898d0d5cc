/*
 * Stand-in for the country of the com.rilixtech country code picker, which no registry serves.
 * Written from the app's calls: a region and its phone code.
 */
package com.rilixtech;

import java.util.Locale;

public class Country {
    private final String iso;
    private final String phoneCode;

    public Country(String iso, String phoneCode) {
        this.iso = iso;
        this.phoneCode = phoneCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    @Override
    public String toString() {
        return new Locale("", iso).getDisplayCountry() + " (+" + phoneCode + ")";
    }
}
