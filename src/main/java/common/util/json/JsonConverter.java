/*
 * Gson-backed converter. serialize writes any object's public fields, but deserialize always
 * builds an IMapUpdateDescData, so only that type round-trips.
 */
package common.util.json;

import com.google.gson.Gson;

import tw.com.velrenia.data.IMapUpdateDescData;

/**
 * Converts the data objects to and from JSON.
 */
public class JsonConverter
{
    private final Gson gson = new Gson();

    public String serialize(Object object)
    {
        return gson.toJson(object);
    }

    /**
     * The stored JSON names no class; what is stored and read back is an update descriptor.
     */
    public Object deserialize(String json)
    {
        // The result is typed Object, so callers cast it back to IMapUpdateDescData.
        return gson.fromJson(json, IMapUpdateDescData.class);
    }
}
