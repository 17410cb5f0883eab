package khai.dev.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Builds enum constants at runtime by allocating instances and writing the name and ordinal fields
 * of Enum directly.
 */
public class CategoryRegistry {
    private static final Unsafe UNSAFE;

    private static final long NAME_OFFSET;
    private static final long ORDINAL_OFFSET;


    static {
        // If this fails, the first use throws ExceptionInInitializerError and every later use
        // throws NoClassDefFoundError.
        try {
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            UNSAFE = (Unsafe) unsafeField.get(null);

            NAME_OFFSET = UNSAFE.objectFieldOffset(Enum.class.getDeclaredField("name"));
            ORDINAL_OFFSET = UNSAFE.objectFieldOffset(Enum.class.getDeclaredField("ordinal"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Enum<T>> T createEntry(Class<T> enumClass, String name, int ordinal) {
        try {
            // Allocate new enum instance via Unsafe — constructor is never called
            T entry = (T) UNSAFE.allocateInstance(enumClass);

            // Register name and ordinal in Enum base class
            UNSAFE.putObject(entry, NAME_OFFSET, name);
            // The caller chooses the ordinal. It should match the constant's index in the patched
            // array, which is base count plus loop index in Extrasounds.
            UNSAFE.putInt(entry, ORDINAL_OFFSET, ordinal);

            // Set the first non-synthetic String field of the enum to the name
            for (Field field : enumClass.getDeclaredFields()) {
                if (field.getType() == String.class && !field.isSynthetic()) {
                    // Other declared fields of the enum keep their default values of null, 0 or
                    // false.
                    UNSAFE.putObject(entry, UNSAFE.objectFieldOffset(field), name);
                    break;
                }
            }

            // Patch the enumConstants array — required for values(), valueOf(), etc.
            Field enumConstantsField = Class.class.getDeclaredField("enumConstants");
            long enumConstantsOffset = UNSAFE.objectFieldOffset(enumConstantsField);
            T[] current = (T[]) UNSAFE.getObject(enumClass, enumConstantsOffset);
            // Handle case where enumConstants hasn't been initialized yet
            if (current == null) {
                current = (T[]) enumClass.getMethod("values").invoke(null);
            }
            // Each call copies the array and grows it by one slot, so three entries take it from
            // 10 to 11, 12 and then 13.
            T[] updated = (T[]) Array.newInstance(enumClass, current.length + 1);
            System.arraycopy(current, 0, updated, 0, current.length);
            updated[current.length] = entry;
            UNSAFE.putObject(enumClass, enumConstantsOffset, updated);

            // Reset the lookup cache so valueOf() doesn't use stale data
            Field dirField = Class.class.getDeclaredField("enumConstantDirectory");
            UNSAFE.putObject(enumClass, UNSAFE.objectFieldOffset(dirField), null);

            return entry;

        } catch (Exception e) {
            // Every reflection failure is wrapped with its cause, so creating the entry fails as a
            // whole.
            throw new IllegalStateException(e);
        }
    }
}
