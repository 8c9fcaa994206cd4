// Stand-in for the managed runtime that loads the app's Java peers; it binds no native code.
package mono.android;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes each peer's registration: resolves every entry of its method list against the class's
 * declared native methods, as the runtime's binding would, and records it. The native methods stay
 * unbound.
 */
public final class Runtime {

    /** One registered peer class: its managed type, the class and its method list entries. */
    public static final class Registration {
        public final String managedType;
        public final Class<?> type;
        public final List<String> methods;

        Registration(String managedType, Class<?> type, List<String> methods) {
            this.managedType = managedType;
            this.type = type;
            this.methods = Collections.unmodifiableList(methods);
        }
    }

    private static final List<Registration> registrations = Collections.synchronizedList(new ArrayList<>());

    private Runtime() {
    }

    /**
     * Reads the method list (entries "name:JNI signature:handler", one a line, the last line empty)
     * and refuses an entry no declared native method of cls matches by name and signature.
     */
    public static void register(String managedType, Class<?> cls, String methods) {
        List<String> entries = new ArrayList<>();
        for (String line : methods.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split(":", 3);
            if (parts.length < 3 || findNative(cls, parts[0], parts[1]) == null) {
                throw new NoSuchMethodError(managedType + ": no native method for \"" + line + "\" in " + cls.getName());
            }
            entries.add(line);
        }
        registrations.add(new Registration(managedType, cls, entries));
    }

    /** The classes registered so far, in order. */
    public static List<Registration> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    private static Method findNative(Class<?> cls, String name, String signature) {
        for (Method m : cls.getDeclaredMethods()) {
            if (Modifier.isNative(m.getModifiers()) && m.getName().equals(name)
                    && signature.equals(descriptor(m.getParameterTypes(), m.getReturnType()))) {
                return m;
            }
        }
        return null;
    }

    private static String descriptor(Class<?>[] params, Class<?> ret) {
        StringBuilder sb = new StringBuilder("(");
        for (Class<?> p : params) {
            sb.append(descriptor(p));
        }
        return sb.append(')').append(descriptor(ret)).toString();
    }

    private static String descriptor(Class<?> c) {
        if (c.isArray()) {
            return c.getName().replace('.', '/');
        }
        if (c.isPrimitive()) {
            switch (c.getName()) {
                case "void": return "V";
                case "boolean": return "Z";
                case "byte": return "B";
                case "char": return "C";
                case "short": return "S";
                case "int": return "I";
                case "long": return "J";
                case "float": return "F";
                default: return "D";
            }
        }
        return "L" + c.getName().replace('.', '/') + ";";
    }
}
