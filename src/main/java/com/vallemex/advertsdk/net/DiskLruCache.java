/*
 * To open the cache, call readJournal and then processJournal on an existing journal, or call
 * rebuildJournal to start a new one. Until one of these sets journalWriter, get and edit throw
 * IllegalStateException. get returns one stream per value and logs a READ line. edit gives out at
 * most one editor per entry, and that editor's commit or abort goes to completeEdit, which
 * promotes or deletes the dirty files, updates size, trims to maxSize and may rewrite the journal.
 * lruEntries, size and redundantOpCount are shared state, changed under the instance lock in the
 * synchronized methods.
 */
package com.vallemex.advertsdk.net;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * A least-recently-used cache of files in one directory, bounded by their total size.
 * Each entry holds valueCount files (key.0, key.1, ...). A journal records every change:
 * a header (magic, version, app version, value count, blank line), then one line per operation:
 * DIRTY key (an edit began), CLEAN key lengths... (an edit was committed), REMOVE key, READ key.
 * Opening the cache replays the journal; it is rewritten when the redundant lines pile up.
 */
public final class DiskLruCache implements Closeable {
    public static final String JOURNAL = "journal";
    public static final String JOURNAL_TMP = "journal.tmp";
    public static final String JOURNAL_BACKUP = "journal.bkp";
    public static final String DIRTY_SUFFIX = ".tmp";
    public static final String MAGIC = "libcore.io.DiskLruCache";
    public static final String VERSION = "1";
    public static final String CLEAN = "CLEAN";
    public static final String DIRTY = "DIRTY";
    public static final String REMOVE = "REMOVE";
    public static final String READ = "READ";
    /**
     * Keys become file names, so only 1 to 120 lowercase letters, digits, underscores or hyphens
     * are accepted; validateKey rejects "Photo.png".
     */
    public static final Pattern KEY_PATTERN = Pattern.compile("[a-z0-9_-]{1,120}");
    /**
     * The journal is rewritten only when redundant lines reach this count and also at least equal
     * the number of live entries.
     */
    public static final int REBUILD_THRESHOLD = 2000;

    public final File directory;
    public final File journalFile;
    public final File journalFileTmp;
    public final File journalFileBackup;
    /**
     * appVersion and valueCount are both written into the header and must match exactly when the
     * journal is read, so changing either one makes readJournal reject the old journal.
     */
    public final int appVersion;
    public final int valueCount;
    public final long maxSize;
    /**
     * The sum of the lengths of committed values. It can go over maxSize between a commit and the
     * trim that follows it.
     */
    public long size;
    /**
     * Null before the cache is opened and after close; checkNotClosed uses this to reject calls.
     */
    public Writer journalWriter;
    /**
     * Counts journal lines that describe no live entry: READ lines, superseded CLEAN or DIRTY
     * lines, and REMOVE lines.
     */
    public int redundantOpCount;
    // access order: the least recently used entry comes first
    public final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);

    /**
     * Does no I/O; the cache cannot be used until the journal is opened.
     */
    public DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        journalFile = new File(directory, JOURNAL);
        journalFileTmp = new File(directory, JOURNAL_TMP);
        journalFileBackup = new File(directory, JOURNAL_BACKUP);
    }

    /**
     * renameTo reports failure by returning false, which is turned into an IOException here. With
     * deleteDestination set, an existing target is deleted first.
     */
    public static void moveFile(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        if (!from.renameTo(to)) {
            throw new IOException(from + StringDecoder.decode("", "") + to);
        }
    }

    /**
     * A missing file is not an error; an existing file that cannot be deleted throws an
     * IOException.
     */
    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException(file.getPath());
        }
    }

    // reads the entries from the journal (IOException when it is corrupt) and opens it for appending
    public void readJournal() throws IOException {
        // Throws FileNotFoundException when there is no journal file yet.
        LineReader reader = new LineReader(new FileInputStream(journalFile), 8192, IoUtils.ASCII);
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            // The five header lines must match exactly. Example: a journal written with valueCount
            // 2 fails here when the cache was built with valueCount 1.
            if (!MAGIC.equals(magic) || !VERSION.equals(version)
                    || !String.valueOf(appVersion).equals(appVersionString)
                    || !String.valueOf(valueCount).equals(valueCountString) || !"".equals(blank)) {
                throw new IOException(magic + version + appVersionString + valueCountString + blank);
            }
            int lineCount = 0;
            // The loop ends only on the EOFException from LineReader; a malformed line throws
            // IOException out of this method.
            while (true) {
                String line;
                try {
                    line = reader.readLine();
                } catch (EOFException endOfJournal) {
                    break;
                }
                readJournalLine(line);
                lineCount++;
            }
            // Example: 10 journal lines that leave 4 live entries give redundantOpCount 6.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        // The appending writer is opened only after the whole journal has been read, so a corrupt
        // journal leaves journalWriter null.
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), IoUtils.ASCII));
    }

    private void readJournalLine(String line) throws IOException {
        // Lines are split on single spaces; a line with fewer than two parts is treated as
        // corrupt.
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException(line);
        }
        String key = parts[1];
        // REMOVE drops the entry; a later line for the same key creates a new one.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }
        // Because the map is in access order, this get (and the put below) moves the entry to the
        // end, so replaying the journal rebuilds recency from line order.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        // A CLEAN line must carry exactly valueCount lengths. With valueCount 2, "CLEAN k 10 20"
        // sets the lengths to 10 and 20 and marks the entry readable.
        if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            try {
                for (int i = 0; i < valueCount; i++) {
                    entry.lengths[i] = Long.parseLong(parts[2 + i]);
                }
            } catch (NumberFormatException e) {
                throw new IOException(line);
            }
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            // A DIRTY line not followed by CLEAN or REMOVE leaves an editor on the entry, and
            // processJournal then treats that as an unfinished edit.
            entry.currentEditor = new DiskCacheEditor(entry);
        } else if (!(parts[0].equals(READ) && parts.length == 2)) {
            throw new IOException(line);
        }
    }

    // counts the size of the clean entries; drops the edits the journal left unfinished
    public void processJournal() throws IOException {
        // Deletes any temporary journal left by an interrupted rebuild.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            // Entries with no editor add their lengths to size. size is added to, not reset, so
            // calling this twice would count entries twice.
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // An edit the journal never finished drops the entry together with its clean and
                // dirty files.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    // writes a journal without redundant lines, replacing the current one
    public synchronized void rebuildJournal() throws IOException {
        // The current writer is closed before the new journal is written to the temporary file.
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), IoUtils.ASCII));
        try {
            writer.write(MAGIC + '\n' + VERSION + '\n' + appVersion + '\n' + valueCount + '\n' + '\n');
            for (Entry entry : lruEntries.values()) {
                // An entry being edited is written as DIRTY only, so if the process stops before
                // the commit, replay drops it. Every other entry gets one CLEAN line with its
                // lengths, such as "CLEAN k 10 20".
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }
        // Order of the swap: the old journal becomes the backup, the temporary file becomes the
        // journal, then the backup is deleted, so a complete journal exists under one of these
        // names at every step.
        if (journalFile.exists()) {
            moveFile(journalFile, journalFileBackup, true);
        }
        moveFile(journalFileTmp, journalFile, false);
        journalFileBackup.delete();
        // Reopens the new journal for appending; the counter is reset because the new journal has
        // no redundant lines.
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), IoUtils.ASCII));
        redundantOpCount = 0;
    }

    // the entry's files opened for reading; null when there is no readable entry
    public synchronized DiskCacheSnapshot get(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // An entry whose first write is still in progress is not readable and gives null; an entry
        // being re-edited stays readable and returns its committed files.
        if (entry == null || !entry.readable) {
            return null;
        }
        // All valueCount files are opened. If any clean file is missing, the streams already
        // opened are closed and null is returned, with no READ logged.
        FileInputStream[] streams = new FileInputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                streams[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            for (FileInputStream stream : streams) {
                IoUtils.closeQuietly(stream);
            }
            return null;
        }
        // Each hit appends a READ line and counts it as redundant. append does not flush, so the
        // line can stay in the buffer until a later flush.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
        // The caller owns the streams; the cache never closes a snapshot's streams.
        return new DiskCacheSnapshot(streams);
    }

    // an editor of the entry; null while another edit of it is in progress
    public synchronized DiskCacheEditor edit(String key) throws IOException {
        checkNotClosed();
        validateKey(key);
        Entry entry = lruEntries.get(key);
        // A new key gets its entry at once, marked not readable, so get returns null for it until
        // the first commit.
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        DiskCacheEditor editor = new DiskCacheEditor(entry);
        entry.currentEditor = editor;
        // The DIRTY line is flushed before the editor is returned, so a crash during the edit
        // leaves a line that replay recognizes as unfinished.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    private synchronized void completeEdit(DiskCacheEditor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Once an edit has been completed, currentEditor is null, so committing or aborting the
        // same editor again throws.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // a new entry needs every one of its values
        for (int i = 0; success && !entry.readable && i < valueCount; i++) {
            success = entry.getDirtyFile(i).exists();
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            // A committed value is renamed over the clean file, and size changes by the
            // difference: an old length of 100 and a new length of 40 lower size by 60.
            if (success && dirty.exists()) {
                File clean = entry.getCleanFile(i);
                moveFile(dirty, clean, true);
                long oldLength = entry.lengths[i];
                entry.lengths[i] = clean.length();
                size += entry.lengths[i] - oldLength;
            } else if (!success) {
                deleteIfExists(dirty);
            }
        }
        // The line written below replaces the DIRTY line, which therefore becomes redundant.
        redundantOpCount++;
        entry.currentEditor = null;
        // A readable entry, or a successful edit, writes CLEAN with the current lengths; an
        // aborted edit of an existing entry keeps its old lengths. A failed first write removes
        // the entry and writes REMOVE.
        if (entry.readable || success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        // Trimming runs before the flush, so the REMOVE lines of any evictions go out together
        // with the CLEAN line.
        trimToSize();
        journalWriter.flush();
        if (journalRebuildRequired()) {
            rebuildJournal();
        }
    }

    /**
     * Both conditions must hold: 2500 redundant lines with 3000 entries do not trigger a rebuild,
     * while 2500 with 2000 entries do.
     */
    private boolean journalRebuildRequired() {
        return redundantOpCount >= REBUILD_THRESHOLD && redundantOpCount >= lruEntries.size();
    }

    /**
     * Refuses missing entries and entries being edited. Otherwise it deletes the clean files,
     * subtracts their lengths from size and logs REMOVE. Its callers in the shown code, trimToSize
     * from completeEdit and close, already hold the lock.
     */
    private boolean remove(String key) throws IOException {
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            deleteIfExists(entry.getCleanFile(i));
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        return true;
    }

    // evicts the least recently used entries (those not being edited) until the size fits
    private void trimToSize() throws IOException {
        // Works on a copy because remove changes lruEntries. The copy follows access order, so the
        // least recently used entries are tried first, and entries being edited are passed over
        // because remove returns false for them.
        Iterator<Entry> eldest = new ArrayList<>(lruEntries.values()).iterator();
        while (size > maxSize && eldest.hasNext()) {
            remove(eldest.next().key);
        }
    }

    private void checkNotClosed() {
        // journalWriter is null before the cache is opened and after close.
        if (journalWriter == null) {
            throw new IllegalStateException(directory.getPath());
        }
    }

    private static void validateKey(String key) {
        if (!KEY_PATTERN.matcher(key).matches()) {
            throw new IllegalArgumentException(key);
        }
    }

    /**
     * A second close returns at once. Open edits are aborted over a copy of the entries, because
     * aborting a new entry removes it from the map. Then the cache is trimmed and the writer
     * closed.
     */
    @Override
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /** The files of one entry, opened for reading. */
    public static final class DiskCacheSnapshot {
        /**
         * One stream per value index, in index order.
         */
        public final FileInputStream[] streams;

        public DiskCacheSnapshot(FileInputStream[] streams) {
            this.streams = streams;
        }
    }

    /** Writes the values of one entry; they are visible once committed. */
    public final class DiskCacheEditor {
        public final Entry entry;

        public DiskCacheEditor(Entry entry) {
            this.entry = entry;
        }

        /**
         * Writes go to the dirty file, "key.i.tmp". Once this editor is no longer the entry's
         * current editor, the call throws IllegalStateException.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            synchronized (DiskLruCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                return new FileOutputStream(entry.getDirtyFile(index));
            }
        }

        /**
         * Makes the written values visible, or aborts if a new entry lacks any of them.
         */
        public void commit() throws IOException {
            completeEdit(this, true);
        }

        /**
         * Discards what this editor wrote.
         */
        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    /**
     * Per-key state: lengths of the committed values, readable once any commit has succeeded, and
     * currentEditor non-null while an edit is open.
     */
    public final class Entry {
        public final String key;
        public final long[] lengths;
        public boolean readable;
        public DiskCacheEditor currentEditor;

        public Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * Example: lengths {10, 20} give " 10 20"; the leading space lets the result follow the
         * key directly on a journal line.
         */
        public String getLengths() {
            StringBuilder result = new StringBuilder();
            for (long length : lengths) {
                result.append(' ').append(length);
            }
            return result.toString();
        }

        /**
         * Committed values are named "key.0", "key.1", and so on; the dirty files used during an
         * edit add ".tmp".
         */
        public File getCleanFile(int i) {
            return new File(directory, key + '.' + i);
        }

        public File getDirtyFile(int i) {
            return new File(directory, key + '.' + i + DIRTY_SUFFIX);
        }
    }
}
