/*
 * Produces the source of a Jackson-based unmarshaller class by reflecting over root classes and
 * every class they reach; run writes that source for CCLoginResult into the file cache.
 * generateSource first builds a ClassMetaData for each root through a shared map and in-progress
 * set. It then sorts the collected classes by name, gathers their imports, and emits one class
 * extending MarshallingSupport, with each class's code appended in order.
 */
package com.lorsarix.crimecity.util.marshalling;

import android.content.Context;
import android.util.Log;

import com.lorsarix.crimecity.datamodel.CCLoginResult;
import com.lorsarix.crimecity.loader.FileCache;

import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Generator
{
  public static void run(final Context ctxt)
  {
    try
    {
      String source = generateSource("com.lorsarix.crimecity.util.marshalling", "Marshaller", CCLoginResult.class);
      // The result is only written to the file cache; IO failures are logged.
      FileCache.saveFileToCache(ctxt, "Marshaller.java", new StringBufferInputStream(source));
    }
    catch (IOException e)
    {
      Log.e("Generator", "Could not save Marshaller.java to the file cache", e);
    }
  }

  public static String generateSource(final String pkgName, final String className, final Class... cs)
  {
    // inProgress stops a class from being described twice when roots repeat or refer to each
    // other; classMetaDatas is read back afterwards as the set of classes to emit.
    Set<Class> inProgress = new HashSet<Class>();
    Map<Class, ClassMetaData> classMetaDatas = new HashMap<Class, ClassMetaData>();
    for (Class c : cs)
    {
      if (!inProgress.contains(c))
      {
        inProgress.add(c);
        new ClassMetaData(c, classMetaDatas, inProgress);
      }
    }

    List<ClassMetaData> classMeta = new ArrayList<ClassMetaData>(classMetaDatas.values());
    // Sorting by fully qualified name keeps the order of the emitted methods the same between
    // runs.
    Collections.sort(classMeta, new ClassComparator());

    Set<String> imports = new HashSet<String>();

    imports.add("org.codehaus.jackson.JsonNode");

    for (ClassMetaData cm : classMeta)
    {
      cm.addImports(imports);
    }

    StringBuilder b = new StringBuilder();

    b.append("package ").append(pkgName).append(";\n\n");
    // Import order follows HashSet iteration and is unspecified; java.lang names are left out
    // because they need no import.
    for (String cname : imports)
    {
      if (!cname.startsWith("java.lang."))
      {
        b.append("import ").append(cname).append(";\n");
      }
    }
    b.append("\npublic class ").append(className).append(" extends ")
        .append(MarshallingSupport.class.getCanonicalName()).append(" {\n");

    for (ClassMetaData cm : classMeta)
    {
      cm.appendCode(b);
    }

    b.append("}");
    return b.toString();
  }

  private static class ClassComparator implements Comparator<ClassMetaData>
  {
    @Override
    public int compare(final ClassMetaData c1, final ClassMetaData c2)
    {
      return c1.type.getName().compareTo(c2.type.getName());
    }
  }
}
