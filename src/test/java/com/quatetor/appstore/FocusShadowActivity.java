package com.quatetor.appstore;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Robolectric's Activity.getCurrentFocus gives only a test-set view; here it is the window's focused view, as on Android. */
@Implements(Activity.class)
public class FocusShadowActivity extends ShadowActivity {

    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected View getCurrentFocus() {
        View decor = real.getWindow() == null ? null : real.getWindow().peekDecorView();
        return decor == null ? null : decor.findFocus();
    }
}
