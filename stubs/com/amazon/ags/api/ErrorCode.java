package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): what went wrong. */
public enum ErrorCode
{
    IO_ERROR, NO_OLDER_SAVE
}
