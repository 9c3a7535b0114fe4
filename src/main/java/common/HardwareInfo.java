package common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU name and top frequency and total RAM of the device, read from /proc and /sys; "" or 0
 * when unreadable.
 */
public final class HardwareInfo {

    private HardwareInfo() {
    }

    private static String readValue(String path, String key) {
        File file = new File(path);
        if (!file.canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (key == null) {
                    return line.trim();
                }
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String readCpuName() {
        String name = readValue("/proc/cpuinfo", "Hardware");
        return name.isEmpty() ? readValue("/proc/cpuinfo", "model name") : name;
    }

    /** The top frequency of cpu0 in kHz. */
    public static long readCpuFreq() {
        try {
            return Long.parseLong(readValue("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** MemTotal of /proc/meminfo, e.g. "3891232 kB". */
    public static String readRam() {
        return readValue("/proc/meminfo", "MemTotal");
    }
}
