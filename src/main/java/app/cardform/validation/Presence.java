/*
 * Two parcelable singletons, Absent and Present, sharing an abstract base. Each writes a single
 * int 1 as its whole Parcel payload. Its creator returns the shared INSTANCE when it reads a
 * non-zero int, and null when it reads zero. Because nothing overrides equals, comparing an
 * unparcelled value against INSTANCE works by reference.
 */
package app.cardform.validation;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Presence implements Parcelable {
    private Presence() {
    }

    public Presence(DefaultConstructorMarker defaults) {
        this();
    }

    public static final class Absent extends Presence {
        public static final Absent INSTANCE = new Absent();

        private Absent() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The 1 is the marker that AbsentCreator checks; a zero here would come back as null,
            // not as INSTANCE.
            parcel.writeInt(1);
        }

        public static final class AbsentCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                // Returns the shared instance without building a new one, so unparcelling never
                // creates a second Absent.
                return in.readInt() != 0 ? Absent.INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                // Declared with the raw Creator type, but the array is created as Absent[].
                return new Absent[size];
            }
        }

        public static final Parcelable.Creator CREATOR = new AbsentCreator();
    }

    public static final class Present extends Presence {
        public static final Present INSTANCE = new Present();

        private Present() {
            super(null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The 1 is the marker that PresentCreator checks; a zero here would come back as null.
            parcel.writeInt(1);
        }

        public static final class PresentCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                // Returns the shared instance without building a new one, keeping one Present for
                // each process.
                return in.readInt() != 0 ? Present.INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new Present[size];
            }
        }

        /**
         * Static CREATOR field that Android looks up by name when unparcelling Present.
         */
        public static final Parcelable.Creator CREATOR = new PresentCreator();
    }
}
