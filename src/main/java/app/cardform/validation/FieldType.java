/*
 * Maps short type codes to enum constants that each report a fixed size. Callers parse a code with
 * Companion.fromType, then read getCode or getSize from the result.
 */
package app.cardform.validation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum FieldType {
  TEXT("text") {
    @Override
    public int getSize() {
      return 4272;
    }
  },
  /**
   * STRING returns the same size as TEXT, so the two constants differ only in their code.
   */
  STRING("string") {
    @Override
    public int getSize() {
      return 4272;
    }
  },
  NUMBER("number") {
    @Override
    public int getSize() {
      return 2;
    }
  };

  public static final Companion Companion = new Companion(null);

  private final String code;

  FieldType(String code) {
    this.code = code;
  }

  public static final String codeOf(FieldType type) {
    return type.code;
  }

  public final String getCode() {
    return this.code;
  }

  public abstract int getSize();

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals type
     * exactly. "number" gives NUMBER, but "Number" or "date" throws IllegalArgumentException, and
     * a null type fails the not-null check first.
     */
    public final FieldType fromType(String type) {
      Intrinsics.checkParameterIsNotNull(type, "type");
      for (FieldType fieldType : FieldType.values()) {
        if (Intrinsics.areEqual(FieldType.codeOf(fieldType), type)) {
          return fieldType;
        }
      }
      throw new IllegalArgumentException(type + " is not valid argument");
    }
  }
}
