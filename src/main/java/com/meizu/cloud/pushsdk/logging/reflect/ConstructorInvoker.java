package com.meizu.cloud.pushsdk.logging.reflect;

import apkmanager.stringen.decode.He269d5a8;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {

	private final ClassHolder holder;
	private final Class<?>[] paramTypes;

	ConstructorInvoker(ClassHolder holder, Class<?>... paramTypes) {
		this.holder = holder;
		this.paramTypes = paramTypes;
	}

	/**
	 * Invoke this constructor with the provided arguments.
	 *
	 * @param args
	 *      The arguments.
	 * @return 
	 *      The result.
	 *
	 * @param <T>
	 *     The return type.
	 */
	public <T> Result<T> newInstance(Object... args) {
		Result<T> result = new Result<T>();

		try {
			Constructor<?> constructor = holder.get().getDeclaredConstructor(paramTypes);
			constructor.setAccessible(true);
			result.value = (T) constructor.newInstance(args);
			result.success = true;
		} catch (Exception ex) {
			DebugLogger.e(He269d5a8._se_v1("").intern(),
					He269d5a8._se_v1("").intern(), ex);
		}

		return result;
	}
}
