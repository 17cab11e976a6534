package com.app.nanu.communication.mapping;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.inject.Singleton;

import java.util.Date;

/**
 * Serialize an json to a Java object and vice-verse.
 *
 *         [FIELD MAPPING]
 * - all snake case variables in json will be transferred to camel case in you java objects. e.g variableName will be
 * mapped to variable_name (the same rule in both directions json <-> Java object)
 *
 * - dates are read with {@link DateDeserializer}
 *
 */
@Singleton
public class CustomObjectMapper extends ObjectMapper{

    /**
     * Jackson features are set before the first read or write, because an ObjectMapper should not
     * be reconfigured once in use.
     */
    public CustomObjectMapper() {
        super();
        // Enum names the Java enums do not know become null instead of failing the whole response.
        this.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        this.setPropertyNamingStrategy(new UnderscoreNamingStrategy());
        // Extra JSON fields are ignored. JacksonRequest relies on this when it reads the same body
        // as StatusObject and then as the full response.
        this.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        this.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        this.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        SimpleModule dateParser = new SimpleModule();
        dateParser.addDeserializer(Date.class, new DateDeserializer());
        this.registerModule(dateParser);
    }
}
