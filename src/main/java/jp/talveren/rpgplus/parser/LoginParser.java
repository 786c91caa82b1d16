/*
 * Base for parsers that convert a chosen JSON node to a typed object with the app's shared mapper
 * and hand it to process.
 */
package jp.talveren.rpgplus.parser;

import jp.talveren.rpgplus.RPGPlusApplication;

import org.codehaus.jackson.JsonNode;

public abstract class LoginParser<T> {
  
    public final void parse(final JsonNode node) {
        final String objectKey = this.getObjectKey();
        // A null key converts the whole node instead of one child field.
        final JsonNode object = (objectKey != null) ? node.get(objectKey) : node;
        this.process(RPGPlusApplication.getObjectMapper().convertValue(object, this.parseTo()));
    }
    
    public abstract String getObjectKey();
    
    public abstract void process(final T p0);
    
    public abstract Class<T> parseTo();
}
