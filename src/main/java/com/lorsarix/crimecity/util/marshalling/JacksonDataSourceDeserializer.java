/*
 * Jackson deserializer that reads the current JSON value as a tree and builds the target type by
 * passing that tree, wrapped in a JsonNodeDataSource, to the type's public constructor taking a
 * DataSource.
 */
package com.lorsarix.crimecity.util.marshalling;

import com.lorsarix.framework.services.data.source.DataSource;
import com.lorsarix.framework.services.data.source.JsonNodeDataSource;

import java.io.IOException;
import java.lang.reflect.Constructor;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;

public class JacksonDataSourceDeserializer<T> extends JsonDeserializer<T> {
    Constructor<T> constructor;

    public JacksonDataSourceDeserializer(Class<T> cls) {
        try {
            // Looked up once here, so a class without such a constructor fails at setup with
            // IllegalStateException instead of during parsing.
            this.constructor = cls.getConstructor(new Class[] { DataSource.class });
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node;
        node = mapper.readValue(jp, JsonNode.class);
        try
        {
            return this.constructor.newInstance(new Object[] { new JsonNodeDataSource(node) });
        } catch (Exception e) {
            // Reflection failures, including exceptions thrown inside the constructor, reach the
            // Jackson caller as IOException.
            throw new IOException("Failure", e);
        }
    }
}
