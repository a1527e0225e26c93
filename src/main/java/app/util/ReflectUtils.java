package app.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Get element based on java reflection mechanism.
     * 
     * @param cls
     * class type{Class}.
     * @param params
     * constructor parameters objects{Object[]}.
     * @return the target object
     */
    public static Object newInstance(Class<?> cls, Object[] params) {
        Object o = null;
        // params must be non-null; pass an empty array for a no-argument constructor. Any failure
        // is logged and yields null.
        if (cls != null && params != null) {
            try {
                // getConstructor finds only public constructors whose parameter types equal the
                // arguments' exact runtime classes.
                Constructor<?> con = cls.getConstructor(getParamTypes(params));
                o = con.newInstance(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * Get element based on java reflection mechanism.
     * 
     * @param className
     * class type(String)
     * @param params
     * constructor parameters objects{Object[]}
     * @return the target object
     */
    public static Object newInstanceByName(String className, Object[] params) {
        Object obj = null;
        if (!StringUtils.isBlank(className) && params != null) {
            try {
                Class<?> cls = Class.forName(className);
                Constructor<?> con = cls.getConstructor(getParamTypes(params));
                obj = con.newInstance(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Execute the method.
     * 
     * @param className
     * class type(String)
     * @param params
     * constructor parameters objects{Object[]}
     * @param mName
     * method name(String)
     * @param mParam
     * parameter objects of method
     * @return the result value
     */
    public static Object invokeByName(String className, Object[] params,
            String mName, Object[] mParam) {
        // If construction fails, obj is null and invoke returns null without calling anything.
        Object obj = newInstanceByName(className, params);
        return invoke(obj, mName, mParam);
    }

    /**
     * Execute the method.
     * 
     * @param cls
     * class type{Class}.
     * @param params
     * constructor parameters objects{Object[]}.
     * @param mName
     * method name(String)
     * @param mParam
     * parameter objects of method
     * @return result value
     */
    public static Object invokeOnNewInstance(Class<?> cls, Object[] params,
            String mName, Object[] mParam) {
        Object obj = newInstance(cls, params);
        return invoke(obj, mName, mParam);
    }

    /**
     * Execute the method.
     * 
     * @param obj
     * the object who contains method
     * @param mName
     * method name(String)
     * @param mParam
     * parameter objects of method{Object[]}
     * @return result value
     */
    public static Object invoke(Object obj, String mName, Object[] mParam) {
        Object result = null;
        // A null result can mean failure, a void method or a method that returned null; callers
        // cannot tell these apart.
        if (obj != null && !StringUtils.isBlank(mName) && mParam != null) {
            Class<?> cls = obj.getClass();
            try {
                // getDeclaredMethod searches only the object's own class, not inherited methods.
                // setAccessible allows private methods to be called.
                Method m = cls.getDeclaredMethod(mName, getParamTypes(mParam));
                m.setAccessible(true);
                result = m.invoke(obj, mParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Checks whether the class can be loaded.
     * 
     * @param className
     * the full qualified class name(String)
     * @return boolean
     */
    public static boolean isClassExists(String className) {
        boolean result = false;
        if (!StringUtils.isBlank(className)) {
            try {
                // Class.forName also initialises the class, so its static initialisers run during
                // this check.
                Class.forName(className);
                result = true;
            } catch (Exception e) {
                Logger.e(className + "is not found!");
            }
        }
        return result;
    }

    /**
     * Every element must be non-null. The runtime class is used, so an Integer argument will not
     * match an int or Number parameter.
     */
    private static Class<?>[] getParamTypes(Object[] params) {
        int len = params.length;
        Class<?>[] cls = new Class[len];
        for (int i = 0; i < len; i++) {
            cls[i] = params[i].getClass();
        }
        return cls;
    }
}
