package examples;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Map;

import oracle.spatial.network.apps.multimodal.NDMMultimodalWrapper;
import oracle.spatial.network.apps.traffic.NDMTrafficWrapper;

/**
 * Does the database's part in calling the Java stored procedures: calls a public static method of
 * NDMMultimodalWrapper or NDMTrafficWrapper with the arguments that follow it, converted to the method's
 * parameter types as the database passes them: text, numbers and booleans; for a Clob, the named XML file as
 * a Clob; for a Connection, a connection to the named JDBC URL. Calls in one run, as in one database session,
 * are separated by "--".
 * Arguments: NDMMultimodalWrapper|NDMTrafficWrapper method [argument ...] [-- wrapper method [argument ...]]
 */
public class StoredProcedure {
    /**
     * These keys are the only wrapper names a call may start with.
     */
    private static final Map<String, Class<?>> WRAPPERS =
        Map.of("NDMMultimodalWrapper", NDMMultimodalWrapper.class, "NDMTrafficWrapper", NDMTrafficWrapper.class);

    public static void main(String[] args) throws Exception {
        // Only the first call runs here. The rest, after the first "--", goes to the recursive
        // call, so calls run left to right. Each segment needs at least a wrapper and a method
        // name, so an empty one, such as after a trailing "--", fails.
        int end = Arrays.asList(args).indexOf("--");
        call(Arrays.copyOfRange(args, 0, end < 0 ? args.length : end));
        if (end >= 0) {
            main(Arrays.copyOfRange(args, end + 1, args.length));
        }
    }

    private static void call(String[] call) throws Exception {
        for (Method method : WRAPPERS.get(call[0]).getMethods()) {
            // Methods are matched by name and argument count only. Among overloads with the same
            // count, the first one getMethods returns is called.
            if (method.getName().equals(call[1]) && Modifier.isStatic(method.getModifiers())
                && method.getParameterCount() == call.length - 2) {
                Object[] values = new Object[call.length - 2];
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(method.getParameterTypes()[i], call[i + 2]);
                }
                // A failure inside the method reaches the caller wrapped in an
                // InvocationTargetException.
                method.invoke(null, values);
                return;
            }
        }
        throw new IllegalArgumentException("No " + call[0] + "." + call[1] + " taking " + (call.length - 2) + " arguments");
    }

    private static Object value(Class<?> type, String text) throws Exception {
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == double.class) {
            return Double.parseDouble(text);
        } else if (type == boolean.class) {
            // Anything other than "true", in any letter case, gives false.
            return Boolean.parseBoolean(text);
        } else if (type == Connection.class) {
            return DriverManager.getConnection(text);
        } else if (type == Clob.class) {
            // The Clob is made on the in-database connection, whichever connection the call is
            // given.
            Clob clob = DriverManager.getConnection("jdbc:oracle:kprb:").createClob();
            clob.setString(1, Files.readString(Path.of(text)));
            return clob;
        }
        // Any other parameter type, such as String, gets the text as it stands.
        return text;
    }
}
