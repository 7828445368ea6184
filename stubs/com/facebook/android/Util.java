package com.facebook.android;

/** Stand-in for the Facebook SDK (sign-in and its server): whether the stand-in logs what it is asked. */
public class Util
{
    public static boolean ENABLE_LOG = false;
}
