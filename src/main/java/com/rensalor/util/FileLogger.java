/*
 * Collects timestamped log lines in a shared in-memory buffer and appends them to
 * cclublog/cclublog.txt on external storage every 30 seconds from a background Timer. The static
 * initializer creates the buffer and starts the timer, so logging works as soon as the class
 * loads, and the log methods only append. Since isLoggingEnabled returns a constant true, the
 * timer always starts and every log call records its line.
 */
package com.rensalor.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FileLogger {

    private static Timer flushTimer;
    private static StringBuffer buffer;

    static {
        if (isLoggingEnabled()) {
            startFlushTimer();
        }
    }

    public static void log(String message) {
        if (isLoggingEnabled()) {
            appendLine(message);
        }
    }

    public static void logTagged(String tag, String message) {
        if (isLoggingEnabled()) {
            appendLine(tag+": "+message);
        }
    }

    public static void logTaggedDebug(String tag, String message) {
        if (isLoggingEnabled()) {
            appendLine(tag+": "+message);

        }
    }

    private static void appendLine(String line) {
        // Each line gets a Date.toString() timestamp and three spaces in front and \r\n at the
        // end; buffer exists only after startFlushTimer has run.
        buffer.append(new Date().toString() + "   ").append(line).append("\r\n");
    }

    private static void startFlushTimer() {
        buffer = new StringBuffer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // An empty buffer skips the write; otherwise the whole buffer is appended to the
                // file and then cleared, while an IOException leaves it for the next run.
                if (!TextUtils.isEmpty(buffer.toString())) {
                    try {
                        File dir = new File(Environment.getExternalStorageDirectory(), "cclublog");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(dir, "cclublog.txt");
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileWriter fileWriterBoot = new FileWriter(file.getAbsoluteFile(), true);
                        BufferedWriter bufferedWriterBoot = new BufferedWriter(fileWriterBoot);
                        bufferedWriterBoot.write(buffer.toString());
                        bufferedWriterBoot.close();
                        buffer.setLength(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        flushTimer = new Timer();
        // The first run is immediate, then one every 30,000 ms.
        flushTimer.schedule(task, 0, 1000 * 30);
    }

    private static boolean isLoggingEnabled() {
        return true;
    }

}
