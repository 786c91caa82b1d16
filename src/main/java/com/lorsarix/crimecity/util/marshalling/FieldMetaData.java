/*
 * Builds, by reflection, a description of each annotated public field of a class and turns it into
 * Java source lines that read that field from a JsonNode. getFieldMetaDatas picks the public
 * fields carrying @JsonProperty and passes each to getFieldMetaData. That method tries
 * getBasicMetaData for primitives, simple boxed values and nested objects, and falls back to
 * getComplexMetaData for List fields. Object and list descriptions recurse into ClassMetaData
 * through the shared classMetaDatas map and inProgress set. Each subclass supplies addImports and
 * appendCode, and the emitted code expects local variables obj and node to be in scope.
 */
package com.lorsarix.crimecity.util.marshalling;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.annotate.JsonProperty;

public abstract class FieldMetaData implements MemberMetaData
{
  /**
   * Declared Java type of the field, or of a list element or setter parameter being described.
   */
  protected final Class type;

  /**
   * Member assigned as obj.<name>; null for list elements and setter parameters, in which case
   * appendCode emits only the value expression with no assignment or semicolon.
   */
  protected final String name;

  /**
   * JSON key read from node; null for list elements, which makes the generated call read the loop
   * variable component itself.
   */
  protected final String tagName;

  protected FieldMetaData(final Class type, final String name, final String tagName)
  {
    this.type = type;
    this.name = name;
    this.tagName = tagName;
  }

  static List<FieldMetaData> getFieldMetaDatas(final Class c, final Map<Class, ClassMetaData> classMetaDatas,
      final Set<Class> inProgress)
  {
    List<FieldMetaData> metaDatas = new ArrayList<FieldMetaData>();
    for (Field f : c.getFields())
    {
      JsonProperty prop = f.getAnnotation(JsonProperty.class);
      if (prop != null)
      {
        metaDatas.add(getFieldMetaData(f, prop.value(), classMetaDatas, inProgress));
      }
    }
    return metaDatas;
  }

  private static FieldMetaData getFieldMetaData(final Field f, final String tagName,
      final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress)
  {
    FieldMetaData metaData = getBasicMetaData(f.getType(), f.getName(), tagName, classMetaDatas, inProgress);
    if (metaData == null)
    {
      // Reached only when the basic lookup returned null, that is for List types, so the generic
      // type is cast to ParameterizedType to read its element argument.
      metaData = getComplexMetaData(f.getType(), f.getName(), tagName, (ParameterizedType) f.getGenericType(),
          classMetaDatas, inProgress);
      if (metaData == null)
      {
        throw new IllegalStateException("Don't know how to process type: " + f.getType());
      }
    }
    return metaData;
  }

  static FieldMetaData getBasicMetaData(final Class type, final String name, final String tagName,
      final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress)
  {
    // The order matters: primitives first, then the object primitives ClassMetaData recognises,
    // then any non-List type is treated as a nested object; null marks a List so the caller can
    // choose list handling or fail.
    return ClassMetaData.isPrimitive(type) ? new PrimitiveFieldMetaData(type, name, tagName)
        : ClassMetaData.isObjectPrimitive(type) ? new ObjPrimitiveFieldMetaData(type, name, tagName)
            : !List.class.isAssignableFrom(type) ? new ObjectFieldMetaData(type, name, tagName, classMetaDatas,
                inProgress) : null;
  }

  private static FieldMetaData getComplexMetaData(final Class type, final String name, final String tagName,
      final ParameterizedType pt, final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress)
  {
    // Only the first type argument is used, e.g. Integer for List<Integer>.
    return List.class.isAssignableFrom(type) ? new ListFieldMetaData(type, name, tagName, pt.getActualTypeArguments()[0],
        classMetaDatas, inProgress) : null;
  }

  private static String quote(final String text)
  {
    // A null text stays null, and StringBuilder.append writes a null String as the word null, so
    // an absent tag becomes a literal null argument, e.g. getInt(null, component).
    return text != null ? "\"" + text + "\"" : null;
  }

  private static String getListTypeName(final Class type)
  {
    // The generated code instantiates this type, so the List interface becomes ArrayList; other
    // list classes keep their simple name.
    return type == List.class ? "ArrayList" : getName(type);
  }

  private static String getName(final Class c)
  {
    // Strips the package, e.g. java.util.Date gives Date; the short name works in generated code
    // because addImports records the full name.
    String name = c.getName();
    int index = name.lastIndexOf('.');
    if (index != -1)
    {
      name = name.substring(index + 1);
    }
    return name;
  }

  private static class ListFieldMetaData extends FieldMetaData
  {
    /**
     * True when the element type is itself parameterized, e.g. List<List<Integer>>; then
     * nestedListType holds the inner raw type and componentType the innermost argument.
     */
    private boolean isDoublList;

    private Class componentType;

    private FieldMetaData componentField;

    private Class nestedListType;

    private ListFieldMetaData(final Class type, final String name, final String tagName, final Type typeArg,
        final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress)
    {
      super(type, name, tagName);
      // A plain class argument is a simple list; otherwise exactly one level of nesting is
      // unwrapped, taking the inner list's first type argument as the element type.
      if (typeArg instanceof Class)
      {
        isDoublList = false;
        componentType = (Class) typeArg;
        // Null name and tag make the element description emit a bare expression that reads
        // component.
        componentField = getBasicMetaData(componentType, null, null, classMetaDatas, inProgress);
      }
      else
      {
        ParameterizedType pt = (ParameterizedType) typeArg;
        isDoublList = true;
        nestedListType = (Class) pt.getRawType();
        componentType = (Class) pt.getActualTypeArguments()[0];
        componentField = getBasicMetaData(componentType, null, null, classMetaDatas, inProgress);
        System.out.println(pt.getActualTypeArguments()[0]);
        System.out.println(pt.getRawType());
      }
    }

    @Override
    public void addImports(final Set<String> names)
    {
      // Records the list type, ArrayList when the field is declared as List because that is what
      // the code instantiates, the inner list type for nested lists, and the element type.
      names.add(type.getCanonicalName());
      if (type == List.class)
      {
        names.add("java.util.ArrayList");
      }
      if (nestedListType != null)
      {
        names.add(nestedListType.getCanonicalName());
      }
      names.add(componentType.getCanonicalName());
    }

    @Override
    public void appendCode(final StringBuilder b, final AtomicInteger counter)
    {
      // The shared counter keeps variable names unique within one generated method, e.g. the outer
      // list becomes l1 and the inner one l2.
      String listName = "l" + counter.incrementAndGet();
      if (isDoublList)
      {
        String subListName = "l" + counter.incrementAndGet();
        // For a List<List<Integer>> field these become ArrayList<Integer> for each inner variable
        // and ArrayList<List<Integer>> for the outer one.
        final String subListType = getListTypeName(nestedListType) + "<" + getName(componentType) + ">";
        final String listType = getListTypeName(type) + "<" + getName(nestedListType) + "<" + getName(componentType)
            + ">>";
        b.append("        if (node.has(\"").append(tagName).append("\")) {\n");
        b.append("            ").append(listType).append(" ").append(listName).append(" = new ").append(listType)
            .append("(node.size());\n");
        b.append("            for (JsonNode collection : node.get(\"").append(tagName).append("\")) {\n");
        b.append("                ").append(subListType).append(" ").append(subListName).append(" = new ")
            .append(subListType).append("(collection.size());\n");
        // Each inner list is added to the outer one before it is filled; the element loop below
        // adds into that same object.
        b.append("                ").append(listName).append(".add(").append(subListName).append(");\n");
        b.append("                for (JsonNode component : collection) {\n");
        b.append("                    ").append(subListName).append(".add(");
        // The element description writes its value expression inline as the argument of add.
        componentField.appendCode(b, counter);
        b.append(");\n");
        b.append("                }\n");
        b.append("            }\n");
        b.append("            obj.").append(name).append(" = ").append(listName).append(";\n");
        b.append("        }\n");
      }
      else
      {
        final String listType = (type == List.class ? "ArrayList" : getName(type)) + "<" + getName(componentType)
            + ">";
        // The whole block is guarded by node.has, so an absent key leaves the field as it was.
        b.append("        if (node.has(\"").append(tagName).append("\")) {\n");
        b.append("            ").append(listType).append(" ").append(listName).append(" = new ").append(listType)
            .append("(node.size());\n");
        b.append("            for (JsonNode component : node.get(\"").append(tagName).append("\")) {\n");
        b.append("                ").append(listName).append(".add(");
        componentField.appendCode(b, counter);
        b.append(");\n");
        b.append("            }\n");
        b.append("            obj.").append(name).append(" = ").append(listName).append(";\n");
        b.append("        }\n");
      }
    }
  }

  /**
   * Handles simple value types, each mapped to one MarshallingSupport getter, e.g. Integer to
   * getIntObj and Date to getDate.
   */
  private static class ObjPrimitiveFieldMetaData extends FieldMetaData
  {
    private ObjPrimitiveFieldMetaData(final Class type, final String name, final String tagName)
    {
      super(type, name, tagName);
    }

    @Override
    public void addImports(final Set<String> names)
    {
      // Adds java.util.Date whatever the value type.
      names.add("java.util.Date");
    }

    @Override
    public void appendCode(final StringBuilder b, final AtomicInteger counter)
    {
      // With no tag the value is the current list element, so the call reads component; otherwise
      // it reads key tagName from node.
      String node = tagName == null ? "component" : "node";
      if (name != null)
      {
        b.append("        obj.").append(name).append(" = ");
      }
      if (type == Integer.class)
      {
        b.append("getIntObj(");
      }
      else if (type == Long.class)
      {
        b.append("getLongObj(");
      }
      else if (type == Float.class)
      {
        b.append("getFloatObj(");
      }
      else if (type == Boolean.class)
      {
        b.append("getBooleanObj(");
      }
      else if (type == String.class)
      {
        b.append("getString(");
      }
      else if (type == Date.class)
      {
        b.append("getDate(");
      }
      else if (type == Object.class)
      {
        b.append("getObject(");
      }
      // Example for field count with tag c: obj.count = getIntObj("c", node);
      b.append(quote(tagName)).append(", ").append(node).append(")");
      if (name != null)
      {
        b.append(";\n");
      }
    }
  }

  private static class ObjectFieldMetaData extends FieldMetaData
  {
    private ObjectFieldMetaData(final Class type, final String name, final String tagName,
        final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress)
    {
      super(type, name, tagName);
      // The type is marked before its ClassMetaData is built, which stops endless recursion when
      // classes refer to themselves or each other.
      if (!inProgress.contains(type))
      {
        inProgress.add(type);
        new ClassMetaData(type, classMetaDatas, inProgress);
      }
    }

    @Override
    public void addImports(final Set<String> names)
    {
      names.add(type.getCanonicalName());
    }

    @Override
    public void appendCode(final StringBuilder b, final AtomicInteger counter)
    {
      String s = tagName == null ? "component" : "node";
      if (name != null)
      {
        b.append("        obj.").append(name).append(" = ");
      }
      // Calls a method named get plus the simple class name, e.g. getCCLoginResult("tag", node);
      // the generated class must provide one for each described class.
      b.append("get").append(getName(type)).append("(").append(quote(tagName)).append(", ").append(s).append(")");
      if (name != null)
      {
        b.append(";\n");
      }
    }
  }

  /**
   * Maps int, float, boolean and long to MarshallingSupport getters that default to zero or false.
   */
  private static class PrimitiveFieldMetaData extends FieldMetaData
  {
    private PrimitiveFieldMetaData(final Class type, final String name, final String tagName)
    {
      super(type, name, tagName);
    }

    /**
     * Primitive types need no imports.
     */
    @Override
    public void addImports(final Set<String> names)
    {

    }

    @Override
    public void appendCode(final StringBuilder b, final AtomicInteger counter)
    {
      String node = tagName == null ? "component" : "node";
      if (name != null)
      {
        b.append("        obj.").append(name).append(" = ");
      }
      if (type == Integer.TYPE)
      {
        b.append("getInt(");
      }
      else if (type == Float.TYPE)
      {
        b.append("getFloat(");
      }
      else if (type == Boolean.TYPE)
      {
        b.append("getBoolean(");
      }
      else if (type == Long.TYPE)
      {
        b.append("getLong(");
      }
      b.append(quote(tagName)).append(", ").append(node).append(")");
      if (name != null)
      {
        b.append(";\n");
      }
    }
  }
}
