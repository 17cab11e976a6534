package com.app.nanu.communication.mapping;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

/**
 * The server sends dates as epoch seconds. Values of 10^12 and above are taken as milliseconds,
 * the same rule PostsUtils.getTimeAgo applies.
 */
public class DateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        long time = parser.getValueAsLong();
        if (time < 1000000000000L) {
            time *= 1000;
        }
        return new Date(time);
    }
}
