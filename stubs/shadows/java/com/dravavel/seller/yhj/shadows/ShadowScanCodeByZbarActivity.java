// Robolectric shadow for the host run: ScanCodeByZbarActivity's static initializer loads the native
// "iconv" library of the zbar SDK, which does not exist on this host; this shadow's static
// initializer replaces it and loads nothing (the zbar stand-in in stubs/java is plain Java).
// Registered in src/test/resources/robolectric.properties (shadows=...).
package com.dravavel.seller.yhj.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.dravavel.seller.yhj.activity.ScanCodeByZbarActivity")
public class ShadowScanCodeByZbarActivity extends ShadowActivity {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
