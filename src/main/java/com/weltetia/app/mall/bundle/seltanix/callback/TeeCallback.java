package com.weltetia.app.mall.bundle.seltanix.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Names the entity type of a request's data: made as an empty subclass ({@code new TeeCallback<X>() {}}),
 * whose type argument the request reads to parse the answer.
 */
public abstract class TeeCallback<T> {

    public Type getType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
