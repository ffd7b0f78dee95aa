/*
 * Writes a debug log line under the tag "Guava": the simple class name, method and line number of
 * a chosen stack frame, followed by the given text.
 */
package com.garranex.manis.mobile.payment.others;

import android.util.Log;

public class Debug {

    public static void writeLog(String result,int level){
        StringBuilder msg = new StringBuilder();
        // level indexes the current thread's stack trace, and a level past the array's end throws
        // ArrayIndexOutOfBoundsException.
        String className = Thread.currentThread().getStackTrace()[level].getClassName();
        msg.append(className.substring(className.lastIndexOf(".")+1));
        msg.append(".");
        msg.append(Thread.currentThread().getStackTrace()[level].getMethodName());
        msg.append(":");
        msg.append(Thread.currentThread().getStackTrace()[level].getLineNumber());
        msg.append(" ==> ");
        msg.append(result);

        // Also logs the stack depth, which helps when picking a level.
        Log.d("Guava","String.valueOf(Thread.currentThread().getStackTrace().length "+String.valueOf(Thread.currentThread().getStackTrace().length));
        Log.d("Guava",msg.toString());
    }
}
