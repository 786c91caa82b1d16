/*
 * Collects reflection metadata for one class and emits Java source for a method that builds an
 * instance of that class from a Jackson JsonNode. Construction registers the instance in the
 * shared classMetaDatas map. It then gathers the field and method metadata sorted by name, and for
 * abstract classes it recursively builds metadata for every subtype listed in @JsonSubTypes, using
 * inProgress to skip classes already being built. addImports and appendCode later feed the
 * collected members into the generated code, and the two static sets decide which types count as
 * directly readable values.
 */
package com.lorsarix.crimecity.util.marshalling;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;
import org.codehaus.jackson.annotate.JsonSubTypes;

public class ClassMetaData {
    
    /** the primitives are serialized as-is (e.g., imply getInt(), rather than containers like getInteger()) */
    private final static Set<Class> primitives;
    static {
        // Only int, float, boolean and long are listed, so other primitive types such as double or
        // short are not treated as primitives here.
        primitives = new HashSet<Class>();
        primitives.add(int.class);
        primitives.add(float.class);
        primitives.add(boolean.class);
        primitives.add(long.class);
    }
    
    /** There's some odd cases for primitive objects, if they are null, they are marshaled as null. Otherwise
     * they are marshaled as if they are primitives (e.g, imply getInt()) */
    private final static Set<Class> objPrimitives;
    static {
        objPrimitives = new HashSet<Class>();
        objPrimitives.add(Integer.class);
        objPrimitives.add(Long.class);
        objPrimitives.add(Float.class);
        objPrimitives.add(Boolean.class);
        objPrimitives.add(String.class);
        objPrimitives.add(Date.class);
        //need this for JSONMapData, Object
        objPrimitives.add(Object.class);
    }
    
    /**
     * Holds subTypeInfo only for abstract classes, and appendCode reads it only when isAbstract is
     * true.
     */
    final Class type;
    private final boolean isAbstract;
    private final List<MemberMetaData> memberMetaDatas;
    private JsonSubTypes.Type[] subTypeInfo;
    
    public ClassMetaData(Class c, final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress) {
        this.type = c;
        // The entry goes into the map before any member is examined, so this class is already
        // present while its field and method metadata are gathered.
        classMetaDatas.put(c, this);
        isAbstract = Modifier.isAbstract(c.getModifiers());
        
        memberMetaDatas = new ArrayList<MemberMetaData>();
        
        //get all the fields and methods
        final List<FieldMetaData> fieldMeta = FieldMetaData.getFieldMetaDatas(c, classMetaDatas, inProgress);
        // Sorting by name fixes the order of the generated member code no matter what order the
        // lists arrive in.
        Collections.sort(fieldMeta, new FieldComparator());
        memberMetaDatas.addAll(fieldMeta);
        
        final List<MethodMetaData> methodMeta = MethodMetaData.getMethodMetaDatas(c, classMetaDatas, inProgress);
        Collections.sort(methodMeta, new MethodComparator());
        memberMetaDatas.addAll(methodMeta);
        
        //find all the subclasses and build their metadata
        if (isAbstract) {
            final JsonSubTypes subTypes = (JsonSubTypes) c.getAnnotation(JsonSubTypes.class);
            if (subTypes == null) {
                // An abstract class cannot be instantiated by the generated code, so without a
                // subtype list there is no way to build it and construction stops.
                throw new IllegalStateException("Don't know how to marshall abstract class: " + c.getName());
            }
            subTypeInfo = subTypes.value();
            for (final JsonSubTypes.Type type : subTypeInfo) {
                if (!inProgress.contains(type.value())) {
                    // The subtype is marked before it is built, so a cycle that leads back to it
                    // does not start a second build; its constructor stores it in the map.
                    inProgress.add(type.value());
                    new ClassMetaData(type.value(), classMetaDatas, inProgress);
                }
            }
        }
    }
    
    public ClassMetaData processInherited(final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress) {
        Class c = type.getSuperclass();
        // Walks from the direct superclass up to, but not including, Object, testing each class
        // with hasJsonProps, and then returns null.
        while (c != Object.class) {
            hasJsonProps(c);
            c = c.getSuperclass();
        }
        return null;
    }
    
    public void addImports(final Set<String> names) {
        names.add(type.getCanonicalName());
        for (final MemberMetaData mmd : memberMetaDatas) {
            mmd.addImports(names);
        }
    }
    
    public void appendCode(final StringBuilder b) {
        final AtomicInteger counter = new AtomicInteger();
        // For a class named com.example.Foo, this writes "public Foo getFoo(String field, JsonNode
        // node)".
        b.append("\n    public ").append(getName(type)).append(" get").append(getName(type)).append("(String field, JsonNode node) {\n");
        b.append("        if (field != null) {\n");
        // A non-null field name descends into that child node first; a missing child or a JSON
        // null makes the generated method return null.
        b.append("            node = node.get(field);\n");
        b.append("        }\n");
        b.append("        if (node == null || node.isNull()) {\n");
        b.append("            return null;\n");
        b.append("        }\n");
        if (isAbstract) {
            // Abstract types dispatch on the string in "_explicitType" and call the matching
            // subtype's generated getter with a null field, because node is already the object
            // itself; an unmatched name returns null.
            b.append("        String _explicitType = getString(\"_explicitType\", node);\n");
            for (final JsonSubTypes.Type type : subTypeInfo) {
                b.append("        if (\"").append(type.name()).append("\".equals(_explicitType)) {\n");
                b.append("            return get").append(getName(type.value())).append("(null, node);\n");
                b.append("        }\n");
            }
            b.append("        return null;\n");
        }
        else {
            b.append("        ").append(getName(type)).append(" obj = new ").append(getName(type)).append("();\n");
            for (final MemberMetaData meta : memberMetaDatas) {
                // One counter is shared by all members of this generated method.
                meta.appendCode(b, counter);
            }
            b.append("        return obj;\n");
        }
        b.append("    }\n");
    }
    
    public static boolean isPrimitive(final Class c) {
        return primitives.contains(c);
    }
    public static boolean isObjectPrimitive(final Class c) {
        return objPrimitives.contains(c);
    }
    
    /** helper method to look for json properties */
    public static boolean hasJsonProps(final Class c) {
        // getFields and getMethods return only public members, including inherited ones, so
        // annotated non-public fields or methods are not detected here.
        for (final Field f : c.getFields()) {
            if (f.getAnnotation(JsonProperty.class) != null) {
                return true;
            }
        }
        for (final Method m : c.getMethods()) {
            if (m.getAnnotation(JsonSetter.class) != null || m.getAnnotation(JsonProperty.class) != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Given a class, return its simple name (the part after the last '.')
     * @param c
     * @return
     */
    private String getName(final Class c) {
        // Nested classes keep their binary name after the last dot, so "com.a.Outer$Inner" gives
        // "Outer$Inner".
        final String name = c.getName();
        final int index = name.lastIndexOf('.');
        return index != -1 ? name.substring(index+1) : name;
    }
    
    private static class FieldComparator implements Comparator<FieldMetaData> {
        public int compare(FieldMetaData fm1, FieldMetaData fm2) {
            return fm1.name.compareTo(fm2.name);
        }
    }
    private static class MethodComparator implements Comparator<MethodMetaData> {
        public int compare(MethodMetaData mm1, MethodMetaData mm2) {
            // Overloaded methods share a name and compare equal; Collections.sort is stable, so
            // they keep their original relative order.
            return mm1.method.getName().compareTo(mm2.method.getName());
        }
    }
}
