/*
 * serialize writes the object with Java serialization and Base64-encodes the bytes. deserialize
 * decodes with the same flag and reads the object back, so it expects strings made by serialize.
 * Every failure is logged with the class name before null is returned, so callers must check for
 * null.
 */
package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object (the persisted command queue) into a string for the preferences and
 * back. A failure gives null.
 */
public final class ObjectSerializer {
    private ObjectSerializer() {
    }

    public static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger3.error(ObjectSerializer.class.getSimpleName(), "Could not serialize " + object, e);
            return null;
        }
    }

    public static Object deserialize(String data) {
        try {
            // Malformed Base64 text makes decode throw IllegalArgumentException, which is why that
            // exception is caught below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // The finally closes the stream even when readObject throws.
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Logger3.error(ObjectSerializer.class.getSimpleName(), "Could not deserialize the stored data", e);
            return null;
        }
    }
}
