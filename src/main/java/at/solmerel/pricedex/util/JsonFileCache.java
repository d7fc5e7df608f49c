/*
 * Stores one JSON string per id as a file in a named directory under filesDir or noBackupFilesDir.
 * write goes through a synced temp file that is then renamed, and readFile falls back to that temp
 * file when the main file is missing. readFile returns a JsonFileCache whose two fields carry
 * content and a failure flag.
 */
package at.solmerel.pricedex.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File-backed JSON cache kept in a named directory.
 */
public final class JsonFileCache {

    public final String name;
    public final boolean useFilesDir;

    public JsonFileCache(String name, boolean useFilesDir) {
        this.name = name;
        this.useFilesDir = useFilesDir;
    }

    /**
     * The directory is created on first use, and only on that call are files from the same-named
     * noBackupFilesDir directory moved over; files appearing there later stay put.
     */
    public File directory(Context context) {
        File base = useFilesDir ? context.getFilesDir() : context.getNoBackupFilesDir();
        File dir = new File(base, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
            if (useFilesDir) {
                // Move files left in noBackupFilesDir into the new directory.
                File[] stale = new File(context.getNoBackupFilesDir(), name).listFiles();
                if (stale != null) {
                    for (File entry : stale) {
                        entry.renameTo(new File(dir, entry.getName()));
                    }
                }
            }
        }
        return dir;
    }

    public File fileFor(Context context, String id) {
        File dir = directory(context);

        String encodedName;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(id.getBytes(StandardCharsets.UTF_8));
            // SHA-1 gives 20 bytes, so 40 hex digits plus ".json" fill the 45 chars reserved. The
            // mask undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xF is 10,
            // written as 'a'.
            StringBuilder hex = new StringBuilder(digest.length * 2 + 5);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            encodedName = hex.append(".json").toString();
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-1 the name is the hex of String.hashCode, at most 8 digits.
            encodedName = Integer.toHexString(id.hashCode()) + ".json";
        }
        return new File(dir, encodedName);
    }

    public String read(Context context, String id) {
        return readFile(fileFor(context, id)).name;
    }

    public static final File tempFileFor(File file) {
        return new File(file.getPath() + ".tmp");
    }

    /**
     * Reads a cache file, falling back to its temp file. The result carries the
     * content in {@code name} and whether reading failed in {@code useFilesDir}.
     */
    public static final JsonFileCache readFile(File file) {
        File source = file;
        // The temp file is read when the main file is gone, as happens in write between deleting
        // the old file and the second rename.
        if (!source.isFile()) {
            source = tempFileFor(file);
            if (!source.isFile()) {
                return new JsonFileCache(null, false);
            }
        }

        try (FileInputStream in = new FileInputStream(source)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream((int) Math.max(0L, source.length()));
            byte[] buffer = new byte[16384];

            while (true) {
                int read = in.read(buffer);
                if (read <= 0) {
                    return new JsonFileCache(content.toString("UTF-8"), false);
                }

                content.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A read error sets the failure flag, while a missing file gives null content with the
            // flag false.
            return new JsonFileCache(null, true);
        }
    }

    /**
     * cacheKey chooses the file and the id argument is the text written into it.
     */
    public void write(Context context, String cacheKey, String id) throws IOException {
        File file = fileFor(context, cacheKey);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }

        File tmp = tempFileFor(file);
        // Force the data to storage before the rename, so a crash or power
        // loss can't leave an empty cache file behind.
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        }

        if (!tmp.renameTo(file)) {
            // A failed rename can mean the target exists, so the old file is deleted and the
            // rename retried; if that delete fails, the temp file is removed before throwing.
            if (file.exists() && !file.delete()) {
                tmp.delete();
                throw new IOException("rename failed");
            }

            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
        }
    }
}
