package com.meizu.cloud.pushsdk.logging.reflect;

import apkmanager.stringen.decode.He269d5a8;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Caches the reflective looked up methods.
 */
public class MethodInvoker {

	/**
	 * A parameter type of EmptyHolder.class matches any parameter type.
	 */
	private class EmptyHolder {
	}

	// The class that contains this method
	private final ClassHolder holder;

	// The name of this method
	private final String methodName;

	// The types of the parameters
	private final Class<?>[] paramTypes;

	// Cache all the looked up methods
	private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();

	/**
	 * Package private method for MethodInvoker
	 *
	 * @param classHolder
	 *      The class that contains the method.
	 * @param methodName
	 *      The name of the method.
	 * @param paramTypes
	 *      The types of the parameters.
	 */
	MethodInvoker(ClassHolder classHolder, String methodName, Class<?>... paramTypes) {
		this.holder = classHolder;
		this.methodName = methodName;
		this.paramTypes = paramTypes;
	}

	/**
	 * Wraps primitive types.
	 *
	 * @param type
	 *     The primitive type.
	 * @return
	 *     The wrapped type.
	 */
	private Class<?> wrapPrimitive(Class<?> type) {
		if (type == null) {
			return null;
		}

		if (type.isPrimitive()) {
			if (boolean.class == type) {
				return Boolean.class;
			} else if (int.class == type) {
				return Integer.class;
			} else if (long.class == type) {
				return Long.class;
			} else if (short.class == type) {
				return Short.class;
			} else if (byte.class == type) {
				return Byte.class;
			} else if (double.class == type) {
				return Double.class;
			} else if (float.class == type) {
				return Float.class;
			} else if (char.class == type) {
				return Character.class;
			} else if (void.class == type) {
				return Void.class;
			}
		}

		return type;
	}

	/**
	 * Find the method by name and parameter types, searching the public methods first
	 * and then the declared methods.
	 *
	 * @return The method if found
	 * @throws NoSuchMethodException if it cannot find the method
	 */
	private Method findMethod(Class<?>[] paramTypes) throws NoSuchMethodException, ClassNotFoundException {
		Class<?> clazz = holder.get();

		Method[] publicMethods = clazz.getMethods();
		for (Method method : publicMethods) {
			if (matches(method, methodName, paramTypes)) {
				return method;
			}
		}

		Method[] declaredMethods = clazz.getDeclaredMethods();
		for (Method method : declaredMethods) {
			if (matches(method, methodName, paramTypes)) {
				return method;
			}
		}

		throw new NoSuchMethodException(He269d5a8._se_v1("").intern()
				+ methodName + He269d5a8._se_v1("").intern() + Arrays.toString(paramTypes)
				+ He269d5a8._se_v1("").intern() + clazz);
	}

	/**
	 * Whether this method matches the method name and parameterTypes.
	 * A declared parameter type that is a super class or super interface
	 * of the given type also matches.
	 */
	private boolean matches(Method method, String name, Class<?>[] parameterTypes) {
		return method.getName().equals(name)
				&& paramsMatch(method.getParameterTypes(), parameterTypes);
	}

	/**
	 * Matches the parameter counts and lets each given type match its declared type,
	 * a super class or interface of it, after wrapping primitives.
	 * When several overloads match, the first one found is used.
	 */
	private boolean paramsMatch(Class<?>[] targetTypes, Class<?>[] oriParamTypes) {
		if (targetTypes.length != oriParamTypes.length) {
			return false;
		}

		for (int i = 0; i < oriParamTypes.length; i++) {
			
			if (oriParamTypes[i] == EmptyHolder.class) {
				continue;
			}

			if (!wrapPrimitive(targetTypes[i]).isAssignableFrom(wrapPrimitive(oriParamTypes[i]))) { // Primitive check
				return false;
			}
		}

		return true;
	}

	private String cacheKey(Class<?>[] paramTypes) throws ClassNotFoundException {
		StringBuilder builder = new StringBuilder(holder.get().getName());
		builder.append(methodName);

		for (Class<?> cls : paramTypes) {
			builder.append(cls.getName());
		}

		return builder.toString();
	}

	/**
	 * Invoke this method. We first check out the cache to see whether we have already looked up this method.
	 * If so, the method will be used. Otherwise, we look up the method and store it into the cache for future use.
	 *
	 * @param target
	 *      The target object.
	 * @param args
	 *      The arguments of the method.
	 * @return 
	 *      The result.
	 *
	 * @param <T>
	 *     The return type.
	 */
	public <T> Result<T> invoke(Object target, Object... args) {
		Result<T> result = new Result<T>();
		try {
			// the types that are looked up: the arguments' own when their count differs from the declared one
			Class<?>[] types = paramTypes;
			if (paramTypes.length != args.length && args.length > 0) {
				types = new Class<?>[args.length];
				for (int i = 0; i < args.length; i++) {
					types[i] = args[i].getClass();
				}
			}
			String key = cacheKey(types);
			Method method = methodCache.get(key);
			if (method == null) {

				if (paramTypes.length == args.length) {
					method = holder.get().getMethod(methodName, paramTypes);
				} else {
					method = findMethod(types);
				}

				methodCache.put(key, method);
			}

			method.setAccessible(true);
			result.value = (T) method.invoke(target, args);
			result.success = true;
		} catch (Exception ex) {
			DebugLogger.d(He269d5a8._se_v1("").intern(),
					He269d5a8._se_v1("").intern() + ex.getMessage());
		}

		return result;
	}

	/**
	 * Invoke this static method. We first check out the cache to see whether we have already looked up this method.
	 * If so, the method will be used. Otherwise, we look up the method and store it into the cache for future use.
	 *
	 * @param args
	 *      The arguments of the method.
	 * @return 
	 *      The result.
	 *
	 * @param <T>
	 *     The return type
	 */
	public <T> Result<T> invokeStatic(Object... args) {
		try {
			return invoke(holder.get(), args);
		} catch (ClassNotFoundException ex) {
			return new Result<T>();
		}
	}
}
