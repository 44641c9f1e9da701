package app.startup;

import app.receiver.ConfigSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigResolver {
    /** The app's settings that the package scan compares against. */
    public ConfigSettings settings;

    public ConfigResolver() {
    }

    /** Native bridges that run ARM code on the x86 images of emulators. */
    private static final String[] SUSPICIOUS_LIBRARIES = {"libhoudini.so", "libndk_translation.so", "libnb.so"};

    /** The suspicious libraries mapped into this process (/proc/self/maps), each once, in the order met. */
    public List<DeviceEntry> scan() {
        List<DeviceEntry> entries = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                DeviceEntry entry = parseMapping(line);
                if (entry != null && Arrays.asList(SUSPICIOUS_LIBRARIES).contains(entry.name) && seen.add(entry.name)) {
                    entries.add(entry);
                }
            }
        } catch (IOException e) {
            return entries;
        }
        return entries;
    }

    /** One line of /proc/self/maps: "start-end perms offset dev inode [path [(deleted)]]"; null without a path. */
    private static DeviceEntry parseMapping(String line) {
        String[] fields = line.trim().split("\\s+", 6);
        if (fields.length < 6) {
            return null;
        }
        DeviceEntry entry = new DeviceEntry();
        String[] range = fields[0].split("-", 2);
        entry.first = range[0];
        entry.second = range.length > 1 ? range[1] : null;
        entry.third = fields[1];
        entry.fourth = fields[2];
        entry.fifth = fields[3];
        entry.sixth = fields[4];
        String[] rest = fields[5].split("\\s+", 2);
        entry.seventh = rest[0];
        entry.eighth = rest.length > 1 ? rest[1] : null;
        entry.name = entry.seventh.substring(entry.seventh.lastIndexOf('/') + 1);
        return entry;
    }
}
