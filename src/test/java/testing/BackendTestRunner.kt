/*
 * Each test's class-loader setup is Robolectric's default plus two package prefixes that the
 * sandbox leaves to the ordinary loader. So those classes and their static fields exist once,
 * uninstrumented.
 */
package testing

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with the backend stand-in (and the JSON library its state is made of) shared between the test
 * run and the sandbox, so that a test can change what the backend serves.
 */
class BackendTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("backend.")
            .doNotAcquirePackage("com.google.gson.")
            .build()
}
