/*
 * Account record stored in the database under a phone key; the empty constructor lets snapshot
 * reading rebuild it by reflection, and phone is set only through its setter.
 */
package com.calrolin.admin.appgoimon.model;

public class User {
    private String Name;
    private String Password;
    private String Email;
    private String Phone;

    public User() {
    }

    public User(String name, String password, String email) {
        Name = name;
        Password = password;
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public String getEmail() {
        return Email;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
