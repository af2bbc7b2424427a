/*
 * Declares only a private constant holding a preferences store name.
 */
package com.user.society_security_system.Prefrances;

public class SharePrefrance {

    private static final String PREFER_NAME="MyPref";

}
