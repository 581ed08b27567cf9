// Stand-in for a repackaged Gson (copy.google.json): a thin adapter that hands the work to the real
// com.google.gson library.
package copy.google.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class JSON {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(JsonObject.class, new JsonDeserializer<JsonObject>() {
                @Override
                public JsonObject deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    return new JsonObject(json.getAsJsonObject());
                }
            })
            // A Void payload (CSRespBase<Void>) carries nothing: on the JVM Gson cannot build a Void
            // by reflection, so whatever "data" holds is read as null.
            .registerTypeAdapter(Void.class, new JsonDeserializer<Void>() {
                @Override
                public Void deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    return null;
                }
            })
            .create();

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(JsonArray json, Type typeOfT) {
        return gson.fromJson(json.array, typeOfT);
    }

    public <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
