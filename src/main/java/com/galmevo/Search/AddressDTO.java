/*
 * Holds a postal address as four plain strings; RegistrationData builds one from its setAddress
 * arguments.
 */
package com.galmevo.Search;

public class AddressDTO {
    public String state;
    public String streetAddress;
    public String city;
    public String zipcode;

    /**
     * The arguments go in the order state, street, city, zip, with state first rather than street.
     */
    public AddressDTO(String state, String streetAddress, String city, String zipcode) {
        this.state = state;
        this.streetAddress = streetAddress;
        this.city = city;
        this.zipcode = zipcode;
    }
}
