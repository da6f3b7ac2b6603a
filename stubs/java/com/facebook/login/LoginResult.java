package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult: what a successful login gives. No login succeeds
 * here, so none is made.
 */
public class LoginResult {
}
