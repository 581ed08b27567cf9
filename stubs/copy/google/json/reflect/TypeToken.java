// Stand-in for a repackaged Gson's TypeToken (copy.google.json.reflect): `new TypeToken<X>(){}.getType()`
// gives the type X captured from the anonymous subclass.
package copy.google.json.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
