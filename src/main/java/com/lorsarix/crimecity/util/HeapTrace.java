/*
 * Tracks enter/exit nesting in a shared atomic depth counter and requests garbage collection
 * before each native heap reading. traceEnter raises the depth before formatting, and traceExit
 * lowers it first, so an exit line lines up with its enter line.
 */
package com.lorsarix.crimecity.util;

import android.os.Debug;

import java.util.concurrent.atomic.AtomicInteger;

public class HeapTrace
{
    static private AtomicInteger depth = new AtomicInteger( 0 );

    static public void traceEnter(String activity)
    {
        System.gc();
        depth.incrementAndGet();
        _trace("* ENTER ", activity);
    }

    static public void traceExit(String activity)
    {
        depth.decrementAndGet();
        System.gc();
        _trace("* EXIT  ", activity);
    }

    static public void _trace(String msg, String activity)
    {
        // Divides byte counts by 1048576 to get megabytes as floats; 2097152 bytes becomes 2.0.
        final float oneMillion   = (1024f * 1024f);
        final float nativeAlloc = (Debug.getNativeHeapSize() / oneMillion);
        final float nativeFreeH = (Debug.getNativeHeapFreeSize() / oneMillion);

        StringBuilder b = new StringBuilder();
        final int n = depth.get();
        // Indents three spaces per nesting level.
        for (int i = 0; i < n; i++) {
            b.append( "   ");
        }

        b.append( msg);
        b.append( activity );
        b.append( "[used: ");
        b.append( nativeAlloc);
        b.append( "mb free: ");
        b.append( nativeFreeH);
        b.append( "mb]");
    }
}
