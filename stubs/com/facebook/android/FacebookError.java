package com.facebook.android;

/** Stand-in for the Facebook SDK (sign-in and its server): an error the service answered. */
public class FacebookError extends RuntimeException
{
    public FacebookError(String message)
    {
        super(message);
    }
}
