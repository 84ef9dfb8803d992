/*
 * Declares one permission-name string constant under a nested permission class.
 */
package com.ai.saurabh.ainews;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.ai.example.ainews.permission.C2D_MESSAGE";
    }
}
