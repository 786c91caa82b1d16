/*
 * Describes annotated public setter methods and emits a call to each one in the generated code.
 * getMethodMetaDatas checks every annotated method. Each resulting description hands value reading
 * to a FieldMetaData built for its single parameter.
 */
package com.lorsarix.crimecity.util.marshalling;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSetter;

public class MethodMetaData implements MemberMetaData
{
  private final Class owner;

  final Method method;

  private final FieldMetaData paramMetaData;

  static List<MethodMetaData> getMethodMetaDatas(final Class c, final Map<Class, ClassMetaData> classMetaDatas,
      final Set<Class> inProgress)
  {
    List<MethodMetaData> metaDatas = new ArrayList<MethodMetaData>();
    // getMethods covers public methods, inherited ones included.
    for (Method m : c.getMethods())
    {
      JsonSetter jsonSetter = m.getAnnotation(JsonSetter.class);
      JsonProperty jsonProperty = m.getAnnotation(JsonProperty.class);
      if (jsonSetter != null || jsonProperty != null)
      {
        // Annotated methods must return void and take exactly one parameter; any other shape fails
        // with IllegalStateException.
        if (m.getReturnType() != Void.TYPE || m.getParameterTypes().length != 1)
        {
          throw new IllegalStateException("Method " + m.getName() + " of class " + c.getName() + " not a valid setter");
        }
        // When both annotations are present, the @JsonProperty value is used.
        String s = jsonProperty == null ? jsonSetter.value() : jsonProperty.value();
        metaDatas.add(new MethodMetaData(c, m, s, classMetaDatas, inProgress));
      }
    }
    return metaDatas;
  }

  protected MethodMetaData(final Class owner, final Method method, final String tagName,
      final Map<Class, ClassMetaData> classMetaDatas, final Set<Class> inProgress)
  {
    this.owner = owner;
    this.method = method;
    Class paramType = method.getParameterTypes()[0];
    // A null name makes the parameter description emit only its value expression; List parameter
    // types give null here and are rejected below.
    this.paramMetaData = FieldMetaData.getBasicMetaData(paramType, null, tagName, classMetaDatas, inProgress);
    if (paramMetaData == null)
    {
      throw new IllegalStateException("Don't know how to deal with parameter type: " + paramType.getName());
    }
  }

  @Override
  public void addImports(final Set<String> names)
  {
    names.add(owner.getCanonicalName());
    paramMetaData.addImports(names);
  }

  @Override
  public void appendCode(final StringBuilder b, final AtomicInteger counter)
  {
    // Example for an int parameter with tag lvl: obj.setLevel(getInt("lvl", node));
    b.append("        obj.").append(method.getName()).append("(");
    paramMetaData.appendCode(b, counter);
    b.append(");\n");
  }
}
