/*
 * Keeps one process-wide logger that records each message three ways: it appends a timestamped
 * line to a file in the app's private files directory on a background task, sends it to Android's
 * log at error level, and passes it to an optional sink callback. `init` must run before
 * `getInstance`, and until then the static `log` helpers quietly drop messages. The inner file
 * helper makes appends take turns on itself, empties the file once it grows past 50 KB, and hands
 * read-back contents to a callback on the main thread.
 */
package app.log;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;


import app.callback.ActionUtil;
import app.callback.Callback;
import app.callback.LivenessCallback;
import app.callback.LogFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AppLogger implements Logger {

    private LogFile logFile;
    private LogFormatter<String, String> formatter;
    private LivenessCallback<Level, String> sink;

    public enum Level
    {E,V}

    /**
     * Only the first call builds the instance, so contexts passed to later calls are ignored.
     */
    public static void init(Context context)
    {if (instance == null) instance=new AppLogger(context);}

    private static AppLogger instance;

    public static AppLogger getInstance()
    {
        // The field is copied into a local so the null check and the return use the same
        // reference.
        AppLogger logger = instance;
        if (logger == null) throw new NullPointerException("not initialised yet");
        return logger;
    }


    private String stackTraceOf(Exception e)
    {
        // A null exception gives an empty trace, and newlines are removed so the trace sits on one
        // line of the file entry.
        if(e==null) return "";
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString().replace("\n","");
    }

    private AppLogger(Context context) { super(); logFile = new LogFile(context);}

    private String timestamp()
    {
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based, hence the +1, and fields are not zero-padded, so nine hours, seven
        // minutes and three seconds come out as 9:7:3.
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY)
                + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
    }

    /**
     * Unlike `getInstance`, this drops the message instead of throwing when `init` has not run.
     */
    public static void log(String TAG, String msg)
    {
        AppLogger logger = instance;
        if (logger != null) logger.write(TAG, msg);
    }

    public static void logFormatted(String TAG, String msgFormat, Object... args)
    {
        AppLogger logger = instance;
        if (logger != null) logger.write(TAG, String.format(msgFormat,args));
    }

    @Override
    public void write(String tag, String... msg_s)
    {
        // The file gets one entry with all messages as an array string before formatting, e.g. tag
        // Net with a and b gives "@<time>_Net:: [a, b]". The Android log and the sink instead get
        // each message on its own after it passes through the formatter.
        logFile.appendAsync("@"+ timestamp() + "_" + tag + ":: " + Arrays.toString(msg_s));
        for (String msg:msg_s)
        { msg = ActionUtil.apply(formatter, msg, ""); Log.e(tag,msg); ActionUtil.call(sink, Level.E, tag +": "+ msg);}
    }

    public boolean clear()
    { return logFile.truncate();}

    public void logError(String TAG, String msg, Exception e)
    {
        // A null message is replaced, and here the formatted text goes to the file, the Android
        // log and the sink alike.
        if(msg == null) msg = "null msg in e";
        msg = ActionUtil.apply(formatter, msg, "");
        logFile.appendAsync("@"+ timestamp() + "_" + TAG + ":: exception{" + stackTraceOf(e) + "}" + "\nmsg : {" +msg +"}");
        Log.e(TAG, msg, e);
        ActionUtil.call(sink, Level.E, TAG +": "+ msg);
    }

    /**
     * A kB of 0 reads the whole file, and the text reaches the action on the main thread through
     * `onPostExecute`.
     */
    public void readLog(int kB, Callback<String> action)
    {logFile.readAsync(kB, action);}

    public void setFormatter(LogFormatter<String, String> formatter)
    {this.formatter = formatter;}

    public void setSink(LivenessCallback<Level, String> sink)
    {this.sink = sink;}

    /**
     * Clears the sink only while it is the given one, so a newer sink stays.
     */
    public void removeSink(LivenessCallback<Level, String> sink)
    {if (this.sink == sink) this.sink = null;}

    private class LogFile
    {

        File file;

        public LogFile(Context context)
        {
            context.getFilesDir().getAbsoluteFile();
            // The file is named logger and is created empty if missing, and a creation failure is
            // only printed.
            file=new File(context.getFilesDir().getAbsolutePath() + "/logger");
            if(!file.exists())
                try {file.createNewFile();}catch (IOException e){e.printStackTrace();}
        }

        public boolean truncate()
        {
            try
            {
                // Opening a `PrintWriter` on the file cuts it to zero length, and false is
                // returned if it cannot be opened.
                PrintWriter dummy = new PrintWriter(file);
                dummy.print("");
                dummy.close();
                return true;
            }
            catch (FileNotFoundException e)
            { e.printStackTrace(); return false;}
        }

        public String readContents(int kB)
        {
            try {
                Scanner sc = new Scanner(file);
                StringBuilder res = new StringBuilder("");
                while(sc.hasNextLine()) {
                    res.append(sc.nextLine()).append("\n");
                    // The limit counts characters and is checked after a whole line is added, so
                    // kB 2 stops after the first line that takes the length past 2048.
                    if (kB != 0 && res.length() > kB * 1024) break;
                }
                sc.close();
                return res.toString();
            }
            catch (FileNotFoundException e) { e.printStackTrace(); return "file not found";}
        }

        public void readAsync(final int kB, final Callback<String> logProcessor)
        {
            new AsyncTask<Void, Void, String>()
            {
                @Override
                protected String doInBackground(Void... voids)
                {
                    return readContents(kB);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    ActionUtil.invoke(logProcessor, s);
                }
            }.execute();
        }

        public void append(String s)
        {
            // Locking on this helper keeps the size check, the truncation and the write of
            // concurrent background appends from interleaving.
            synchronized (this)
            {
                try
                {
                    // the log is cleared once it grows beyond 50 KB
                    if(file.length() > 50 * 1024) truncate();
                    // The newline ends each entry on its own line, and the writer opens in append
                    // mode so earlier entries stay.
                    s = s + "\n";
                    FileWriter fileWriter = new FileWriter(file,true);
                    fileWriter.append(s);
                    fileWriter.flush();
                    fileWriter.close();
                } catch (Exception e) {e.printStackTrace();}
            }
        }

        public void appendAsync(final String log)
        {
            new AsyncTask<Void, Void, Void>()
            { @Override protected Void doInBackground(Void... voids) { append(log); return null;}}.execute();
        }

    }

}
