// Stand-in for a repackaged Gson's JsonObject (copy.google.json): wraps com.google.gson.JsonObject,
// which is final.
package copy.google.json;

public class JsonObject {

    final com.google.gson.JsonObject object;

    public JsonObject(com.google.gson.JsonObject object) {
        this.object = object;
    }

    /** The array under memberName, or null when there is none. */
    public JsonArray getAsJsonArray(String memberName) {
        com.google.gson.JsonArray array = object.getAsJsonArray(memberName);
        return array == null ? null : new JsonArray(array);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
