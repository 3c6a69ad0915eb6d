// Stand-in for RongCloud's ParcelUtils: Parcel helpers that write a null marker (0 = null,
// 1 = value follows) before each value.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    private static boolean marker(Parcel out, Object value) {
        out.writeInt(value == null ? 0 : 1);
        return value != null;
    }

    public static void writeToParcel(Parcel out, String value) {
        if (marker(out, value)) out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (marker(out, value)) out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (marker(out, value)) out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        if (marker(out, value)) out.writeParcelable(value, 0);
    }

    public static void writeListToParcel(Parcel out, List<?> list) {
        if (marker(out, list)) out.writeList(list);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readInt() : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readLong() : null;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return in.readInt() == 1 ? in.<T>readParcelable(type.getClassLoader()) : null;
    }

    public static <T> List<T> readListFromParcel(Parcel in, Class<T> type) {
        if (in.readInt() != 1) return null;
        List<T> list = new ArrayList<>();
        in.readList(list, type.getClassLoader());
        return list;
    }
}
