// Stand-in for the native engine, which no JVM has: onCreate runs Activity's part alone.
package be.velvavan.fark;

import android.app.*;
import android.os.Bundle;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject private Activity activity;

    @Implementation
    protected void onCreate(Bundle state) {
        // NativeActivity would also load the native library and start native code here.
        Shadow.directlyOn(activity, Activity.class, "onCreate", ClassParameter.from(Bundle.class, state));
    }
}
