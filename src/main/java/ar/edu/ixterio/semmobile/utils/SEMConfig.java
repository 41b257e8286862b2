package ar.edu.ixterio.semmobile.utils;

/**
 * Build settings of this municipality's flavour.
 */
public class SEMConfig {

    // Code of the municipality this build serves: the Firestore "codigo" and the "id" sent to the server
    public static final Long ID_MUNI = 1L;
}
