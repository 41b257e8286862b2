package app.cardform.internal

/**
 * Implemented by the card form's host (its parent fragment or its activity); the form's presenter
 * is attached to it.
 */
interface LifecycleListener
