/*
 * Immutable description of an identification entry. It holds a name, maximum length, type, title,
 * hint, validation pattern and message, a mask, and the list of Identification options. It exposes
 * the display and validation fields through IdentificationInfo. It can be sent through a Parcel:
 * writeToParcel and the Parcel constructor handle the nine fields in the same order. Name, type,
 * title, validationMessage and the list must be present when read back, while hint,
 * validationPattern and mask may be null. equals, hashCode and toString all cover every field.
 */
package app.cardform.validation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IdentificationData implements IdentificationInfo, Parcelable {
    private final String name;
    private final int maxLength;
    private final String type;
    private final String title;
    private final String hint;
    private final String validationPattern;
    private final String validationMessage;
    private final String mask;
    /**
     * The constructor keeps the list reference it receives, and getIdentifications returns that
     * same reference, so changes made through either one show up here.
     */
    private final List<Identification> identifications;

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

    public final List<Identification> getIdentifications() {
        return this.identifications;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getType() {
        return this.type;
    }

    public IdentificationData(String name, int maxLength, String type, String title, String hint, String validationPattern, String validationMessage, String mask, List<Identification> identifications) {
        this.name = name;
        this.maxLength = maxLength;
        this.type = type;
        this.title = title;
        this.hint = hint;
        this.validationPattern = validationPattern;
        this.validationMessage = validationMessage;
        this.mask = mask;
        this.identifications = identifications;
    }

    // Each bit set in defaultFlags replaces the matching argument with its default value.
    public IdentificationData(String name, int maxLength, String type, String title, String hint, String validationPattern, String validationMessage, String mask, List identifications, int defaultFlags, DefaultConstructorMarker defaults) {
        // Only four bits are honoured: 2 sets maxLength to 0, and 16, 32 and 128 set hint,
        // validationPattern and mask to null. Other bits are ignored. Example: flags 18 (2 | 16)
        // give maxLength 0 and a null hint, and keep every other argument as passed.
        this(name, (defaultFlags & 2) != 0 ? 0 : maxLength, type, title, (defaultFlags & 16) != 0 ? null : hint, (defaultFlags & 32) != 0 ? null : validationPattern, validationMessage, (defaultFlags & 128) != 0 ? null : mask, identifications);
    }

    public IdentificationData(Parcel parcel) {
        // Reads name, maxLength, type, title, hint, validationPattern, validationMessage, mask and
        // the list in write order. The list is rebuilt element by element with
        // Identification.CREATOR. A null name, type, title, validationMessage or list throws
        // NullPointerException.
        this(requireRead(parcel.readString()), parcel.readInt(), requireRead(parcel.readString()), requireRead(parcel.readString()), parcel.readString(), parcel.readString(), requireRead(parcel.readString()), parcel.readString(), requireRead(parcel.createTypedArrayList(Identification.CREATOR)));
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
        // Written through the getters in the exact order the Parcel constructor reads. Reordering
        // either side without the other shifts every later field.
        parcel.writeString(getName());
        parcel.writeInt(getMaxLength());
        parcel.writeString(getType());
        parcel.writeString(getTitle());
        parcel.writeString(getHint());
        parcel.writeString(getValidationPattern());
        parcel.writeString(getValidationMessage());
        parcel.writeString(getMask());
        // Each element goes through Identification.writeToParcel, which matches the
        // createTypedArrayList read on the other side.
        parcel.writeTypedList(this.identifications);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof IdentificationData) {
                IdentificationData identificationData = (IdentificationData) obj;
                // Compares the list with List equality, so lists holding equal Identification
                // entries in the same order make two instances equal.
                if (Intrinsics.areEqual(getName(), identificationData.getName()) &&
                        getMaxLength() == identificationData.getMaxLength() &&
                        Intrinsics.areEqual(getType(), identificationData.getType()) &&
                        Intrinsics.areEqual(getTitle(), identificationData.getTitle()) &&
                        Intrinsics.areEqual(getHint(), identificationData.getHint()) &&
                        Intrinsics.areEqual(getValidationPattern(), identificationData.getValidationPattern()) &&
                        Intrinsics.areEqual(getValidationMessage(), identificationData.getValidationMessage()) &&
                        Intrinsics.areEqual(getMask(), identificationData.getMask()) &&
                        Intrinsics.areEqual(this.identifications, identificationData.identifications)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = getName();
        int listHash = 0;
        // Same 31-multiplier scheme as equals, with null counting as 0 and the list hash added
        // last. Example: null name and maxLength 10 start the result at (0 * 31 + 10) * 31 = 310.
        int result = (((name != null ? name.hashCode() : 0) * 31) + getMaxLength()) * 31;
        String type = getType();
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        String title = getTitle();
        result = (result + (title != null ? title.hashCode() : 0)) * 31;
        String hint = getHint();
        result = (result + (hint != null ? hint.hashCode() : 0)) * 31;
        String validationPattern = getValidationPattern();
        result = (result + (validationPattern != null ? validationPattern.hashCode() : 0)) * 31;
        String validationMessage = getValidationMessage();
        result = (result + (validationMessage != null ? validationMessage.hashCode() : 0)) * 31;
        String mask = getMask();
        result = (result + (mask != null ? mask.hashCode() : 0)) * 31;
        List<Identification> list = this.identifications;
        if (list != null) {
            listHash = list.hashCode();
        }
        return result + listHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IdentificationData(name=");
        sb.append(getName());
        sb.append(", maxLength=");
        sb.append(getMaxLength());
        sb.append(", type=");
        sb.append(getType());
        sb.append(", title=");
        sb.append(getTitle());
        // The hint is printed under the label hintMessage, not hint.
        sb.append(", hintMessage=");
        sb.append(getHint());
        sb.append(", validationPattern=");
        sb.append(getValidationPattern());
        sb.append(", validationMessage=");
        sb.append(getValidationMessage());
        sb.append(", mask=");
        sb.append(getMask());
        sb.append(", identifications=");
        sb.append(this.identifications);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Creates IdentificationData from a Parcel through the reading constructor. It is reachable
     * only through its marker-taking constructor.
     */
    public static final class IdentificationDataCreator implements Parcelable.Creator<IdentificationData> {

        private IdentificationDataCreator() {
        }

        @Override
        public IdentificationData createFromParcel(Parcel parcel) {
            return new IdentificationData(parcel);
        }

        @Override
        public IdentificationData[] newArray(int size) {
            return new IdentificationData[size];
        }

        public IdentificationDataCreator(DefaultConstructorMarker defaults) {
            this();
        }
    }

    /**
     * Static CREATOR field that Android looks up by name when unparcelling IdentificationData.
     */
    public static final IdentificationDataCreator CREATOR = new IdentificationDataCreator(null);
}
