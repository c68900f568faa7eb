import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The local table of five top scores, kept in memory, and the record store that keeps the saved
 * level and the sound state from one start to the next.
 */
public final class HighScores {

    final String[] names = new String[5];
    final int[] points = new int[5];
    int savedLevel;
    boolean soundState = true;
    private final String storeName;

    HighScores(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Reads the saved level and sound state; a new store leaves level 0 and the sound on.
     */
    void open() {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                savedLevel = in.readInt();
                soundState = in.readBoolean();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception reading the record store " + e);
        }
    }

    void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(savedLevel);
            out.writeBoolean(soundState);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) store.setRecord(1, data, 0, data.length);
            else store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Exception writing the record store " + e);
        }
    }

    /**
     * Puts a row at index; the rows from index move down one and the last is dropped.
     */
    void insert(int index, int points, String name) {
        for (int i = names.length - 1; i > index; i--) {
            names[i] = names[i - 1];
            this.points[i] = this.points[i - 1];
        }
        names[index] = name;
        this.points[index] = points;
    }
}
