// Stand-in for Google Maps' UiSettings (the map renderer lives in the Play services app, which no machine
// here has): the app only declares a field of this type.
package com.google.android.gms.maps;

public final class UiSettings {
}
