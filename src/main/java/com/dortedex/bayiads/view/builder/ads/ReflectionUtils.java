/*
 * Sets a field by name through reflection, searching the target's own class first and then each
 * superclass.
 */
package com.dortedex.bayiads.view.builder.ads;

import java.lang.reflect.Field;

/**
 * Writes fields that a class does not expose.
 */
public class ReflectionUtils {

    /**
     * Sets the named field, declared on the target's class or on one of its superclasses, to the
     * value. Nothing changes when no such field exists or it can't be written.
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        // Walks upward until getSuperclass returns null after Object. The first declaring class
        // found wins, so a subclass field hides a superclass field of the same name. A null target
        // throws at getClass.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            } catch (IllegalAccessException e) {
                // An access failure stops the search instead of trying the superclasses.
                return;
            }
        }
    }
}
