/*
 * Sends tagged log messages to logcat and, through a background thread, to per-category daily
 * files under the app's external cache directory. The static facade forwards to one lazily built
 * LoggerImpl, which reads its switches, minimum level and extra tags from app resources on first
 * use. When printing is on, each call prints a line prefixed with the caller's file, line and
 * method. Each call also wraps the raw message in a record queued for LogWriter. LogWriter's
 * thread takes records one at a time and formats them with a timestamp. It appends them to the
 * INFO, DEBUG, WARNING and ERROR files by level, and to a file named after the tag when that tag
 * is configured.
 */
package app.logger;

import android.app.Application;
import android.content.res.Resources;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class Logger {

    public static void debug(String tag, String log) {
        LoggerImpl.getInstance().debug(tag, log);
    }

    public static void error(String tag, String log, Throwable e) {
        LoggerImpl.getInstance().error(tag, log, e);
    }

    public static void error(String tag, Throwable e) {
        // The localized message may be null; dispatch then writes an empty message followed by the
        // throwable's stack trace.
        LoggerImpl.getInstance().error(tag, e.getLocalizedMessage(), e);
    }

    public static void error(String tag, String message) {
        LoggerImpl.getInstance().error(tag, message);
    }

    public static void warn(String tag, String message) {
        LoggerImpl.getInstance().warn(tag, message);
    }

    private static final class LoggerImpl {
        /**
         * Volatile so the double-checked locking in getInstance hands other threads a fully
         * constructed logger.
         */
        private static volatile LoggerImpl instance;
        private LogWriter writer;
        private boolean printEnabled = false;
        private boolean writeEnabled = false;
        /**
         * Levels run 1 INFO, 2 DEBUG, 3 WARNING, 4 ERROR, the same numbers passed to enqueue; this
         * value selects the lowest category file the writer considers.
         */
        private int level = 1;
        /**
         * The four category names are added first so their files can be written; names from the
         * tags resource follow them.
         */
        private List<String> tags = new ArrayList<>();

        private LoggerImpl() {
            try {
                tags.add("INFO");
                tags.add("DEBUG");
                tags.add("WARNING");
                tags.add("ERROR");
                Application application = AppContext.getCurrentApplication();
                Resources resources = application.getResources();
                try {
                    // Each resource is read in its own try, so a missing one only leaves that
                    // setting at its default: no file writing, no printing, level 1, or no extra
                    // tags.
                    writeEnabled = resources.getBoolean(resources.getIdentifier("logger_write", "bool",
                            application.getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    printEnabled = resources.getBoolean(resources.getIdentifier("logger_print", "bool",
                            application.getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    level = resources.getInteger(resources.getIdentifier("logger_level", "integer",
                            application.getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The string is split on commas without trimming, so each piece must equal a
                    // log tag exactly for that tag to get its own file.
                    tags.addAll(Arrays.asList(resources.getString(resources.getIdentifier("tags", "string",
                            application.getPackageName())).split(",")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (writeEnabled) {
                    // The writer thread shares this tags list and exists only when file writing is
                    // enabled; enqueue checks for it before handing over records.
                    writer = new LogWriter(level, tags);
                    writer.setPriority(Thread.MIN_PRIORITY);
                    writer.start();
                }
            } catch (Exception e) {
                // A failure outside the per-resource tries, such as a null application, turns file
                // writing off for the whole process.
                e.printStackTrace();
                android.util.Log.e("ERROR", "init logger error!!!!! \n stop write log file!!!!!", e);
                writeEnabled = false;
            }
        }

        /**
         * 追加当前调用日志文件位置
         *
         * @param message 消息
         */
        private String withCaller(String message) {
            if (message == null)
                message = "log text be null";
            return callerLocation() + message;
        }

        private void enqueue(int level, String tag, String msg) {
            enqueue(level, tag, msg, null);
        }

        private void enqueue(int level, String tag, String msg, Throwable throwable) {
            // Records are built only when a writer thread was started; otherwise file output is
            // skipped while logcat printing still follows printEnabled.
            if (writeEnabled && writer != null) {
                LogWriter.LogRecord record = new LogWriter.LogRecord();
                record.level = level;
                record.tag = tag;
                record.message = msg;
                record.throwable = throwable;
                writer.enqueue(record);
            }
        }

        private void debug(String tag, String msg) {
            if (printEnabled) {
                android.util.Log.d(tag, withCaller(msg));
            }
            // The file record gets the raw message, without the caller prefix used for logcat.
            enqueue(2, tag, msg);
        }

        private void error(String tag, String msg, Throwable throwable) {
            if (printEnabled) {
                android.util.Log.e(tag, withCaller(msg), throwable);
            }
            enqueue(4, tag, msg, throwable);
        }

        private static LoggerImpl getInstance() {
            // The unsynchronized read avoids locking once the logger exists; the second check
            // stops two racing threads from each constructing one.
            if (null == instance) {
                synchronized (LoggerImpl.class) {
                    if (null == instance) {
                        instance = new LoggerImpl();
                    }
                }
            }
            return instance;
        }

        private void error(String tag, String msg) {
            if (printEnabled) {
                android.util.Log.e(tag, withCaller(msg));
            }
            enqueue(4, tag, msg);
        }

        /**
         * 方法调用位置
         *
         * @return 方法调用位置
         */
        private String callerLocation() {
            // Index 4 is fixed by the call depth from here back through withCaller, the LoggerImpl
            // method and the Logger facade to the code that logged. Adding or removing a wrapper
            // in that chain makes the reported file and line point at the wrong frame.
            StackTraceElement element = new Exception().getStackTrace()[4];
            return "[" + element.getFileName() + " | " + element.getLineNumber() + " | " + element.getMethodName() + "]: ";
        }

        private void warn(String tag, String msg) {
            if (printEnabled) {
                android.util.Log.w(tag, withCaller(msg));
            }
            enqueue(3, tag, msg);
        }
    }

    /**
     * Consumer thread that owns the file writers; the writers map is only touched on this thread,
     * through dispatch.
     */
    private static final class LogWriter extends Thread {
        private boolean running = true;
        /**
         * Open writers keyed by category or tag name, kept across records and replaced when that
         * name's dated file is missing.
         */
        private Map<String, BufferedWriter> writers = new HashMap<>();
        private LinkedBlockingQueue<LogRecord> queue = new LinkedBlockingQueue<>();
        private int level;
        private List<String> tags;

        private LogWriter(int level, List<String> tags) {
            super();
            this.tags = tags;
            this.level = level;
        }

        private void writeDebug(int level, String content) {
            try {
                // The debug file takes records above level 1, that is, debug, warning and error
                // records. Write failures are dropped.
                if (level > 1 && ensureWriter("DEBUG")) {
                    BufferedWriter writer = writers.get("DEBUG");
                    writeLine(writer, content);
                }
            } catch (IOException e) {
            }
        }

        private void enqueue(LogRecord record) {
            if (queue != null) {
                try {
                    // Once more than 100 records are waiting, the new one is dropped with a logcat
                    // error, keeping the backlog bounded; put does not block on this unbounded
                    // queue.
                    if (queue.size() > 100) {
                        android.util.Log.e("LOGGER", "log queue not work, the size > 100");
                        return;
                    }
                    queue.put(record);
                } catch (Exception e) {
                    android.util.Log.e("LOGGER", "log queue add exception!!", e);
                }
            }
        }

        /**
         * 写入一行
         *
         * @throws IOException IO异常
         */
        private static void writeLine(BufferedWriter writer, String log) throws IOException {
            if (writer != null) {
                writer.write(log);
                writer.newLine();
                // Flushed after each line so entries reach the file even if the writer is never
                // closed.
                writer.flush();
            }
        }

        /**
         * 静默关闭Closeable
         *
         * @param closeable Closeable
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 按名称确保writer
         *
         * @param name 文件名称
         * @return 是否可写入
         */
        private boolean ensureWriter(String name) throws IOException {
            // Names outside the configured tags list never get a file, so arbitrary log tags
            // create no files.
            if (!tags.contains(name)) {
                return false;
            }
            // 若存在SD卡
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Application application = AppContext.getCurrentApplication();
                if (application == null) {
                    return false;
                }
                // Returns false, and nothing is written, when external storage is not mounted, the
                // application is unavailable or there is no external cache directory.
                File externalCacheDir = application.getExternalCacheDir();
                if (externalCacheDir == null) {
                    return false;
                }
                // 创建目录
                final String filePath = externalCacheDir.getPath() + File.separator + "logger";
                // One file per name per day: the name, the yyyyMMdd date and ".log". The first
                // write on a new day therefore finds no file.
                final String fileNowName = name + DateFormat.format("yyyyMMdd", System.currentTimeMillis()) + ".log";
                File file = new File(filePath, fileNowName);
                // 若是文件不存在，则写入器也需关闭
                if (!file.exists()) {
                    // The cached writer still points at the previous day's file or a deleted one;
                    // removing it lets the check below open a fresh writer.
                    closeQuietly(writers.remove(name));

                    // 执行创建
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                if (writers.get(name) == null) {
                    // Append mode keeps adding to an existing file for the day, for example after
                    // a process restart.
                    BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
                    writers.put(name, writer);
                }

                return true;
            }

            return false;
        }

        private void writeError(int level, String content) {
            try {
                // The error file takes only level 4 records.
                if (level > 3 && ensureWriter("ERROR")) {
                    BufferedWriter writer = writers.get("ERROR");
                    writeLine(writer, content);
                }
            } catch (IOException e) {
            }
        }

        private void dispatch(LogRecord record) throws IOException {
            final String tag = record.tag;
            final String message = record.message;
            final Throwable throwable = record.throwable;
            // Records with neither a message nor a throwable produce no output at all.
            if (message == null && throwable == null) {
                return;
            }
            String tag1 = tag != null ? tag : "";
            final String message1 = message != null ? message : "";
            StringWriter errorWriter = null;
            PrintWriter printWriter = null;
            final String error;
            if (throwable != null) {
                errorWriter = new StringWriter();
                printWriter = new PrintWriter(errorWriter);
                throwable.printStackTrace(printWriter);
                // The stack trace is rendered to a string so it can follow the message inside the
                // same bracketed entry.
                error = errorWriter.getBuffer().toString();
                closeQuietly(errorWriter);
                closeQuietly(printWriter);
            } else {
                error = null;
            }

            final String content;
            if (error != null) {
                // Example: tag Net, message timeout and no throwable give "[date time][Net]
                // [timeout]"; with a throwable the trace follows the message after a CRLF.
                content = String.format("[%s][%s] [%s]",
                        DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString(),
                        tag1, message1 + "\r\n" + error);
            } else {
                content = String.format("[%s][%s] [%s]",
                        DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString(),
                        tag1,
                        message1);
            }

            // 按配置级别写入对应及更高级别的日志文件
            switch (level) {
                // The configured level picks the lowest category file considered, and each write
                // method then checks the record's own level. With level 2, a warning record (3)
                // goes to DEBUG and WARNING but not ERROR, and nothing reaches INFO. A configured
                // level outside 1 to 4 writes no category file.
                case 1:
                    writeInfo(record.level, content);
                    writeDebug(record.level, content);
                    writeWarning(record.level, content);
                    writeError(record.level, content);
                    break;
                case 2:
                    writeDebug(record.level, content);
                    writeWarning(record.level, content);
                    writeError(record.level, content);
                    break;
                case 3:
                    writeWarning(record.level, content);
                    writeError(record.level, content);
                    break;
                case 4:
                    writeError(record.level, content);
                    break;
            }

            // A tag in the tags list also gets its own file; a tag equal to a category name, such
            // as ERROR, means that file receives the line a second time.
            if (ensureWriter(tag1)) {
                BufferedWriter writer = writers.get(tag1);
                writeLine(writer, content);
            }
        }

        private void writeInfo(int level, String content) {
            try {
                // The info file takes every level above 0, which covers all four levels.
                if (level > 0 && ensureWriter("INFO")) {
                    BufferedWriter writer = writers.get("INFO");
                    writeLine(writer, content);
                }
            } catch (IOException e) {
            }
        }

        private void writeWarning(int level, String content) {
            try {
                // The warning file takes warning and error records, levels 3 and 4.
                if (level > 2 && ensureWriter("WARNING")) {
                    BufferedWriter writer = writers.get("WARNING");
                    writeLine(writer, content);
                }
            } catch (IOException e) {
            }
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // take blocks until a record arrives, so the thread waits without polling; an
                    // exception for one record is logged and the loop continues with the next.
                    final LogRecord record = queue.take();
                    dispatch(record);
                } catch (Exception e) {
                    android.util.Log.e("LOGGER", "write log exception! \r\n", e);
                }
            }
        }

        /**
         * Holder handed from the logging thread to the writer thread through the blocking queue,
         * whose put and take make its fields visible to the writer.
         */
        private static final class LogRecord {
            private int level;
            private String tag;
            private String message;
            private Throwable throwable;

            @Override
            public String toString() {
                return "tag=" + tag + "\nlog=" + message;
            }
        }
    }
}
