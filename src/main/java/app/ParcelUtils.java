/*
 * Writes an int id, then a Boolean as 1 or 0, to a Parcel.
 */
package app;

import android.os.Parcel;

public abstract class ParcelUtils {

    public static void writeIntAndBoolean(Parcel dest, int id, Boolean value) {
        dest.writeInt(id);
        dest.writeInt(value ? 1 : 0);
    }
}
