package com.dalritra.android.me;

import com.dalritra.android.UltraApplocationWapper;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric with the stand-in servers (package stubs.*) kept out of the sandboxes, so that one server of each
 * kind serves the whole JVM, whichever sandbox a test runs in; and with activities that host activities (the main
 * screen's tabs, through LocalActivityManager) able to start them.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under stubs. come from the parent class loader, so their static state, and the
        // servers it holds, is shared by every sandbox. If each sandbox loaded its own copy, a
        // test could reach a different server than the one set up before it.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // Robolectric makes this class for each test, so every test gets the flag override below
        // and the listener cleared after it.
        return EmbeddedActivities.class;
    }

    /**
     * LocalActivityManager starts an embedded activity through ActivityThread.startActivityNow, whose SDK 35 code first
     * asks, when the SDK-sandbox flag is on, whether the intent is an SDK sandbox activity, through the system context
     * and package manager that Robolectric's ActivityThread does not have. This app has no SDK sandbox: the flag is
     * turned off, as the process of an app without one sees it.
     */
    public static class EmbeddedActivities extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                String pkg = "com.android.sdksandbox.flags.";
                Class<?> fake = Class.forName(pkg + "FakeFeatureFlagsImpl");
                // The fake wraps a real FeatureFlagsImpl, so it reports only the one flag set
                // below differently.
                Object flags = fake.getConstructor(Class.forName(pkg + "FeatureFlags")) // the others as they are
                        .newInstance(Class.forName(pkg + "FeatureFlagsImpl").getConstructor().newInstance());
                fake.getMethod("setFlag", String.class, boolean.class)
                        .invoke(flags, pkg + "sandbox_activity_sdk_based_context", false);
                // Replacing the static FEATURE_FLAGS makes every later flag check in this sandbox
                // read the fake. This runs before each test, so it is in place before any activity
                // starts.
                Field field = Class.forName(pkg + "Flags").getDeclaredField("FEATURE_FLAGS");
                field.setAccessible(true);
                field.set(null, flags);
            } catch (ReflectiveOperationException e) {
                // If the SDK's flag classes or field are missing or renamed, every test fails here
                // at setup, not later inside startActivityNow.
                throw new IllegalStateException(e);
            }
        }

        /**
         * The test's process ends here, but threads the app started may still be answered later, in another test's
         * time: a root-token expiry that reaches this test's screen then would end the whole JVM (System.exit).
         */
        @Override
        public void afterTest(Method method) {
            // The casts run only when the application is the app's wrapper.
            if (RuntimeEnvironment.getApplication() instanceof UltraApplocationWapper) {
                ((UltraMeApplication) ((UltraApplocationWapper) RuntimeEnvironment.getApplication()).getApp())
                        .getTokenManager().setOnCaBootTokenAfterTimeListener(null);
            }
            super.afterTest(method);
        }
    }
}
