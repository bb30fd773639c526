package com.talveren.greesmarthome;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The project's Robolectric runner: Robolectric instruments every android.* class and turns their
 * native methods into no-ops, but Greelib must reach the real libgree, so its package is left alone.
 */
public class GreeTestRunner extends RobolectricTestRunner {
	public GreeTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotInstrumentPackage("android.gree.nativelib").build();
	}
}
