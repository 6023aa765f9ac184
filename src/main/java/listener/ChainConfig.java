/*
 * Two-step callback for a send: begin() is called first, then complete() with the outcome.
 */
package listener;

import json.JsonHolder;

/**
 * Follows a send: begin() when it starts, complete() with its result code and data when it ends.
 */
public interface ChainConfig {
    void begin();

    void complete(int code, JsonHolder data);
}
