package com.app.nanu.communication.mapping;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;

/**
 * camelCase Java properties are snake_case in JSON, in both directions: lastPostId is
 * last_post_id.
 */
public class UnderscoreNamingStrategy extends PropertyNamingStrategies.SnakeCaseStrategy {
}
