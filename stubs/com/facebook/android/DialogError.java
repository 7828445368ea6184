package com.facebook.android;

/** Stand-in for the Facebook SDK (sign-in and its server): a dialog that could not be shown. */
public class DialogError extends Exception
{
    public DialogError(String message)
    {
        super(message);
    }
}
