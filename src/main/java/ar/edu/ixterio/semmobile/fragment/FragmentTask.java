/*
 * Declares one callback that gives an implementer a running flag.
 */
package ar.edu.ixterio.semmobile.fragment;

interface FragmentTask {
    void setRunning(Boolean running);
}
