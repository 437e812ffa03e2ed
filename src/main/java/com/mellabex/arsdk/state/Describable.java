/*
 * Builds readable strings for objects by reflection. describe renders each declared field of the
 * object as "name = value" inside ClassName(...). describeValue formats each value recursively:
 * null stays null, enums print as Type::NAME, iterables print as [...] and boxed primitives and
 * strings are quoted. Objects that declare their own toString use it; other objects are expanded
 * through their non-static fields. Each recursion level carries the values already on its path, so
 * a value equal to one of its ancestors prints "..." instead of recursing forever.
 */
package com.mellabex.arsdk.state;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Objects that can be given a human readable description built by reflection over their fields.
 */
public interface Describable {

    /** Shared describer instance */
    ActionDescriber DEFAULT_DESCRIBER = ActionDescriber.INSTANCE;


    /** The default action describer. Singleton */
    final class ActionDescriber {
        static final ActionDescriber INSTANCE = new ActionDescriber();
        /**
         * Values of these classes are leaves, printed quoted rather than expanded field by field.
         */
        private static final List<Class>
                simpleTypes = kotlin.collections.CollectionsKt.listOf(new Class[]{Boolean.class, Byte.class, Character.class, Short.class, Integer.class, Long.class, Float.class, Double.class, String.class});

        private ActionDescriber() { }

        public final String describe(Describable action) {
            try {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(action, "action");

                String description;
                // Only fields declared on the action's own class are listed, not inherited ones,
                // and static fields are not filtered out here.
                Field[] fields = action.getClass().getDeclaredFields();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fields, "action.javaClass.declaredFields");
                Collection descriptions = new ArrayList();
                for (Field it : fields) {
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull( it, "it");
                    // Accessibility is left switched on here, unlike in describeValue.
                    it.setAccessible(true);

                    String it_ =  it.getName() + " = " + describeValue(it.get(action), (List)(new ArrayList()));
                    if (it_ != null) {
                        descriptions.add(it_);
                    }
                }

                // A limit of -1 means the list is never truncated, so the "..." truncation marker
                // never appears.
                description = kotlin.collections.CollectionsKt.joinToString((Iterable) ((List) descriptions),
                                                     ", ", "", "", -1, "...", null);

                CharSequence chars = (CharSequence) description;

                // The string is empty when the class declares no fields, so such an action prints
                // as its bare simple name.
                if (chars.length() == 0) {

                    String simpleName = action.getClass().getSimpleName();
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(simpleName, "action.javaClass.simpleName");
                    return simpleName;
                } else {
                    // Example: a class Move with an Integer x = 1 and a String name = "a" gives
                    // Move(x = "1", name = "a"), because boxed values are quoted.
                    return action.getClass().getSimpleName() + '(' + description + ')';
                }
            } catch (Throwable thrown) {
                // Rethrows the checked IllegalAccessException from describeValue, or anything else
                // thrown, without wrapping it.
                throw sneakyThrow(thrown);
            }
        }

        /** @param value Any - This value to describe
         * @param cycleScreen List<Any> - The values we've already been through, to prevent infinite
         * recursion cycles */
        private String describeValue(Object value, List cycleScreen) throws IllegalAccessException {
            if (value == null) {
                return "null";
            } else if (cycleScreen.contains(value)) {
                return "...";
            } else {

                // Each level gets its own copy, so only ancestors are screened and siblings never
                // hide each other.
                List newCycleScreen = kotlin.collections.CollectionsKt.toMutableList((Collection) cycleScreen);
                newCycleScreen.add(value);

                if (value instanceof Enum) {
                    Class clazz = value.getClass();

                    // For example, Color::RED.
                    return clazz.getSimpleName() + "::" + value;
                } else if (value instanceof Iterable) {
                    StringBuilder b = new StringBuilder();
                    b.append('[');
                    Iterable iterable = (Iterable)value;
                    Collection descriptions = new ArrayList();
                    Iterator iterator = iterable.iterator();

                    while(iterator.hasNext() ) {
                        String elementDescription = describeValue(iterator.next(), newCycleScreen);
                        if (elementDescription != null) {
                            descriptions.add(elementDescription);
                        }
                    }

                    b.append(kotlin.collections.CollectionsKt.joinToString((Iterable)((List) descriptions),
                            ", ", "", "", -1, "...", null));
                    b.append(']');
                    return b.toString();
                } else if (!value.getClass().isPrimitive() &&
                        !simpleTypes.contains(value.getClass())) {
                    Method[] methods = value.getClass().getDeclaredMethods();
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(methods, "value.javaClass.declaredMethods");

                    // Values declaring their own toString describe themselves
                    Method toStringMethod = null;
                    // Only a toString declared on the value's own class counts; one inherited from
                    // a superclass does not.
                    for (Method it : methods) {
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        if (kotlin.jvm.internal.Intrinsics.areEqual(it.getName(), "toString")) {
                            toStringMethod = it;
                            break;
                        }
                    }

                    if (toStringMethod != null) {
                        return String.valueOf(value);
                    }

                    Field[] declaredFields = value.getClass().getDeclaredFields();

                    if (declaredFields != null && declaredFields.length != 0) {

                        List fields = new ArrayList();
                        Field[] fs = value.getClass().getDeclaredFields();
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fs, "value.javaClass.declaredFields");

                        for (Field field : fs) {
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(field, "it");

                            // Static fields are skipped, and each field's original accessibility
                            // is restored after it is read.
                            if (!Modifier.isStatic(field.getModifiers())) {
                                boolean accessible = field.isAccessible();
                                if (!accessible) {
                                     field.setAccessible(true);
                                }

                                Object fieldValue = field.get(value);
                                String elementDescription = field.getName() + " = "
                                        + describeValue(fieldValue, newCycleScreen);
                                fields.add(elementDescription);
                                field.setAccessible(accessible);
                            }
                        }

                        return value.getClass().getSimpleName() +
                                  '(' + kotlin.collections.CollectionsKt.joinToString((Iterable) fields,
                                ", ", "", "", -1, "...", null) + ')';
                    }

                    // Reached when the class declares no fields and no own toString, so the
                    // inherited toString result is printed in quotes.
                    return '"' + String.valueOf(value) + '"';
                } else {
                    return '"' + String.valueOf(value) + '"';
                }
            }
        }

        /** Rethrows any throwable unchanged without declaring it */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable propagates unchanged. The
            // RuntimeException return type lets callers write "throw sneakyThrow(...)".
            throw (T) thrown;
        }

    }

}
