/*
 * Writes Android log messages at info, debug, error and verbose levels, either under the fixed tag
 * "Logger" or under a tag the caller passes. Every method is gated by ENABLED, and most also drop
 * null messages through isLoggable. Throwables are turned into their printed stack trace, capped
 * in length, before being logged.
 */
package com.dorvivia.library.logging;

import android.util.Log;

import com.dorvivia.library.app.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    private static final String TAG = "Logger";

    /**
     * Fixed when the class initializes, so a later change to the configuration does not switch
     * logging on or off.
     */
    public static final boolean ENABLED = AppConfig.getInstance().isEnabled();

    public static void info(final String s)
    {
        if (isLoggable(s))
        {
            Log.i(TAG, s);
        }
    }

    public static void debug(final String s)
    {
        if (isLoggable(s))
        {
            Log.d(TAG, s);
        }
    }

    public static void error(final String s)
    {
        if (isLoggable(s))
        {
            Log.e(TAG, s);
        }
    }

    public static void verbose(final String s)
    {
        if (isLoggable(s))
        {
            Log.v(TAG, s);
        }
    }

    /**
     * Checks only ENABLED, not whether the message is null.
     */
    public static void infoTagged(final String tag, final String s)
    {
        if (ENABLED)
        {
            Log.i(tag, s);
        }
    }

    public static void logThrowable(final Throwable throwable)
    {
        Logger.error(stackTraceToString(throwable));
    }

    /**
     * Uses the object's simple class name as the tag and logs at debug level; a null object throws
     * NullPointerException.
     */
    public static void infoForObject(final Object object, final String message)
    {
        debugTagged(object.getClass().getSimpleName(), message);
    }

    public static String stackTraceToString(final Throwable throwable)
    {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String output = writer.toString();

        /* Ensure that the error is not too large */
        if (output.length() > MAX_LOG_LENGTH)
        {
            output = output.substring(0, MAX_LOG_LENGTH - (" " + TRUNCATED_MESSAGE).length());
            output = output + " " + TRUNCATED_MESSAGE;
        }

        printWriter.close();
        return output;
    }

    public static void debugTagged(final String tag, final String s)
    {
        if (isLoggable(s))
        {
            Log.d(tag, s);
        }
    }

    public static void errorTagged(final String tag, final String s)
    {
        if (isLoggable(s))
        {
            Log.e(tag, s);
        }
    }

    public static void verboseTagged(final String tag, final String s)
    {
        if (isLoggable(s))
        {
            Log.v(tag, s);
        }
    }

    public static void errorWithThrowable(final String tag, final String s, final Throwable t)
    {
        // Concatenation never yields null, so only ENABLED gates this; a null s or t appears as
        // "null".
        final String message = s + ":" + t;
        if (isLoggable(message))
        {
            Log.e(tag, message);
        }
    }

    private static boolean isLoggable(String s)
    {
        return ENABLED && s != null;
    }

    private static final int MAX_LOG_LENGTH = 0x1FFFF;
    private static final String TRUNCATED_MESSAGE = "[stack trace too large]";
}
