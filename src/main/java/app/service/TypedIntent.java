/*
 * Intent subclass that adds only a type parameter T, with no behaviour of its own.
 */
package app.service;

import android.content.Intent;

public final class TypedIntent<T> extends Intent {
}
