package cn.calsaza;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's test Application ("Test" + the manifest's Application): SoLoader in test mode,
 * since Fresco's native libraries can't load on the JVM.
 */
public class TestHNInitial extends HNInitial {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so test mode holds for everything it starts.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
