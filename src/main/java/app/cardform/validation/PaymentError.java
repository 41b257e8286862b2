/*
 * Models a payment failure as a message, a numeric error code and a mutable retry flag, with four
 * final subclasses that each hold one payload and take the rest from defaults. BusinessError keeps
 * its text as the message. ConnectionError, TimeOutError and UnknownError keep an int that also
 * becomes the error code, and their message is empty. Every subclass constructor ends with
 * retryable set to true, and each subclass's equals and hashCode look only at its own payload.
 */
package app.cardform.validation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class PaymentError extends Placeholder {
  private final String message;

  private final int errorCode;

  /**
   * The only field that can change after construction. Subclass equality ignores it, so flipping
   * it never alters equals or hashCode.
   */
  private boolean retryable;

  public PaymentError(String message, int errorCode, boolean retryable) {
    super(null);
    Intrinsics.checkParameterIsNotNull(message, "message");
    this.message = message;
    this.errorCode = errorCode;
    this.retryable = retryable;
  }

  public final String getMessage() {
    return this.message;
  }

  public final int getErrorCode() {
    return this.errorCode;
  }

  public final boolean isRetryable() {
    return this.retryable;
  }

  public final void setRetryable(boolean retryable) {
    this.retryable = retryable;
  }

  // Bits in defaults select the default value ("", 0, true) for the matching argument.
  public /* synthetic */ PaymentError(String message, int errorCode, boolean retryable, int defaults, DefaultConstructorMarker marker) {
    this((defaults & 1) != 0 ? "" : message, (defaults & 2) != 0 ? 0 : errorCode, (defaults & 4) != 0 ? true : retryable);
  }

  public PaymentError() {
    // Mask 7 sets all three bits, so the null, 0 and false passed here are ignored. The error gets
    // message "", code 0 and retryable true.
    this(null, 0, false, 7, null);
  }

  public static final class BusinessError extends PaymentError {
    private final String messageError;

    public BusinessError(String messageError) {
      // Mask 6 keeps the message but forces errorCode to 0 and retryable to true. A null
      // messageError is rejected by the base constructor's check on message before the check below
      // runs.
      super(messageError, 0, false, 6, null);
      Intrinsics.checkParameterIsNotNull(messageError, "messageError");
      this.messageError = messageError;
    }

    public boolean equals(Object obj) {
      // Two BusinessErrors with the same text are equal even if one has been marked not retryable.
      return this == obj || ((obj instanceof BusinessError) && Intrinsics.areEqual(this.messageError, ((BusinessError) obj).messageError));
    }

    public int hashCode() {
      String str = this.messageError;
      if (str != null) {
        return str.hashCode();
      }
      return 0;
    }

    public String toString() {
      return "BusinessError(messageError=" + this.messageError + ")";
    }
  }

  public static final class ConnectionError extends PaymentError {
    private final int messageError;

    public ConnectionError(int messageError) {
      // Mask 5 replaces the null message with "" and sets retryable to true while keeping the
      // code. So new ConnectionError(42) has message "", errorCode 42 and retryable true.
      super(null, messageError, false, 5, null);
      this.messageError = messageError;
    }

    public boolean equals(Object obj) {
      return this == obj || ((obj instanceof ConnectionError) && this.messageError == ((ConnectionError) obj).messageError);
    }

    public int hashCode() {
      // Hashes to the raw code, matching equals, which compares that code only.
      return this.messageError;
    }

    public String toString() {
      return "ConnectionError(messageError=" + this.messageError + ")";
    }
  }

  public static final class TimeOutError extends PaymentError {
    private final int messageError;

    public TimeOutError(int messageError) {
      // Uses the same mask as ConnectionError. Only the subclass type separates a TimeOutError
      // from a ConnectionError with the same code, since each equals requires its own class.
      super(null, messageError, false, 5, null);
      this.messageError = messageError;
    }

    public boolean equals(Object obj) {
      return this == obj || ((obj instanceof TimeOutError) && this.messageError == ((TimeOutError) obj).messageError);
    }

    public int hashCode() {
      return this.messageError;
    }

    public String toString() {
      return "TimeOut(messageError=" + this.messageError + ")";
    }
  }

  public static final class UnknownError extends PaymentError {
    private final int messageError;

    public UnknownError(int messageError) {
      super(null, messageError, false, 5, null);
      this.messageError = messageError;
    }

    public boolean equals(Object obj) {
      return this == obj || ((obj instanceof UnknownError) && this.messageError == ((UnknownError) obj).messageError);
    }

    public int hashCode() {
      return this.messageError;
    }

    public String toString() {
      return "UnknownError(messageError=" + this.messageError + ")";
    }
  }
}
