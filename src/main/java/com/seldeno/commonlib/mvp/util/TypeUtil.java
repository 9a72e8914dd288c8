/*
 * Reads only the direct superclass, so for B extends A extends BaseActivity<P, M>, a B instance
 * yields null because its superclass A carries no type arguments.
 */
package com.seldeno.commonlib.mvp.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按泛型参数创建实例：取 o 的直接父类声明里第 i 个类型实参，用无参构造方法创建。
 * 例如 class A extends BaseActivity&lt;P, M&gt; 时，getObject(a, 0) 得到新的 P。
 * 父类没有泛型、类型实参不是具体类或不能实例化时返回 null。
 */
public class TypeUtil {

    @SuppressWarnings("unchecked")
    public static <T> T getObject(Object o, int i) {
        try {
            Type superclass = o.getClass().getGenericSuperclass();
            if (!(superclass instanceof ParameterizedType)) {
                return null;
            }
            // An index outside the argument list throws ArrayIndexOutOfBoundsException, which is
            // caught below and turned into null.
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[i];
            if (!(type instanceof Class)) {
                return null;
            }
            // Needs an accessible no-argument constructor; an abstract class, or a missing or
            // private constructor, ends in InstantiationException or IllegalAccessException and
            // therefore null.
            return ((Class<T>) type).newInstance();
        } catch (InstantiationException | IllegalAccessException | ArrayIndexOutOfBoundsException
                | ClassCastException e) {
            return null;
        }
    }
}
