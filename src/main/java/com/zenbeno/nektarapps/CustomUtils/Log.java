/*
 * Provides static logging calls, each of which hands the tag, message, a level name, an optional
 * stack trace and optionally a file name to a new WriteLogToFileAsync and calls execute on it. It
 * also sets up the log files in the app's internal files directory. initializeAppDir creates
 * log.txt and bluetooth_log.txt when they are missing, and recreates either one once it reaches
 * three whole megabytes. isVerboseEnabled always returns true, so the verbose and bluetooth calls
 * always dispatch.
 */
package com.zenbeno.nektarapps.CustomUtils;

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.io.File;
import java.io.IOException;

public class Log {
    private static final String DEBUG = "DEBUG";
    private static final String INFO = "INFO";
    private static final String WARN = "WARN";
    private static final String ERROR = "ERROR";
    private static final String VERBOSE = "VERBOSE";
    private static String appDir;
    private static final boolean isDebugMode = false;

    public static void test(String tag, String message){
    }
    public static void test(String tag, Object message){
    }
    public static void test(String tag, String message, Throwable t){
        test(tag, message);
        t.printStackTrace();
    }
    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static boolean isVerboseEnabled(){
        return true;
    }

    public static void e(String tag, String message) {
        WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, ERROR);
        writeLog.execute();
    }

    public static void e(String tag, String message, Throwable t){
        // The Throwable is turned into text here with android.util.Log.getStackTraceString before
        // the task is created.
        WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, ERROR, getStackTraceString(t));
        writeLog.execute();
    }

    public static void w(String tag, String message){
        WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, WARN);
        writeLog.execute();
    }

    public static void w(String tag, String message, Throwable t){
        WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, WARN, getStackTraceString(t));
        writeLog.execute();
    }

    public static void i(String tag, String message){
        WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, INFO);
        writeLog.execute();
    }

    public static void d(String tag, String message){
        WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, DEBUG);
        writeLog.execute();
    }

    public static void d(String tag, String message, Throwable t){
        WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, DEBUG, getStackTraceString(t));
        writeLog.execute();
    }

    public static void v(String tag, String message){
        if (isVerboseEnabled()) {
            WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, VERBOSE);
            writeLog.execute();
        }
    }

    public static void v(String tag, String message, Throwable t){
        if (isVerboseEnabled()) {
            WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, VERBOSE, getStackTraceString(t));
            writeLog.execute();
        }
    }

    public static void bluetoothLog(String tag, String message, Throwable t){
        if (isVerboseEnabled()) {
            // Passes the same file name that createBluetoothLog prepares, whereas the other calls
            // pass no file name.
            WriteLogToFileAsync writeLog = new WriteLogToFileAsync(tag, message, VERBOSE, getStackTraceString(t), "bluetooth_log.txt");
            writeLog.execute();
        }
    }

    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }

    /**
     * Creates a log based off of the path provided
     * @param path The location to where the log is to be placed
     */
    private static String createLogFile(String path) {
        File file = new File(path);

        if(!file.exists()) {
            try {
                // An IOException is only printed; the exists check below then reports the failure
                // by returning null instead of the path.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            // Size is compared in whole megabytes after truncation. A file of 3,000,000 bytes
            // counts as 2 and is kept. A file of 3,145,728 bytes counts as 3, so it is deleted and
            // recreated through the recursive call, which then finds it missing.
            int fileSize = checkLogFileSize(file);

            // If log file size is greater than 2MB, delete
            if(fileSize > 2) {
                deleteLogFile(path);
                createLogFile(path);
            }
        }

        if(!file.exists())
            return null;

        return path;
    }

    private static boolean deleteLogFile(String path) {
        File file = new File(path);

        // A missing file counts as already deleted and gives true; otherwise the result of
        // File.delete is returned.
        if(file.exists())
            return file.delete();

        return true;
    }

    /**
     *
     * @param file File to check
     * @return Returns size of file in MB
     */
    private static int checkLogFileSize(File file) {
        // Get file size in MB
        return (int)(file.length() / 1048576);
    }

    /**
     * Prepares both log files using the context from NektarApplication.getAppContext to locate the
     * files directory.
     */
    public static void initializeAppDir() {
        createDeviceLog();
        createBluetoothLog();
    }

    public static void createDeviceLog() {
        String fileName = "/log.txt";
        // Builds the path under getFilesDir, the app's private internal storage, so writing there
        // needs no storage permission.
        fileName = NektarApplication.getAppContext().getFilesDir().getPath() + fileName;
        createLogFile(fileName);
    }

    public static void createBluetoothLog() {
        String fileName = "/bluetooth_log.txt";
        fileName = NektarApplication.getAppContext().getFilesDir().getPath() + fileName;
        createLogFile(fileName);
    }
}
