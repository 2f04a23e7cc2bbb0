/*
 * Minimal ParameterizedType built from a raw class and its type arguments. It lets Gson be given a
 * generic target, such as ArrayList<T>, for a class chosen at runtime. The owner type is always
 * null.
 */
package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型接口实例
 */
public class ParameterizedTypeImpl implements ParameterizedType {
     private Class raw;
     private Type[] args;

     public ParameterizedTypeImpl(Class raw, Type[] args) {
          this.raw = raw;
          this.args = args;
     }



     @Override
     public Type[] getActualTypeArguments() {
          return args;
     }

     @Override
     public Type getOwnerType() {
          return null;
     }

     @Override
     public Type getRawType() {
          return raw;
     }
}
