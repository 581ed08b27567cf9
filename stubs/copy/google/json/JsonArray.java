// Stand-in for a repackaged Gson's JsonArray (copy.google.json): wraps com.google.gson.JsonArray,
// which is final.
package copy.google.json;

import com.google.gson.JsonElement;

public class JsonArray {

    final com.google.gson.JsonArray array;

    public JsonArray(com.google.gson.JsonArray array) {
        this.array = array;
    }

    public boolean isEmpty() {
        return array.isEmpty();
    }

    public JsonElement get(int index) {
        return array.get(index);
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
