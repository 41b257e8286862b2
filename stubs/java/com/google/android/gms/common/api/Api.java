// Stand-in for Play services' Api (the real one names a Play services API that GoogleApiClient
// connects to, in the Google Play services app, which is not here): only its name.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
