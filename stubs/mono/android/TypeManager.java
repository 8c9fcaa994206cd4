// Stand-in for the managed runtime that loads the app's Java peers; it binds no native code.
package mono.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes each peer's activation: checks the managed parameter types against the arguments, as the
 * runtime does when it picks the managed constructor, and records the activated peer. No managed
 * object is created.
 */
public final class TypeManager {

    /** One activated peer: its managed type, the managed parameter types and the Java instance. */
    public static final class Activation {
        public final String managedType;
        public final List<String> parameterTypes;
        public final Object instance;

        Activation(String managedType, List<String> parameterTypes, Object instance) {
            this.managedType = managedType;
            this.parameterTypes = Collections.unmodifiableList(parameterTypes);
            this.instance = instance;
        }
    }

    private static final List<Activation> activations = Collections.synchronizedList(new ArrayList<>());

    private TypeManager() {
    }

    /**
     * sig lists the managed parameter types ("Namespace.Type, Assembly"), joined by colons in
     * argument order; an empty sig means no parameters. A count or type mismatch is refused.
     */
    public static void Activate(String typeName, String sig, Object instance, Object[] params) {
        List<String> types = new ArrayList<>();
        if (!sig.isEmpty()) {
            Collections.addAll(types, sig.split(":"));
        }
        if (types.size() != params.length) {
            throw new IllegalArgumentException(typeName + ": " + types.size() + " parameter types for " + params.length + " arguments");
        }
        for (int i = 0; i < params.length; i++) {
            String type = types.get(i);
            String name = type.split(",")[0].trim();
            Object arg = params[i];
            boolean fits;
            if (name.startsWith("System.")) {
                // value types: no null
                fits = name.equals("System.Int32") && arg instanceof Integer;
            } else {
                Class<?> cls = javaClass(name);
                fits = cls != null && (arg == null || cls.isInstance(arg));
            }
            if (!fits) {
                throw new IllegalArgumentException(typeName + ": argument " + i + " (" + (arg == null ? "null" : arg.getClass().getName()) + ") is not " + type);
            }
        }
        activations.add(new Activation(typeName, types, instance));
    }

    /** The peers activated so far, in order. */
    public static List<Activation> activations() {
        synchronized (activations) {
            return new ArrayList<>(activations);
        }
    }

    // "Android.Util.IAttributeSet" -> android.util.AttributeSet: the namespace in lower case, and an
    // interface loses the managed "I" prefix; nested types are joined by "+".
    private static Class<?> javaClass(String managedName) {
        int dot = managedName.lastIndexOf('.');
        String pkg = managedName.substring(0, dot + 1).toLowerCase(java.util.Locale.ROOT);
        String simple = managedName.substring(dot + 1).replace('+', '$');
        ClassLoader loader = TypeManager.class.getClassLoader();
        try {
            return Class.forName(pkg + simple, false, loader);
        } catch (ClassNotFoundException e) {
            // fall through to the interface name
        }
        if (simple.length() > 1 && simple.charAt(0) == 'I' && Character.isUpperCase(simple.charAt(1))) {
            try {
                Class<?> cls = Class.forName(pkg + simple.substring(1), false, loader);
                return cls.isInterface() ? cls : null;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
