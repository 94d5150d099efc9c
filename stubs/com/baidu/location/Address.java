/*
 * Stand-in for the Baidu location SDK's Address (no registry here serves that SDK): the city and the address
 * line that Android's Geocoder found, empty when it found none.
 */
package com.baidu.location;

public class Address {
    public final String city;
    public final String address;

    Address(String city, String address) {
        this.city = city;
        this.address = address;
    }
}
