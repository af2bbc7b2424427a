/*
 * Holds one guard's id, name, username and password plus the server's reply text. The constructor
 * sets name, username and password. g_id and response have getters only.
 */
package com.user.society_security_system.Recycler_pojo_class;

/**
 * One security guard of a society. response carries the server's status text.
 */
public class Guard_pojo {
    private String response;
    private String g_id, name, username, password;

    public Guard_pojo(String name, String username, String password) {
        this.name = name;
        this.username = username;
        this.password = password;
    }

    public String getResponse() {
        return response;
    }

    public String getG_id() {
        return g_id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
