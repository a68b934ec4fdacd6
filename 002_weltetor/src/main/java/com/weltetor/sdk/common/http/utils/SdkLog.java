/*
 * Writes SDK log lines to the Android log at debug, info or error level, under a fixed or
 * caller-given tag, each call guarded by one shared enabled flag. Every logging method funnels
 * into writeLog, which joins the message parts, builds a line of level and thread name, picks the
 * matching Log call, and hands a fuller line with timestamp and tag to syncToServer.
 */
package com.weltetor.sdk.common.http.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkLog {
    private static final String TAG = "WeltetorSdk";
    /**
     * Static and shared by all callers; when false, every logging method returns before any
     * formatting.
     */
    private static boolean isEnabled = true;
    
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_ERROR = 2;
    
    public static void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
    
    public static boolean isEnabled() {
        return isEnabled;
    }
    
    public static void debug(String message) {
        if (isEnabled) {
            writeLog(LEVEL_DEBUG, TAG, message);
        }
    }
    
    public static void info(String message) {
        if (isEnabled) {
            writeLog(LEVEL_INFO, TAG, message);
        }
    }
    
    public static void error(String message) {
        if (isEnabled) {
            writeLog(LEVEL_ERROR, TAG, message);
        }
    }

    /**
     * Logs with an empty message array, so the text part is blank and the detail comes from the
     * attached exception, which is also printed to standard error.
     */
    public static void error(Exception e) {
        if (isEnabled) {
            writeLog(LEVEL_ERROR, TAG, e);
            e.printStackTrace();
        }
    }
    public static void error(String tag, Exception e) {
        if (isEnabled) {
            writeLog(LEVEL_ERROR, tag, e);
        }
    }
    public static void debug(String tag, String message) {
        if (isEnabled) {
            writeLog(LEVEL_DEBUG, tag, message);
        }
    }
    
    public static void info(String tag, String... message) {
        if (isEnabled) {
            writeLog(LEVEL_INFO, tag, message);
        }
    }
    
    public static void error(String tag, String message) {
        if (isEnabled) {
            writeLog(LEVEL_ERROR, tag, message);
        }
    }
    
    /**
     * Forwards with a null exception; a String argument resolves here, while a lone Exception
     * resolves to the four-argument overload with no message parts.
     */
    private static void writeLog(int level, String tag,String... message) {
        writeLog(level,tag,null,message);
    }
    private static void writeLog(int level, String tag,Exception e,String... message) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String time = sdf.format(new Date());
        String levelText;

        switch (level) {
            case LEVEL_DEBUG:
                levelText = "DEBUG";
                break;
            case LEVEL_INFO:
                levelText = "INFO ";
                break;
            case LEVEL_ERROR:
                levelText = "ERROR";
                break;
            default:
                levelText = "UNKNOWN";
                break;
        }

        StringBuilder _message = new StringBuilder();

        // Several parts each get a trailing " , ": info(tag, "a", "b") gives "a , b , "; one part
        // is used as is, and none gives an empty message.
        if (message.length > 1) {
            for (String msg : message) {
                _message.append(msg).append(" , ");
            }
        } else if (message.length == 1){
            _message.append(message[0]);
        }

        String formattedMessage = String.format("%s [%s] [%s/%s] %s",
                time, levelText, 
                tag,
                Thread.currentThread().getName(), _message);

        // The Android line leaves out timestamp and tag, which go only into formattedMessage; the
        // tag is passed to Log as its own argument.
        String logFormattedMessage = String.format("[%s] [%s] %s",
                levelText,
                Thread.currentThread().getName(), _message);
        
        switch (level) {
            case LEVEL_DEBUG:
                Log.d(tag, logFormattedMessage);
                break;
            case LEVEL_INFO:
                Log.i(tag, logFormattedMessage);
                break;
            case LEVEL_ERROR:
                // Only the error level hands the exception to Log, so a stack trace is attached
                // just for error calls.
                if(e == null) {
                    Log.e(tag, logFormattedMessage);
                }else{
                    Log.e(tag, logFormattedMessage,e);
                }
                break;
            default:
                Log.d(tag, logFormattedMessage);
                break;
        }


        syncToServer(formattedMessage);
    }

    private static void syncToServer(String formattedMessage){
    }
}
