/*
 * Saves serialized events as files in one directory per event type and trims each directory to a
 * stored-event limit taken from the settings object after every write. Each file name carries a
 * zero-padded number from a per-instance counter, plus a marker when the event is critical.
 * listEventFiles gathers files from the store's open, closed and report directories in a fixed
 * order. The static readFile and writeFile helpers move whole files as UTF-8 text.
 */
package events.files;

import core.Event;

import util.FileNames;

import app.dispatch.FileComparator;
import app.serialization.EventSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import filesystem.DataDirectories;
import filesystem.EventFileFilter;

public final class EventWriter {

    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final int maxStoredEvents = 15;
    public static final EventSerializer serializer = new EventSerializer();
    public static final FileComparator fileComparator = new FileComparator(3);
    public static final EventFileFilter fileFilter = new EventFileFilter(2);
    /**
     * Numbers events written by this instance; the value 7 becomes "0000000007" in the file name.
     */
    public final AtomicInteger counter = new AtomicInteger(0);

    public final com.google.firebase.crashlytics.internal.settings.a_2 settings;
    public final FileStore store;
    public final DataDirectories dirs;

    public EventWriter(FileStore store, com.google.firebase.crashlytics.internal.settings.a_2 settings, DataDirectories dirs) {
        this.store = store;
        this.settings = settings;
        this.dirs = dirs;
    }


    /**
     * Deletes the files in list order; any element that is not a File throws ClassCastException.
     */
    public static void deleteFiles(List files) {
        for (File file : (List<File>) files) {
            file.delete();
        }
    }

    /**
     * Open and closed files are merged and sorted together, while report files are sorted on their
     * own and appended, so reports always come after the others.
     */
    public final ArrayList listEventFiles() {

        ArrayList eventFiles = new ArrayList();

        eventFiles.addAll(FileStore.toList(((File) store.openDir).listFiles()));
        eventFiles.addAll(FileStore.toList(((File) store.closedDir).listFiles()));
        Collections.sort(eventFiles, fileComparator);

        List reportFiles = FileStore.toList(((File) store.reportDir).listFiles());
        Collections.sort(reportFiles, fileComparator);
        eventFiles.addAll(reportFiles);

        return eventFiles;
    }

    /**
     * Reads in 8192-byte chunks until read returns zero or less, and decodes once at the end so a
     * multi-byte UTF-8 character split across two chunks still decodes correctly.
     */
    public static String readFile(File file) throws IOException {
        byte[] bytesFromFile = new byte[8192];
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = new FileInputStream(file);

        try { 
            while (true) {
                int read = inputStream.read(bytesFromFile);
                if (read > 0) {
                    arrayOutputStream.write(bytesFromFile, 0, read);
                } else {
                    return new String(arrayOutputStream.toByteArray(), UTF_8);
                }
            }

        } finally {
            inputStream.close();
        }
    }

    /**
     * Replaces any existing content, and closes the writer even when the write throws.
     */
    public static void writeFile(File file, String str) throws IOException {
        OutputStreamWriter writer =
                new OutputStreamWriter(new FileOutputStream(file), UTF_8);
        try {
            writer.write(str);
        } finally {
            writer.close();
        }
    }

    public final void writeEvent(Event event, String eventType, boolean isCritical) {
        FileStore store = this.store;
        int allowedMaxStoredEvents = settings.b().a.a;
        String serialize = EventSerializer.json.serialize(event);

        Object[] obj = new Object[1];
        obj[0] = Integer.valueOf(counter.getAndIncrement());
        // Critical events get "_" as the last name part, and other events get an empty string.
        String name = FileNames.buildName(
                "event",  
                String.format(Locale.US, "%010d", obj),
                isCritical ? "_" : "");

                        
        // A failed write does not stop the trimming below.
        try {
            writeFile(store.getFile(eventType, name), serialize);
        } catch (IOException ex) {
        }


        EventFileFilter fileFilter2 = new EventFileFilter(3);

        // mkdirs makes sure the type directory exists before it is listed.
        File file = new File((File) store.rootDir, eventType);
        file.mkdirs();
        
        // Trim the stored events of this type down to the configured maximum
        List fileList = FileStore.toList(file.listFiles(fileFilter2));
        // Only the order from FileComparator(4) decides which files count as oldest and are
        // deleted first.
        Collections.sort(fileList, new FileComparator(4));

        // Deletes from the front of the sorted list until at most allowedMaxStoredEvents remain;
        // with 18 files and a limit of 15, the first three are removed.
        int count = fileList.size();
        for (File file2 : (List<File>) fileList) {
            if (count <= allowedMaxStoredEvents) {
                break;
            }
            FileStore.deleteFile(file2);
            count--;
        }
    }
}
