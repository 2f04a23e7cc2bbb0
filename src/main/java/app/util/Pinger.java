/*
 * Measures round-trip latency by running the system ping command and parsing its output. ping
 * blocks until the process ends, then scans each output line containing "time" and keeps the
 * smallest positive parsed value. A very large result, Integer.MAX_VALUE or Double.MAX_VALUE,
 * means no usable reply, so callers can compare results directly and treat the lowest as best.
 */
package app.util;

import app.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pinger {

    private static final Pattern timePattern = Pattern.compile("(time)=(.*)ms");

    /**
     * For a line ending "time=23.4 ms", the match is "time=23.4 ms"; the substring runs from after
     * "time=" to "ms", giving "23.4 ", which parseDouble trims to 23.4. A line without "time="
     * returns Integer.MAX_VALUE, and because that is below Double.MAX_VALUE it can become the
     * result of ping.
     */
    private static double parseTime(String line) {
        double fastest = Integer.MAX_VALUE;
        try {
            Matcher m = timePattern.matcher(line);
            if (m.find()) {
                String time = m.group();
                int start = time.indexOf("time") + 5;
                int end = time.indexOf("ms");
                time = time.substring(start, end);
                return Double.parseDouble(time);
            }
            return fastest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.MAX_VALUE;
    }

    static public double ping(String ip) {
        ProcessBuilder pb = new ProcessBuilder();
        pb.redirectErrorStream(true);
        // -c 2 sends two probes, -i 0.6 waits 0.6 s between them and -w 2 ends the run after 2
        // seconds, so a call blocks for about two seconds at most.
        pb.command("ping", "-c", "2", "-i", "0.6", "-w", "2", ip);
        Process pro = null;
        try {
            pro = pb.start();
            // Output is read only after the process exits; because stderr is merged into stdout,
            // error text is scanned as well.
            pro.waitFor();
            BufferedReader r = new BufferedReader(new InputStreamReader(pro.getInputStream()));

            double fastest = Double.MAX_VALUE;
            while (true) {
                String line = r.readLine();
                if (line == null) {
                    break;
                }
                Logger.debug("Ping", "[" + line + "]");
                if (line.contains("time")) {
                    double time = parseTime(line);
                    // Keeps the minimum positive time across the replies, e.g. 31.0 then 23.4
                    // gives 23.4.
                    if (time > 0 && time < fastest) {
                        fastest = time;
                    }
                }
            }
            return fastest;
        } catch (Exception e) {
            e.printStackTrace();
            return Double.MAX_VALUE;
        } finally {
            if (pro != null) {
                try {
                    pro.exitValue();
                } catch (Exception e) {
                    Logger.error("Ping", e);
                }
            }

            try {
                if (pro != null) {
                    // destroy runs on every path, including after an exception, so the child
                    // process is not left behind.
                    pro.destroy();
                }
            } catch (Exception e) {
                Logger.error("Ping", e);
            }
        }
    }
}
