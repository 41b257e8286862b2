/*
 * Immutable identification option with an id, display name, type, minimum and maximum length and
 * an optional extra string, carried between Android components through a Parcel. writeToParcel and
 * the Parcel constructor must handle the six fields in the same order. On read, id, name and type
 * must be non-null, while extra may be null. equals and hashCode both cover all six fields.
 */
package app.cardform.validation;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Identification implements Parcelable {
    private final String id;
    private final String name;
    private final String type;
    private final int minLength;
    private final int maxLength;
    private final String extra;

    public Identification(String id, String name, String type, int minLength, int maxLength, String extra) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.extra = extra;
    }

    public Identification(Parcel parcel) {
        // Reads in write order: id, name, type, minLength, maxLength, extra; a null in any of the
        // first three throws NullPointerException through requireRead.
        this(requireRead(parcel.readString()), requireRead(parcel.readString()), requireRead(parcel.readString()), parcel.readInt(), parcel.readInt(), parcel.readString());
    }

    // Values written as non-null must be present again when read back.
    private static <T> T requireRead(T value) {
        if (value == null) {
            // Intrinsics.throwNpe throws a NullPointerException, so the return below is reached
            // only with a non-null value.
            Intrinsics.throwNpe();
        }
        return value;
    }

    public final String getId() {
        return this.id;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    public final int getMinLength() {
        return this.minLength;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Prints the name alone, so two options that differ only in id or lengths look identical
        // as text.
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        parcel.writeInt(this.minLength);
        parcel.writeInt(this.maxLength);
        parcel.writeString(this.extra);
    }

    @Override
    public boolean equals(Object obj) {
        // Intrinsics.areEqual treats two nulls as equal, so options built with the same null
        // fields compare equal.
        if (this != obj) {
            if (obj instanceof Identification) {
                Identification identification = (Identification) obj;
                if (Intrinsics.areEqual(this.id, identification.id) &&
                        Intrinsics.areEqual(this.name, identification.name) &&
                        Intrinsics.areEqual(this.type, identification.type) &&
                        this.minLength == identification.minLength &&
                        this.maxLength == identification.maxLength &&
                        Intrinsics.areEqual(this.extra, identification.extra)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String id = this.id;
        int extraHash = 0;
        // Uses a 31-multiplier over id, name, type, minLength, maxLength and extra in that order,
        // with null counting as 0 and int overflow wrapping. Example: all strings null, minLength
        // 2, maxLength 5 gives ((2 * 31) + 5) * 31 = 2077.
        int result = (id != null ? id.hashCode() : 0) * 31;
        String name = this.name;
        result = (result + (name != null ? name.hashCode() : 0)) * 31;
        String type = this.type;
        result = (((((result + (type != null ? type.hashCode() : 0)) * 31) + this.minLength) * 31) + this.maxLength) * 31;
        String extra = this.extra;
        if (extra != null) {
            extraHash = extra.hashCode();
        }
        return result + extraHash;
    }

    /**
     * Builds Identification instances from a Parcel and arrays of them. Its only public
     * constructor takes an unused marker argument, and CREATOR is built through it.
     */
    public static final class IdentificationCreator implements Parcelable.Creator<Identification> {

        private IdentificationCreator() {
        }

        @Override
        public Identification createFromParcel(Parcel parcel) {
            return new Identification(parcel);
        }

        @Override
        public Identification[] newArray(int size) {
            return new Identification[size];
        }

        public IdentificationCreator(DefaultConstructorMarker defaults) {
            this();
        }
    }

    /**
     * Android looks up this static field named CREATOR when unparcelling an Identification,
     * including inside typed lists.
     */
    public static final IdentificationCreator CREATOR = new IdentificationCreator(null);
}
