package com.melneren.econnect;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric ships ShadowTabActivity/ShadowActivityGroup/ShadowTabHost/ShadowTabSpec that replace
 * the real tab code with recorders. These empty shadows take their place so the framework's own
 * TabHost/LocalActivityManager code runs.
 */
@SuppressWarnings("deprecation")
public final class RealTabShadows {
  private RealTabShadows() {}

  @Implements(TabActivity.class)
  public static class RealTabActivity extends ShadowActivity {}

  @Implements(ActivityGroup.class)
  public static class RealActivityGroup extends ShadowActivity {}

  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {}

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {}

  /** SDK 35's ActivityThread.performLaunchActivity asks IPackageManager, which Robolectric lacks. */
  @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
      isInAndroidSdk = false)
  public static class NoSdkSandbox {
    @org.robolectric.annotation.Implementation
    protected static boolean isSdkSandboxActivityIntent(android.content.Context c, android.content.Intent i) {
      return false;
    }
  }
}
