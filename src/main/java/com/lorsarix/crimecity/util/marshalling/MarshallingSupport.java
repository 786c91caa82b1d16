/*
 * Base class of the generated unmarshallers, with getters that each read one value from a
 * JsonNode. Every getter treats a non-null field as a key into node and a null field as node
 * itself, which is how list elements are read; node must be non-null whenever a field is given. A
 * missing key gives a default: 0 or false for primitives, null for boxed values and strings, and
 * the epoch for dates.
 */
package com.lorsarix.crimecity.util.marshalling;

import com.lorsarix.crimecity.game.Game;

import java.util.Date;

import org.codehaus.jackson.JsonNode;

public class MarshallingSupport
{
  public int getInt(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    return node == null ? 0 : node.asInt();
  }

  public long getLong(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    return node == null ? 0 : node.asLong();
  }

  public float getFloat(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    // The value is parsed from its text, so a non-numeric string throws NumberFormatException.
    return node == null ? 0 : Float.parseFloat(node.asText());
  }

  public boolean getBoolean(final String field, JsonNode node)
  {
    boolean z = false;
    if (field != null)
    {
      node = node.get(field);
    }
    if (node != null)
    {
      // Only JSON booleans and integers are read; integers map nonzero to true, and any other node
      // type gives false, e.g. 1 gives true but "true" gives false.
      if (node.isBoolean())
      {
        z = node.getBooleanValue();
      }
      else if (node.isInt() && node.getIntValue() != 0)
      {
        z = true;
      }
    }
    return z;
  }

  public Integer getIntObj(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    return node == null ? null : node.asInt();
  }

  public Long getLongObj(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    return node == null ? null : node.asLong();
  }

  public Float getFloatObj(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    return node == null ? null : Float.parseFloat(node.asText());
  }

  public Boolean getBooleanObj(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    if (node != null)
    {
      if (node.isBoolean())
      {
        return node.getBooleanValue();
      }
      else if (node.isInt())
      {
        // Unlike getBoolean, other node types give null instead of false.
        return node.getIntValue() != 0 ? true : false;
      }
    }
    return null;
  }

  public String getString(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    return node == null ? null : node.asText();
  }

  public Date getDate(final String field, JsonNode node)
  {
    if (field != null)
    {
      node = node.get(field);
    }
    // A missing date becomes new Date(0) rather than null; a present one is parsed from its text
    // by Game.time().
    return  node == null ? new Date(0) : Game.time().parseDate(node.asText());
  }

  public Object getObject(final String field, JsonNode node)
  {
    // Returns the raw child node, or null when the key is absent.
    return field != null ? node.get(field) : node;
  }
}
