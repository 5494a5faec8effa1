/*
 * Uses reflection to find the element class of a Map or List field and to collect the fields of a
 * class together with those of its superclasses. getGenericElementClass chooses which type
 * argument to read and hands it to getTypeArgument. getTypeArgument either uses a plain Class
 * argument directly or cuts a class name out of the type's string form and loads it. getAllFields
 * walks up the superclass chain and then drops fields by a name test.
 */
package com.huawei.updatesdk.stringtable;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.huawei.updatesdk.log.UpdateLog;

public abstract class ReflectUtils
{
  private static final String tag;

  static
  {
    tag = "";
  }

  /**
   * Map is checked first, so for a Map the value type (argument 1) is returned. For a List,
   * argument 0 is returned. Any other field type gives null.
   */
  public static Class getGenericElementClass(Field field)
  {
    if (Map.class.isAssignableFrom(field.getType())) {
      return getTypeArgument(field, 1);
    }
    if (List.class.isAssignableFrom(field.getType())) {
      return getTypeArgument(field, 0);
    }
    return null;
  }

  /**
   * Returns null when the field is not parameterized, has too few type arguments, or the extracted
   * class name cannot be loaded; a load failure is logged as a warning.
   */
  private static Class getTypeArgument(Field field, int argumentIndex)
  {
    Class elementClass = null;
    Type type = field.getGenericType();
    if ((type instanceof ParameterizedType))
    {
      Type[] types = ((ParameterizedType)type).getActualTypeArguments();
      if ((types != null) && (types.length > argumentIndex)) {
        try
        {
          if ((types[argumentIndex] instanceof Class)) {
            elementClass = (Class)types[argumentIndex];
          } else {
            // For a non-Class argument, the name is taken from its string form between two decoded
            // markers. If the start marker is missing, the cut starts at 0; if the end marker is
            // missing, it runs to the end of the string.
            String typeName = types[argumentIndex].toString();
            int index = typeName.indexOf(StringDecoder._se_v1("")
              .intern());
            if (index < 0) {
              index = 0;
            }
            int end = typeName.indexOf(StringDecoder._se_v1("")
              .intern());
            if (end < 0) {
              end = typeName.length();
            }
            typeName = typeName.substring(index, end);
            elementClass = Class.forName(typeName);
          }
        }
        catch (ClassNotFoundException e)
        {
          UpdateLog.warn(tag, StringDecoder
            ._se_v1("").intern() + e.getMessage());
        }
      }
    }
    return elementClass;
  }

  /**
   * Superclass fields come first, followed by the class's own declared fields. For example, a
   * class with 2 fields whose parent has 3 fields gives 5 before filtering. Recursion stops when
   * getSuperclass returns null.
   */
  public static Field[] getAllFields(Class cls)
  {
    Field[] sFields = null;
    if (cls.getSuperclass() != null) {
      sFields = getAllFields(cls.getSuperclass());
    }
    Field[] fields = cls.getDeclaredFields();
    if ((sFields != null) && (sFields.length > 0))
    {
      Field[] tmp = new Field[fields.length + sFields.length];
      System.arraycopy(sFields, 0, tmp, 0, sFields.length);
      System.arraycopy(fields, 0, tmp, sFields.length, fields.length);
      fields = tmp;
    }
    List<Field> filedList = new ArrayList();
    Field[] candidates;
    int length = (candidates = fields).length;
    for (int i = 0; i < length; i++)
    {
      Field field = candidates[i];
      String name = field.getName();
      // Fields whose name contains the decoded marker are left out.
      if (name.indexOf(StringDecoder._se_v1("")
        .intern()) < 0) {
        filedList.add(field);
      }
    }
    // A new array is built only when the filter removed at least one field; otherwise the merged
    // array is returned unchanged.
    if (filedList.size() != fields.length)
    {
      fields = new Field[filedList.size()];
      filedList.toArray(fields);
    }
    return fields;
  }
}
