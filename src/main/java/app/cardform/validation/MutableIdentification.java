/*
 * Holds the same eight display and validation fields as IdentificationData, but without an option
 * list. It can be sent through a Parcel using the same field order and the same rules on which
 * fields must be present. maxLength is the only field with a setter, so it can change after
 * construction. There is no equals or hashCode override, so instances compare by identity.
 */
package app.cardform.validation;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableIdentification implements IdentificationInfo, Parcelable {
    private String name;
    /**
     * Because setMaxLength can change this field, writeToParcel sends whatever value is current at
     * write time.
     */
    private int maxLength;
    private String type;
    private String title;
    private String hint;
    private String validationPattern;
    private String validationMessage;
    private String mask;

    @Override
    public String getHint() {
        return this.hint;
    }

    @Override
    public String getValidationPattern() {
        return this.validationPattern;
    }

    @Override
    public String getMask() {
        return this.mask;
    }

    @Override
    public String getValidationMessage() {
        return this.validationMessage;
    }

    @Override
    public int getMaxLength() {
        return this.maxLength;
    }

    public String getName() {
        return this.name;
    }

    /**
     * No range check is done: any int, including zero or a negative number, is stored and later
     * written to the Parcel.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getType() {
        return this.type;
    }

    public MutableIdentification(String name, int maxLength, String type, String title, String hint, String validationPattern, String validationMessage, String mask) {
        this.name = name;
        this.maxLength = maxLength;
        this.type = type;
        this.title = title;
        this.hint = hint;
        this.validationPattern = validationPattern;
        this.validationMessage = validationMessage;
        this.mask = mask;
    }

    public MutableIdentification(Parcel parcel) {
        // Reads in write order. A null name, type, title or validationMessage throws
        // NullPointerException, while hint, validationPattern and mask may come back null.
        this(requireRead(parcel.readString()), parcel.readInt(), requireRead(parcel.readString()), requireRead(parcel.readString()), parcel.readString(), parcel.readString(), requireRead(parcel.readString()), parcel.readString());
    }

    // Values written as non-null must be present again when read back.
    private static <T> T requireRead(T value) {
        if (value == null) {
            Intrinsics.throwNpe();
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here must match the Parcel constructor read for read. Any shift in one
        // position misreads every field after it.
        parcel.writeString(getName());
        parcel.writeInt(getMaxLength());
        parcel.writeString(getType());
        parcel.writeString(getTitle());
        parcel.writeString(getHint());
        parcel.writeString(getValidationPattern());
        parcel.writeString(getValidationMessage());
        parcel.writeString(getMask());
    }

    /**
     * Builds MutableIdentification from a Parcel; exposed only through CREATOR, which uses the
     * marker-taking constructor.
     */
    public static final class MutableIdentificationCreator implements Parcelable.Creator<MutableIdentification> {

        private MutableIdentificationCreator() {
        }

        @Override
        public MutableIdentification createFromParcel(Parcel parcel) {
            return new MutableIdentification(parcel);
        }

        @Override
        public MutableIdentification[] newArray(int size) {
            return new MutableIdentification[size];
        }

        public MutableIdentificationCreator(DefaultConstructorMarker defaults) {
            this();
        }
    }

    /**
     * Static CREATOR field that Android looks up by name when unparcelling a
     * MutableIdentification.
     */
    public static final MutableIdentificationCreator CREATOR = new MutableIdentificationCreator(null);
}
