/*
 * Collects a new client's sign-up details into private fields through setters, and builds the
 * address as an AddressDTO from four strings. The class has no getters, so these values are
 * reached only by code that reads fields directly.
 */
package com.galmevo.client_registration;

import com.galmevo.Search.AddressDTO;

public class RegistrationData {

    private String email;
    private String newPassword;
    private String cellPhone;
    private String firstName;
    private String lastName;
    private String homePhone;
    private String homeFax;
    private AddressDTO address;


    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The value is stored in the field newPassword, so a serializer that reads field names sees
     * newPassword, not password.
     */
    public void setPassword(String password) {
        this.newPassword = password;
    }

    public void setfirstName(String firstname) {
        this.firstName = firstname;
    }

    public void setlastname(String lastname) {
        this.lastName = lastname;
    }

    public void sethomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public void setcellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void sethomeFax(String homeFax) {
        this.homeFax = homeFax;
    }

    /**
     * Replaces any earlier address with a new AddressDTO; the arguments follow AddressDTO's
     * state-first order.
     */
    public void setAddress(String state, String streetAddress, String city, String zipcode) {
        this.address = new AddressDTO(state, streetAddress, city, zipcode);
    }
}
