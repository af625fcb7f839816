package com.galnelor.zeroner_pro.moldel;

/**
 * The person signing in on the login screen.
 */
public class PersonInfo {
}
