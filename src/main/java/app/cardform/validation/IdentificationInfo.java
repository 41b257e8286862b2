/*
 * Read-only accessors for hint, mask, length, title, type and validation settings.
 */
package app.cardform.validation;

public interface IdentificationInfo {
    String getHint();

    String getMask();

    int getMaxLength();

    String getTitle();

    String getType();

    String getValidationMessage();

    String getValidationPattern();
}
