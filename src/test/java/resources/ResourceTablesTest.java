/*
 * Checks the generated R tables of two libraries by reflection. idsThroughSupportV4 requires each
 * non-styleable id to carry package byte 0x7f, each type class to have one type byte that no other
 * class uses, and no id to repeat. sameIdsThroughRecyclerView requires the recyclerview R to match
 * support.v4 type by type and field by field. checkAttributeSets requires each styleable array to
 * be strictly ascending and each index field to point inside its array at the right attribute id.
 */
package resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class ResourceTablesTest {

    @Test
    public void idsThroughSupportV4() throws Exception {
        Map<Integer, String> typeOfByte = new HashMap<>();
        Map<Integer, String> nameOfId = new HashMap<>();
        for (Class<?> type : android.support.v4.R.class.getClasses()) {
            if (type == android.support.v4.R.styleable.class) {
                continue;
            }
            int typeByte = -1;
            for (Field field : type.getFields()) {
                String name = type.getSimpleName() + "." + field.getName();
                int id = field.getInt(null);
                // The unsigned shift leaves the top byte, so 0x7f070001 gives 0x7f.
                assertEquals(name, 0x7f, id >>> 24);
                if (typeByte < 0) {
                    // Shift binds tighter than the mask, so 0x7f070001 yields type byte 0x07; the
                    // first field of a class fixes it for the rest.
                    typeByte = id >> 16 & 0xff;
                    // put returns the earlier owner, so a non-null result means another type class
                    // already claimed this byte.
                    assertNull(name + " shares its type byte", typeOfByte.put(typeByte, type.getSimpleName()));
                }
                assertEquals(name, typeByte, id >> 16 & 0xff);
                // nameOfId spans all type classes, so an id may not repeat even across types.
                assertNull(name + " shares its id", nameOfId.put(id, name));
            }
        }
        assertEquals(0x7f070001, android.support.v4.R.string.app_name);
    }

    @Test
    public void sameIdsThroughRecyclerView() throws Exception {
        Class<?>[] types = android.support.v7.recyclerview.R.class.getClasses();
        // Equal counts plus a successful forName for each nested class mean both tables have the
        // same type classes.
        assertEquals(android.support.v4.R.class.getClasses().length, types.length);
        for (Class<?> type : types) {
            Class<?> v4 = Class.forName("android.support.v4.R$" + type.getSimpleName());
            assertEquals(type.getSimpleName(), v4.getFields().length, type.getFields().length);
            for (Field field : type.getFields()) {
                String name = type.getSimpleName() + "." + field.getName();
                // getField throws for a name missing from support.v4, which fails the test.
                Object value = v4.getField(field.getName()).get(null);
                // Arrays need element-wise comparison; boxed ints compare by value.
                if (value instanceof int[]) {
                    assertArrayEquals(name, (int[]) value, (int[]) field.get(null));
                } else {
                    assertEquals(name, value, field.get(null));
                }
            }
        }
    }

    @Test
    public void attributeSetsIndexTheirArrays() throws Exception {
        checkAttributeSets(android.support.v4.R.styleable.class, android.support.v4.R.attr.class);
        checkAttributeSets(android.support.v7.recyclerview.R.styleable.class,
                android.support.v7.recyclerview.R.attr.class);
    }

    private static void checkAttributeSets(Class<?> styleable, Class<?> attr) throws Exception {
        Map<String, int[]> arrays = new HashMap<>();
        for (Field field : styleable.getFields()) {
            if (field.getType() == int[].class) {
                int[] ids = (int[]) field.get(null);
                // Each id must be strictly greater than the previous one, so duplicates fail too;
                // empty and one-element arrays pass.
                for (int i = 1; i < ids.length; i++) {
                    assertTrue(field.getName() + " is out of order at " + i, ids[i - 1] < ids[i]);
                }
                arrays.put(field.getName(), ids);
            }
        }
        for (Field field : styleable.getFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            String name = field.getName();
            String array = null;
            for (String candidate : arrays.keySet()) {
                // The longest matching prefix wins: with arrays A and A_B, the field A_B_c belongs
                // to A_B with attribute c.
                if (name.startsWith(candidate + "_") && (array == null || candidate.length() > array.length())) {
                    array = candidate;
                }
            }
            assertNotNull(name + " has no array", array);
            String attribute = name.substring(array.length() + 1);
            int index = field.getInt(null);
            assertTrue(name + " is out of its array", index >= 0 && index < arrays.get(array).length);
            int id = arrays.get(array)[index];
            if (attribute.startsWith("android_")) {
                // Framework attributes lie below the 0x7f package range.
                assertTrue(name, id < 0x7f000000);
            } else {
                // Other attributes must equal the attr constant of the same name; a missing one
                // throws.
                assertEquals(name, attr.getField(attribute).getInt(null), id);
            }
        }
    }
}
