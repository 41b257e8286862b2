/*
 * Represents a payment outcome as either a CardResult carrying a non-null data string or the one
 * shared EmptyResult.
 */
package app.cardform.validation;

import kotlin.jvm.internal.Intrinsics;

public class PaymentResult extends Placeholder {

  public static final class CardResult extends PaymentResult {
    private final String data;

    public CardResult(String data) {
      super();
      Intrinsics.checkParameterIsNotNull(data, "data");
      this.data = data;
    }

    public final String getData() {
      return this.data;
    }

    public boolean equals(Object obj) {
      // Equality and hashing use data alone, so two CardResults built from the same string are
      // interchangeable, for example as map keys.
      return this == obj ? true : obj instanceof CardResult ? Intrinsics.areEqual(this.data, ((CardResult) obj).data) : false;
    }

    public int hashCode() {
      String str = this.data;
      if (str != null) {
        return str.hashCode();
      }
      return 0;
    }

    public String toString() {
      return "CardResult(data=" + this.data + ")";
    }
  }

  public static final class EmptyResult extends PaymentResult {
    /**
     * The private constructor keeps this the only instance, so callers can test for an empty
     * result by reference without an equals override.
     */
    public static final EmptyResult INSTANCE = new EmptyResult();

    private EmptyResult() {
      super();
    }
  }

  public PaymentResult() {
    super(null);
  }
}
