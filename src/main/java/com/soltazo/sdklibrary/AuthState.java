/*
 * Integer codes for the authorization lifecycle: initial, running, cancelled, failed or
 * successful.
 */
package com.soltazo.sdklibrary;

public class AuthState {

    public static int INITED = 0;

    public static int RUNNING = 1;

    public static int CANCELLED = 2;

    public static int FAILED = 3;

    public static int SUCCESS = 4;

}
