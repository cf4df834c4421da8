/*
 * Resolves a name in a generated R class by reflection: it loads PACKAGE.R, takes the nested class
 * whose simple name equals TYPE and reads its static field NAME. Arrays print as space-separated
 * hex ids, non-array styleable entries print in decimal, and anything else prints as one hex id. A
 * missing argument, package, type or name goes to fail, which exits with status 1.
 */
import java.lang.reflect.Field;

/**
 * Prints the resource id, attribute set or attribute index that PACKAGE.R holds under TYPE and NAME,
 * as Resources.getIdentifier finds it. Run after building:
 * java -cp target/classes example/ResourceLookup.java PACKAGE TYPE NAME
 */
public class ResourceLookup {

    public static void main(String[] args) throws IllegalAccessException {
        if (args.length < 3) {
            fail("usage: java -cp target/classes example/ResourceLookup.java PACKAGE TYPE NAME");
            return;
        }
        Class<?> table;
        try {
            table = Class.forName(args[0] + ".R");
        } catch (ClassNotFoundException e) {
            fail("unknown package: " + args[0]);
            // fail exits, but the compiler cannot see that, so these returns keep table, type and
            // field definitely assigned below.
            return;
        }
        Class<?> type = null;
        for (Class<?> nested : table.getClasses()) {
            if (nested.getSimpleName().equals(args[1])) {
                type = nested;
            }
        }
        if (type == null) {
            fail("unknown type: " + args[1] + " in " + args[0] + ".R");
            return;
        }
        Field field;
        try {
            field = type.getField(args[2]);
        } catch (NoSuchFieldException e) {
            fail("unknown name: " + args[2] + " in " + args[0] + ".R." + args[1]);
            return;
        }
        // The null receiver works because R entries are static fields.
        Object value = field.get(null);
        if (value instanceof int[]) {
            StringBuilder ids = new StringBuilder();
            for (int id : (int[]) value) {
                ids.append(ids.length() == 0 ? "" : " ").append(hex(id));
            }
            System.out.println(ids);
        } else if (args[1].equals("styleable")) {
            System.out.println(value);
        } else {
            System.out.println(hex((Integer) value));
        }
    }

    private static String hex(int id) {
        // Pads to eight hex digits, so 2131165185 prints as 0x7f070001.
        return String.format("0x%08x", id);
    }

    private static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }
}
