/*
 * Gson-backed reader that turns a UTF-8 stream into an IMapUpdateDescData and reports every
 * failure as an IOException.
 */
package lib.serialization.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import tw.com.velrenia.data.IMapUpdateDescData;

/**
 * Reads a response body into an update descriptor; an empty body gives null.
 */
public class Deserializer
{
    private final Gson gson = new Gson();

    public Object deserialize(InputStream in) throws IOException
    {
        // A null stream returns null before any reader is built.
        if (in == null)
            return null;
        try {
            return gson.fromJson(new InputStreamReader(in, "UTF-8"), IMapUpdateDescData.class);
        } catch (JsonParseException e) {
            // A parse error is rethrown with the exception's text as its message, so callers
            // handle a single checked type.
            throw new IOException(e.toString());
        }
    }
}
